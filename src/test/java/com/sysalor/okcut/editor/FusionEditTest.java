package com.sysalor.okcut.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.activity.edit.FusionEditActivity;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.FileUtils;

import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity;
import com.sysalor.okcut.view.CustomImageGLSurfaceView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FusionEditTest extends EditorTestBase {

    @Test
    public void backgroundFromTheGalleryBlendedAndSavedToShare() throws Exception {
        // as FusionEditActivity.launch starts it from the home fusion row
        FusionEditActivity fusion = launch(FusionEditActivity.class,
                new Intent(app, FusionEditActivity.class).putExtra("intent_click_position", 10007));
        idle(500);

        fusion.findViewById(R.id.iv_bg_fusion).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(fusion).getNextStartedActivityForResult();
        assertEquals(777, gallery.requestCode);
        File photo = writePhoto(120, 80, ExifInterface.ORIENTATION_NORMAL);
        // the gallery covers the screen and hands the photo back before the screen resumes
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(fusion);
        shadowOf(fusion).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent()
                .putExtra("sysalor.gallery.imageType", "file").putExtra("sysalor.gallery.image", photo.getAbsolutePath()));
        instrumentation.callActivityOnResume(fusion);
        idle(500);
        Thread.sleep(200);
        idle(500);

        tap(fusion.findViewById(R.id.iv_ok_edit));
        Intent[] share = new Intent[1];
        waitUntil(() -> (share[0] = nextStarted()) != null && share[0].getComponent().getClassName().equals(ShareActivity.class.getName()));
        assertEquals(10007, share[0].getIntExtra("intent_click_position", 0));
        String saved = share[0].getStringExtra("temp_image_path");
        assertEquals(FileUtils.getTempEditPath(app), new File(saved).getParent());
        // the renderer stand-in hands back the background it blended over: the photo picked
        Bitmap out = BitmapFactory.decodeFile(saved);
        assertEquals(120, out.getWidth());
        assertTrue(Color.red(out.getPixel(10, 40)) > 200 && Color.blue(out.getPixel(110, 40)) > 200);
    }

    @Test
    public void aForegroundBundledDownloadedOrPickedIsTheOneBlendedOverTheBackground() throws Exception {
        FusionEditActivity fusion = open();
        pickBackground(fusion, flat(Color.rgb(30, 30, 30), 90, 60));
        touchIntensity(fusion, 1f);
        chooseMode(fusion, 0);
        // mix at full intensity: the foreground itself, its middle over the background's middle

        // bundled: the list opens with the picker entry, then the seven bundled pictures
        fusion.findViewById(R.id.iv_fg_fusion).performClick();
        clickItem(fusion, R.id.rv_fg_fusion, 2);
        settle();
        assertColor(middle(BitmapUtils.decodeSampledResource(app, R.drawable.img_fusion_fg_4)), composed(fusion).getPixel(45, 30));

        // downloaded: the list's last entry opens the material centre (2004); a detail screen there
        // downloads the fusion set "Dream" from the back end and hands its id back
        fusion.findViewById(R.id.iv_fg_fusion).performClick();
        clickItem(fusion, R.id.rv_fg_fusion, 8);
        ShadowActivity.IntentForResult centre = shadowOf(fusion).getNextStartedActivityForResult();
        assertEquals(2004, centre.requestCode);
        assertEquals(MaterialCenterActivity.class.getName(), centre.intent.getComponent().getClassName());
        MaterialSingleActivity detail = downloadOnDetail("ronghe", "1401", "Dream", new File(app.getFilesDir(), "local/fusion/r401/data.txt"));
        com.sysalor.okcut.view.ProgressButton button = detail.findViewById(R.id.pb_material_single);
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        returnTo(fusion, centre.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        Bitmap downloaded = BitmapFactory.decodeFile(new File(app.getFilesDir(), "local/fusion/r401/fusion_r401_600x800.png").getPath());
        assertColor(middle(downloaded), composed(fusion).getPixel(45, 30));

        // picked with the system's picker (2001)
        pickForeground(fusion, flat(Color.rgb(20, 200, 60), 40, 40));
        assertColor(Color.rgb(20, 200, 60), composed(fusion).getPixel(45, 30));
    }

    @Test
    public void fromAMaterialScreenThePhotoIsTheBackgroundAndTheMaterialTheForegroundSavedToShare() throws Exception {
        // the fusion set's detail screen downloads it; Apply with no editor waiting goes through the gallery
        MaterialSingleActivity detail = downloadOnDetail("ronghe", "1401", "Dream", new File(app.getFilesDir(), "local/fusion/r401/data.txt"));
        detail.findViewById(R.id.pb_material_single).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(777, gallery.requestCode);
        File photo = flat(Color.rgb(30, 30, 30), 120, 80);
        shadowOf(detail).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent()
                .putExtra("sysalor.gallery.imageType", "file").putExtra("sysalor.gallery.image", photo.getAbsolutePath()));
        Intent editor = nextStarted();
        assertEquals(FusionEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("r401", editor.getStringExtra("intent_total_id"));
        FusionEditActivity fusion = launch(FusionEditActivity.class, editor);
        // the material, found in the list loaded in the background, enters the foreground's slot
        Bitmap material = BitmapFactory.decodeFile(new File(app.getFilesDir(), "local/fusion/r401/fusion_r401_600x800.png").getPath());
        waitUntil(() -> com.sysalor.okcut.key.Constants.bitmapCache.get(1) != null
                && middle(com.sysalor.okcut.key.Constants.bitmapCache.get(1)) == middle(material));
        settle();
        touchIntensity(fusion, 1f);
        chooseMode(fusion, 0);

        // the photo's size, the downloaded picture's middle over its middle
        int fg = middle(material);
        Bitmap composed = composed(fusion);
        assertEquals(120, composed.getWidth());
        assertColor(fg, composed.getPixel(60, 40));

        tap(fusion.findViewById(R.id.iv_ok_edit));
        Intent[] share = new Intent[1];
        waitUntil(() -> (share[0] = nextStarted()) != null && share[0].getComponent().getClassName().equals(ShareActivity.class.getName()));
        assertEquals(10007, share[0].getIntExtra("intent_click_position", 0));
        Bitmap out = BitmapFactory.decodeFile(share[0].getStringExtra("temp_image_path"));
        assertEquals(120, out.getWidth());
        assertColor(fg, out.getPixel(60, 40));
    }

    @Test
    public void eachModeOfTheListBlendsByItsRuleAtTheIntensityOfTheBar() throws Exception {
        FusionEditActivity fusion = open();
        int bg = Color.rgb(200, 100, 50);
        int fg = Color.rgb(100, 150, 250);
        pickBackground(fusion, flat(bg, 60, 60));
        pickForeground(fusion, flat(fg, 60, 60));
        touchIntensity(fusion, 1f);

        chooseMode(fusion, 3); // multiply
        assertColor(Color.rgb(78, 59, 49), composed(fusion).getPixel(30, 30));
        chooseMode(fusion, 8); // screen
        assertColor(Color.rgb(222, 191, 251), composed(fusion).getPixel(30, 30));
        chooseMode(fusion, 19); // difference
        assertColor(Color.rgb(100, 50, 200), composed(fusion).getPixel(30, 30));
        chooseMode(fusion, 11); // lighter colour: the whole colour of higher luminance, here the foreground
        assertColor(fg, composed(fusion).getPixel(30, 30));
        assertEquals(fusion.getString(com.sysalor.okcut.key.Constants.blendModeNameRes[11]),
                ((android.widget.TextView) fusion.findViewById(R.id.tv_mode_fusion)).getText().toString());

        // the bar at its middle: half of the blend over the background
        chooseMode(fusion, 8);
        touchIntensity(fusion, 0.5f);
        assertColor(Color.rgb(211, 146, 151), composed(fusion).getPixel(30, 30));
    }

    @Test
    public void theSwapButtonMakesTheForegroundTheBackgroundAndTheBackgroundTheForeground() throws Exception {
        FusionEditActivity fusion = open();
        pickBackground(fusion, flat(Color.rgb(200, 100, 50), 90, 60));
        pickForeground(fusion, flat(Color.rgb(20, 200, 60), 40, 40));
        touchIntensity(fusion, 1f);
        chooseMode(fusion, 0);
        assertEquals(90, composed(fusion).getWidth());
        assertColor(Color.rgb(20, 200, 60), composed(fusion).getPixel(45, 30));

        fusion.findViewById(R.id.iv_exchange_fusion).performClick();
        settle();
        // the green picture is now the background (its size the picture's), the orange one over it
        Bitmap swapped = composed(fusion);
        assertEquals(40, swapped.getWidth());
        assertEquals(40, swapped.getHeight());
        assertColor(Color.rgb(200, 100, 50), swapped.getPixel(20, 20));
    }

    @Test
    public void theForegroundFollowsADragAPinchAndATurn() throws Exception {
        FusionEditActivity fusion = open();
        pickBackground(fusion, flat(Color.BLUE, 100, 100));
        Bitmap halves = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.GREEN);
        for (int y = 0; y < 100; y++) for (int x = 0; x < 50; x++) halves.setPixel(x, y, Color.RED);
        File picture = new File(app.getExternalFilesDir(null), "halves.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickForeground(fusion, picture);
        touchIntensity(fusion, 1f);
        chooseMode(fusion, 0);
        android.view.View surface = fusion.findViewById(R.id.sv_fusion);
        assertColor(Color.RED, composed(fusion).getPixel(25, 50));
        assertColor(Color.GREEN, composed(fusion).getPixel(75, 50));

        // a turn of two fingers by half a round: the halves change sides
        twoFingers(surface, 30, 50, 70, 50, 70, 50, 30, 50);
        settle();
        assertColor(Color.GREEN, composed(fusion).getPixel(25, 50));
        assertColor(Color.RED, composed(fusion).getPixel(75, 50));

        // a drag by half the width to the left: the red half at the left edge, the background uncovered at the right
        touch(surface, android.view.MotionEvent.ACTION_DOWN, 80, 20);
        touch(surface, android.view.MotionEvent.ACTION_MOVE, 30, 20);
        touch(surface, android.view.MotionEvent.ACTION_UP, 30, 20);
        settle();
        assertColor(Color.RED, composed(fusion).getPixel(25, 50));
        assertColor(Color.BLUE, composed(fusion).getPixel(75, 50));

        // a pinch spreading the fingers to twice their distance: the red half doubled about its middle fills the picture
        twoFingers(surface, 30, 50, 70, 50, 10, 50, 90, 50);
        settle();
        assertColor(Color.RED, composed(fusion).getPixel(10, 50));
        assertColor(Color.RED, composed(fusion).getPixel(90, 50));
    }

    // ---- helpers ----

    /** Two fingers down at (x1, y1) and (x2, y2), moved to (toX1, toY1) and (toX2, toY2), then lifted. */
    private void twoFingers(android.view.View surface, float x1, float y1, float x2, float y2, float toX1, float toY1, float toX2, float toY2) {
        int second = 1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(surface, android.view.MotionEvent.ACTION_DOWN, x1, y1);
        touch(surface, android.view.MotionEvent.ACTION_POINTER_DOWN | second, x1, y1, x2, y2);
        touch(surface, android.view.MotionEvent.ACTION_MOVE, toX1, toY1, toX2, toY2);
        touch(surface, android.view.MotionEvent.ACTION_POINTER_UP | second, toX1, toY1, toX2, toY2);
        touch(surface, android.view.MotionEvent.ACTION_UP, toX1, toY1);
    }

    /** The fusion screen as the home fusion row starts it, its scene built. */
    private FusionEditActivity open() throws Exception {
        FusionEditActivity fusion = launch(FusionEditActivity.class,
                new Intent(app, FusionEditActivity.class).putExtra("intent_click_position", 10007));
        settle();
        return fusion;
    }

    /** What the renderer composes now: the background with the foreground blended over it. */
    private Bitmap composed(FusionEditActivity fusion) {
        return ((CustomImageGLSurfaceView) fusion.findViewById(R.id.sv_fusion)).getImageHandler().getResultBitmap();
    }

    /** Hands a result to the screen as the system does when the screen it started closes: pause, result, resume. */
    private void returnTo(FusionEditActivity fusion, Intent started, int resultCode, Intent data) throws Exception {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(fusion);
        shadowOf(fusion).receiveResult(started, resultCode, data);
        instrumentation.callActivityOnResume(fusion);
        settle();
    }

    /** A flat picture of one colour, w x h, written as PNG. */
    private File flat(int color, int w, int h) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File file = new File(app.getExternalFilesDir(null), "flat" + System.nanoTime() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The background picked in the gallery (777). */
    private void pickBackground(FusionEditActivity fusion, File photo) throws Exception {
        fusion.findViewById(R.id.iv_bg_fusion).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(fusion).getNextStartedActivityForResult();
        returnTo(fusion, gallery.intent, Activity.RESULT_OK, new Intent()
                .putExtra("sysalor.gallery.imageType", "file").putExtra("sysalor.gallery.image", photo.getAbsolutePath()));
    }

    /** The foreground picked with the system's picker (2001): the picture handed back as a media store item. */
    private void pickForeground(FusionEditActivity fusion, File picture) throws Exception {
        // the device's gallery app answers ACTION_PICK on images
        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        android.content.pm.ResolveInfo picker = new android.content.pm.ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "com.android.gallery";
        picker.activityInfo.name = "com.android.gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, picker);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Images.Media.DATA, picture.getAbsolutePath());
        android.net.Uri item = app.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        fusion.findViewById(R.id.iv_fg_fusion).performClick();
        clickItem(fusion, R.id.rv_fg_fusion, 0);
        ShadowActivity.IntentForResult started = shadowOf(fusion).getNextStartedActivityForResult();
        assertEquals(2001, started.requestCode);
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        returnTo(fusion, started.intent, Activity.RESULT_OK, new Intent().setData(item));
    }

    /** A tap on the mode list's row, as a finger gives it (the list takes its taps from touches). */
    private void chooseMode(FusionEditActivity fusion, int position) throws Exception {
        fusion.findViewById(R.id.tv_mode_fusion).performClick();
        android.support.v7.widget.RecyclerView modes = fusion.findViewById(R.id.rv_mode_fusion);
        modes.scrollToPosition(position);
        idle(100);
        android.view.View row = modes.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        modes.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        modes.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The intensity bar touched at a fraction of its track. */
    private void touchIntensity(FusionEditActivity fusion, float fraction) throws Exception {
        android.view.View bar = fusion.findViewById(R.id.bsb_fusion);
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(message, Color.red(expected), Color.red(actual), 3);
        assertEquals(message, Color.green(expected), Color.green(actual), 3);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 3);
    }

    /** The colour at the middle of a picture. */
    private static int middle(Bitmap bmp) {
        return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
    }

    /** One touch event of one or two fingers (x, y pairs) on the view. */
    private static void touch(android.view.View view, int action, float... xy) {
        int count = xy.length / 2;
        android.view.MotionEvent.PointerProperties[] properties = new android.view.MotionEvent.PointerProperties[count];
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new android.view.MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new android.view.MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }
}
