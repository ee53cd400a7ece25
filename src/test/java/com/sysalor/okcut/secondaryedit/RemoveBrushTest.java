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
import com.sysalor.okcut.editor.SketchpadView;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RemoveBrushTest extends SecondaryEditTestBase {

    private Bitmap shown(SecondaryEditRemoveBrushActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_current)).getDrawable()).getBitmap();
    }

    @Test
    public void aPaintedSpotIsInpaintedUndoneAndSaveAsksForVip() throws Exception {
        // a blue photo with a small red spot in the middle, opened as the gallery opens it (10005)
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int y = 147; y < 153; y++) {
            for (int x = 97; x < 103; x++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        GalleryImage image = new GalleryImage();
        image.setPath(write(photo, new File(app.getFilesDir(), "spot.png")));
        Bundle b = new Bundle();
        b.putParcelable("bundle_selected_image", image);
        Intent intent = new Intent(app, SecondaryEditRemoveBrushActivity.class)
                .putExtra("intent_click_position", 10005).putExtra("intent_bundle", b);
        SecondaryEditRemoveBrushActivity activity = launch(SecondaryEditRemoveBrushActivity.class, intent);
        SketchpadView pad = activity.findViewById(R.id.sketchpad_view);
        waitFor(() -> pad.getRealWith() > 0 && activity.findViewById(R.id.cl_loading).getVisibility() != android.view.View.VISIBLE);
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
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RemoveBrushVipPrivilegeDialog.TAG));
    }
}
