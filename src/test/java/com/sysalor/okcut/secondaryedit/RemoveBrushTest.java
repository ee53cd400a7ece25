package com.sysalor.okcut.secondaryedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditRemoveBrushActivity;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.dialog.RemoveBrushVipPrivilegeDialog;
import com.sysalor.okcut.dialog.RemoveBrushUnlockTipsDialog;
import com.sysalor.okcut.activity.ShareActivity;
import android.graphics.BitmapFactory;
import android.support.v4.app.DialogFragment;
import java.util.concurrent.atomic.AtomicReference;
import com.sysalor.okcut.editor.SketchpadView;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RemoveBrushTest extends SecondaryEditTestBase {

    /** The ad configuration is process-wide: leave none behind for the next test. */
    @org.junit.After
    public void clearAdConfiguration() {
        com.sysalor.okcut.ad.AdManager.getInstance().getConfigs().clear();
    }

    private Bitmap shown(SecondaryEditRemoveBrushActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_current)).getDrawable()).getBitmap();
    }

    @Test
    public void aPaintedSpotIsInpaintedUndoneAndSavedAfterTheUnlockAd() throws Exception {
        // the ad configuration the home screen loads from the back end at start
        com.sysalor.okcut.ad.DownloadAd[] config = new com.sysalor.okcut.ad.DownloadAd[1];
        com.sysalor.okcut.api.MaterialRepository.getInstance().loadDownloadAd(new com.sysalor.okcut.rx.ActivityBoundObserver<com.sysalor.okcut.ad.DownloadAd>() {
            @Override
            public void onNext(com.sysalor.okcut.ad.DownloadAd value) {
                config[0] = value;
            }
        });
        waitFor(() -> config[0] != null);
        com.sysalor.okcut.ad.AdManager.getInstance().setConfigs(config[0].getAdlist());

        // a blue photo with a small red spot in the middle, opened as the gallery opens it (10005)
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int y = 147; y < 153; y++) {
            for (int x = 97; x < 103; x++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        SecondaryEditRemoveBrushActivity activity = openOn(photo, "spot.png");
        SketchpadView pad = activity.findViewById(R.id.sketchpad_view);
        float scale = pad.getRealHeight() / 300f;
        assertEquals(Color.RED, shown(activity).getPixel(100, 150));

        // a stroke over the spot is kept as a step file under ReTouch
        float cx = 100 * scale, cy = 150 * scale;
        drag(pad, cx - 15, cy, cx - 5, cy, cx + 5, cy, cx + 15, cy);
        waitFor(pad::canUndo);
        File project = new File(Environment.getExternalStorageDirectory(), "MagiCut/ReTouch");
        assertEquals(1, project.listFiles()[0].list((d, n) -> n.startsWith("step_current_")).length);

        // Go inpaints the painted part from its neighbours
        activity.findViewById(R.id.iv_go).performClick();
        waitFor(() -> activity.findViewById(R.id.iv_go).isEnabled());
        assertEquals((int) pad.getRealWith(), shown(activity).getWidth());
        assertEquals(Color.BLUE, shown(activity).getPixel((int) cx, (int) cy));
        assertTrue(new File(app.getFilesDir(), "aiRetouch/retouchedbmp").exists());

        // undo brings the spot back
        activity.findViewById(R.id.iv_undo).performClick();
        idle(100);
        assertEquals(Color.RED, shown(activity).getPixel(100, 150));

        // saving needs VIP: unpaid, the privilege dialog
        activity.findViewById(R.id.iv_done).performClick();
        idle(100);
        DialogFragment vip = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(RemoveBrushVipPrivilegeDialog.TAG);
        assertNotNull(vip);

        // closing it offers the unlock by a rewarded ad; watched to the end, the result is saved
        // and shared
        tap(vip.getDialog().findViewById(R.id.iv_close));
        idle(100);
        DialogFragment tips = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RemoveBrushUnlockTipsDialog.class.getSimpleName());
        tap(tips.getDialog().findViewById(R.id.tv_ok));
        AtomicReference<Intent> share = new AtomicReference<>();
        waitFor(() -> share.updateAndGet(i -> i != null ? i : nextStarted()) != null);
        assertEquals(ShareActivity.class.getName(), share.get().getComponent().getClassName());
        assertEquals(10005, share.get().getIntExtra("intent_click_position", 0));
        Bitmap saved = BitmapFactory.decodeFile(share.get().getStringExtra("temp_image_path"));
        // the picture as it stands after the undo, at the size it is shown
        assertEquals(Math.round(pad.getRealWith()), saved.getWidth());
        assertEquals(Color.RED, saved.getPixel((int) cx, (int) cy));
    }

    @Test
    public void redoAfterANewStrokeKeepsThatStroke() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        SecondaryEditRemoveBrushActivity activity = openOn(photo, "plain.png");
        SketchpadView pad = activity.findViewById(R.id.sketchpad_view);

        // a stroke at the top, undone, then a new one at the bottom
        float x = pad.getRealWith() / 2, top = pad.getRealHeight() / 4, bottom = pad.getRealHeight() * 3 / 4;
        drag(pad, x - 20, top, x, top, x + 20, top);
        waitFor(pad::canUndo);
        activity.findViewById(R.id.iv_undo).performClick();
        drag(pad, x - 20, bottom, x, bottom, x + 20, bottom);
        waitFor(pad::canUndo);
        idle(100);

        // redo has nothing to bring back: the new stroke stays, the undone one stays away
        activity.findViewById(R.id.iv_redo).performClick();
        idle(100);
        assertTrue(Color.alpha(pad.bufferBitmap.getPixel((int) x, (int) bottom)) > 0);
        assertEquals(0, Color.alpha(pad.bufferBitmap.getPixel((int) x, (int) top)));
    }

    /** Opens the remove brush on the photo as the gallery opens it (10005) and waits until it shows. */
    private SecondaryEditRemoveBrushActivity openOn(Bitmap photo, String name) throws Exception {
        GalleryImage image = new GalleryImage();
        image.setPath(write(photo, new File(app.getFilesDir(), name)));
        Bundle b = new Bundle();
        b.putParcelable("bundle_selected_image", image);
        Intent intent = new Intent(app, SecondaryEditRemoveBrushActivity.class)
                .putExtra("intent_click_position", 10005).putExtra("intent_bundle", b);
        SecondaryEditRemoveBrushActivity activity = launch(SecondaryEditRemoveBrushActivity.class, intent);
        SketchpadView pad = activity.findViewById(R.id.sketchpad_view);
        waitFor(() -> pad.getRealWith() > 0 && activity.findViewById(R.id.cl_loading).getVisibility() != android.view.View.VISIBLE);
        return activity;
    }
}
