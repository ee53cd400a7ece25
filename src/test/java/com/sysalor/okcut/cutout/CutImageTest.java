/*
 * Covers the standalone segmentation screen from launch to result. It is started by component name
 * like a launcher entry and asks the system picker for an image. It loads the returned photo with
 * its sides padded to multiples of 8, and on segment it shows a progress dialog while it cuts the
 * subject out. The picker is faked by answering the activity's pick request with a content URI
 * whose bytes the shadow content resolver supplies.
 */
package com.sysalor.okcut.cutout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.CutImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CutImageTest extends AppTestBase {

    @Test
    public void startedByNameItSegmentsThePhotoPickedInTheSystemPicker() throws Exception {
        // As the start command (and `am start -n`) starts a declared activity.
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app.getPackageName(), app.getPackageName() + ".activity.CutImageActivity"));
        CutImageActivity activity = launch(CutImageActivity.class, start);

        assertTrue(activity.findViewById(R.id.btn_img).performClick());
        // The pick must be started for a result, so the test can answer it through receiveResult
        // below.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // The picker hands back a photo of the media store: 120x90, white with a red square at (60, 40)-(100, 70).
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(60, 40, 100, 70, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // The supplier builds a new stream over the PNG bytes each time the URI is opened, so
        // every read starts from the first byte.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ImageView result = activity.findViewById(R.id.iv_rlt_image);
        Bitmap loaded = ((BitmapDrawable) result.getDrawable()).getBitmap();
        // Sides rounded up to multiples of 8.
        assertEquals(120, loaded.getWidth());
        // The height of 90 rounds up to 96 (12 × 8); the width of 120 is already 15 × 8 and stays.
        assertEquals(96, loaded.getHeight());

        assertTrue(activity.findViewById(R.id.btn_seg).performClick());
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Segmentation finishes during this idle and dismisses the progress dialog.
        idle(100);
        assertFalse(wait.isShowing());
        Bitmap cut = ((BitmapDrawable) result.getDrawable()).getBitmap();
        // (80, 58) lies inside the square. (20, 20) is background, and (110, 90) falls in the six
        // rows added by padding; getPixel gives 0, fully transparent black, for both.
        assertTrue(PictureCutTest.isRed(cut.getPixel(80, 58)));
        assertEquals(0, cut.getPixel(20, 20));
        assertEquals(0, cut.getPixel(110, 90));
    }
}
