/*
 * Runs the photo edit hub under Robolectric, launching it on a photo written with a given EXIF
 * orientation and reading its output from the static Constants bitmap maps and from the intents it
 * starts. The first test follows the photo through rotation into the "temp" preview, the
 * press-and-hold swap between the "ori" thumbnail and the edit, and saving to the share screen.
 * The second checks that a tool flag in the launch intent opens that tool once and passes its
 * material id along.
 */
package com.sysalor.okcut.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.activity.edit.EditFrameActivity;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.util.FileUtils;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoEditHubTest extends EditorTestBase {

    /**
     * Assumes the ImageView holds a BitmapDrawable; the checks below compare this bitmap with map
     * entries by reference.
     */
    private Bitmap shown(PhotoEditMainActivity hub) {
        return ((BitmapDrawable) ((ImageView) hub.findViewById(R.id.iv_picture)).getDrawable()).getBitmap();
    }

    private void touch(PhotoEditMainActivity hub, int action) {
        long t = SystemClock.uptimeMillis();
        // One time serves as both down time and event time, so each event stands alone, always at
        // point (5, 5) on the picture.
        hub.findViewById(R.id.iv_picture).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    @Test
    public void hubShowsTheRotatedPhotoHoldsForTheOriginalAndSavesToShare() throws Exception {
        File photo = writePhoto(120, 80, ExifInterface.ORIENTATION_ROTATE_90);
        PhotoEditMainActivity hub = launch(PhotoEditMainActivity.class, hubIntent(photo));
        waitUntil(() -> Constants.previewBitmaps.get("temp") != null && shown(hub) != null);

        RecyclerView strip = hub.findViewById(R.id.rv_editTools);
        // One strip entry per class in Constants.editActivityClasses.
        assertEquals(Constants.editActivityClasses.length, strip.getAdapter().getItemCount());
        // the bottom bar shows its title, not the parent's slider
        assertEquals(View.VISIBLE, hub.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.sb_bottom_progress).getVisibility());
        // rotated 90 degrees clockwise: 80 x 120, the red (left) half now on top
        Bitmap temp = Constants.previewBitmaps.get("temp");
        assertEquals(80, temp.getWidth());
        assertEquals(120, temp.getHeight());
        // Sampling (40, 10) near the top and (40, 110) near the bottom of the 80 x 120 result
        // shows the direction of the turn: the other direction would put blue on top.
        assertTrue(Color.red(temp.getPixel(40, 10)) > 200 && Color.blue(temp.getPixel(40, 110)) > 200);

        // a tool's result replaces "temp"; holding the picture shows the original, letting go the edit
        Bitmap edited = Bitmap.createBitmap(80, 120, Bitmap.Config.ARGB_8888);
        edited.eraseColor(Color.GREEN);
        Constants.previewBitmaps.put("temp", edited);
        touch(hub, MotionEvent.ACTION_DOWN);
        // == compares references: the view must show the very bitmap stored under "ori", then the
        // very edited object, not copies.
        assertTrue(shown(hub) == Constants.thumbnailBitmaps.get("ori"));
        touch(hub, MotionEvent.ACTION_UP);
        assertTrue(shown(hub) == edited);

        tap(hub.findViewById(R.id.iv_ok_edit));
        Intent[] share = new Intent[1];
        // The assignment inside the lambda writes to a one-element array because a lambda cannot
        // assign a local variable.
        waitUntil(() -> (share[0] = nextStarted()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        String saved = share[0].getStringExtra("temp_image_path");
        assertEquals(FileUtils.getTempEditPath(app), new File(saved).getParent());
        // The name must be exactly 13 digits followed by .png, and the same name must end
        // save_path below.
        assertTrue(new File(saved).getName().matches("\\d{13}\\.png"));
        Bitmap out = BitmapFactory.decodeFile(saved);
        // The centre of the 80 x 120 output is green, so the saved file is the edited bitmap, not
        // the photo.
        assertEquals(Color.GREEN, out.getPixel(40, 60));
        assertTrue(share[0].getStringExtra("save_path").endsWith("MagiCut/MyWorks/" + new File(saved).getName()));
        assertEquals(10002, share[0].getIntExtra("intent_click_position", 0));
    }

    @Test
    public void toolFlagOpensThatToolOnceWithTheMaterialId() throws Exception {
        File photo = writePhoto(60, 60, ExifInterface.ORIENTATION_NORMAL);
        Intent intent = hubIntent(photo).putExtra("intent_go_to_photo_edit_frame", true).putExtra("intent_total_id", "frame7");
        PhotoEditMainActivity hub = launch(PhotoEditMainActivity.class, intent);
        // The tool is started without any tap, once the hub has loaded.
        waitUntil(() -> shadowOf(hub).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult tool = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(EditFrameActivity.class.getName(), tool.intent.getComponent().getClassName());
        assertEquals(30003, tool.requestCode);
        assertEquals("frame7", tool.intent.getStringExtra("intent_total_id"));
        // coming back shows the picture again but opens nothing more
        shadowOf(hub).receiveResult(tool.intent, android.app.Activity.RESULT_CANCELED, null);
        touch(hub, MotionEvent.ACTION_DOWN);
        touch(hub, MotionEvent.ACTION_UP);
        assertEquals(null, shadowOf(hub).getNextStartedActivityForResult());
    }
}
