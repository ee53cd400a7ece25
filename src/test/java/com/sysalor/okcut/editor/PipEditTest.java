package com.sysalor.okcut.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.activity.edit.PipEditActivity;
import com.sysalor.okcut.activity.gallery.GalleryActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity;
import com.sysalor.okcut.util.FileUtils;

import org.junit.Test;
import org.wysaid.view.ImageGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PipEditTest extends EditorTestBase {

    private static final int LILAC = Color.rgb(225, 190, 231);

    @Test
    public void photoInABundledFrameFromTheAssets() throws Exception {
        PipEditActivity pip = open(writePhoto(120, 80, ExifInterface.ORIENTATION_NORMAL));
        android.support.v7.widget.RecyclerView frames = pip.findViewById(R.id.rv_pip);
        // the two bundled materials of assets/pip, then the entry to the material centre
        assertEquals(3, frames.getAdapter().getItemCount());

        // the first is applied: its 720 x 1280 shape cut from the photo, in its frame (a lilac band around a clear middle)
        Bitmap framed = composed(pip);
        assertEquals(45, framed.getWidth());
        assertEquals(80, framed.getHeight());
        assertColor(Color.RED, framed.getPixel(22, 40));
        assertColor(LILAC, framed.getPixel(2, 40));

        // the second multiplies the photo by its shade
        clickItem(pip, R.id.rv_pip, 1);
        assertColor(Color.rgb(144, 0, 0), composed(pip).getPixel(22, 40));
    }

    @Test
    public void photoInAFrameDownloadedFromTheBackEndDoneToShare() throws Exception {
        // the material's detail screen downloads the zip and unpacks it; Apply with no editor waiting goes through the gallery
        MaterialSingleActivity detail = downloadOnDetail("huazhonghua", "1201", "Heart window",
                new File(app.getFilesDir(), "local/pip/p201/pip_heart/resource/make.xml"), new File(app.getFilesDir(), "local/pip/p201/data.txt"));
        detail.findViewById(R.id.pb_material_single).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(777, gallery.requestCode);
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        File photo = writePhoto(120, 80, ExifInterface.ORIENTATION_NORMAL);
        shadowOf(detail).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent()
                .putExtra("sysalor.gallery.imageType", "file").putExtra("sysalor.gallery.image", photo.getAbsolutePath()));
        Intent editor = nextStarted();
        assertEquals(PipEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("p201", editor.getStringExtra("intent_total_id"));
        PipEditActivity pip = launch(PipEditActivity.class, editor);

        // the material's 600 x 800 shape cut from the photo; the photo clear in the frame's window, veiled around it
        Bitmap framed = composed(pip);
        assertEquals(60, framed.getWidth());
        assertEquals(80, framed.getHeight());
        assertColor(Color.RED, framed.getPixel(30, 40));
        assertTrue(Color.green(framed.getPixel(3, 3)) > 20);

        tap(pip.findViewById(R.id.iv_done));
        Intent[] share = new Intent[1];
        waitUntil(() -> (share[0] = nextStarted()) != null && share[0].getComponent().getClassName().equals(ShareActivity.class.getName()));
        assertEquals(10006, share[0].getIntExtra("intent_click_position", 0));
        String saved = share[0].getStringExtra("temp_image_path");
        assertEquals(FileUtils.getTempEditPath(app), new File(saved).getParent());
        Bitmap out = BitmapFactory.decodeFile(saved);
        assertEquals(60, out.getWidth());
        assertColor(Color.RED, out.getPixel(30, 40));
        assertColor(framed.getPixel(3, 3), out.getPixel(3, 3));
    }

    @Test
    public void moreOpensTheMaterialCentreAndTheFrameChosenThereComesBackSelectedAndApplied() throws Exception {
        PipEditActivity pip = open(writePhoto(120, 80, ExifInterface.ORIENTATION_NORMAL));
        android.support.v7.widget.RecyclerView frames = pip.findViewById(R.id.rv_pip);
        clickItem(pip, R.id.rv_pip, 2);
        Intent more = shadowOf(pip).peekNextStartedActivityForResult().intent;
        assertEquals("huazhonghua", more.getStringExtra("intent_mall_type"));
        assertEquals("huazhonghuaNEW", more.getStringExtra("intent_api_type"));
        assertEquals("p201", moreRoundTrip(pip));

        // the list loaded again with the downloaded frame in it, that one selected, the "More" entry last
        waitUntil(() -> frames.getAdapter().getItemCount() == 4);
        java.util.List<com.sysalor.okcut.bean.MaterialBean> items =
                ((com.chad.library.adapter.base.BaseQuickAdapter) frames.getAdapter()).getData();
        for (com.sysalor.okcut.bean.MaterialBean item : items.subList(0, 3)) {
            assertEquals("p201".equals(item.getApplist().get(0).getId()), item.isSelected());
        }
        // the photo cut in its 600 x 800 shape
        Bitmap framed = composed(pip);
        assertEquals(60, framed.getWidth());
        assertEquals(80, framed.getHeight());
        assertColor(Color.RED, framed.getPixel(30, 40));
    }

    @Test
    public void aDragMovesAndAPinchZoomsThePhotoWithinTheFrameKeepingItCovered() throws Exception {
        // red, with a green bottom-left quarter and a blue right half
        Bitmap bmp = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 40, 60, 80, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(60, 0, 120, 80, paint);
        File photo = new File(app.getExternalFilesDir(null), "quarters.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PipEditActivity pip = open(photo);
        View surface = pip.findViewById(R.id.sv_fg_pip);
        // the frame's 45 x 80 window starts at the photo's left edge
        assertColor(Color.RED, composed(pip).getPixel(22, 20));
        assertColor(Color.GREEN, composed(pip).getPixel(22, 60));

        // a pinch to twice the fingers' distance about the top-left corner: the top-left quarter fills the window
        touch(surface, MotionEvent.ACTION_DOWN, 0, -20);
        touch(surface, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, -20, 0, 20);
        touch(surface, MotionEvent.ACTION_MOVE, 0, -40, 0, 40);
        touch(surface, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, -40, 0, 40);
        touch(surface, MotionEvent.ACTION_UP, 0, -40);
        assertColor(Color.RED, composed(pip).getPixel(22, 20));
        assertColor(Color.RED, composed(pip).getPixel(22, 60));

        // a drag far to the left stops where the photo's right edge meets the window's
        touch(surface, MotionEvent.ACTION_DOWN, 300, 10);
        touch(surface, MotionEvent.ACTION_MOVE, 0, 10);
        touch(surface, MotionEvent.ACTION_UP, 0, 10);
        Bitmap moved = composed(pip);
        assertColor(Color.BLUE, moved.getPixel(10, 20));
        assertColor(Color.BLUE, moved.getPixel(moved.getWidth() - 9, 60));
    }

    // ---- helpers ----

    /** The screen as HomeActivity.openPip starts it once the gallery (10006) gives the photo. */
    private PipEditActivity open(File photo) throws Exception {
        PipEditActivity pip = launch(PipEditActivity.class, new Intent(app, PipEditActivity.class)
                .putExtra("intent_click_position", 10006).putExtra("intent_image_path", photo.getAbsolutePath()));
        settle();
        return pip;
    }

    /** The picture the renderer composes now: the photo's part in the frame's shape, blended with the frame. */
    private Bitmap composed(PipEditActivity pip) throws Exception {
        settle();
        ImageGLSurfaceView preview = pip.findViewById(R.id.sv_fg_pip);
        return preview.getImageHandler().getResultBitmap();
    }

    /** One touch event of one or two fingers (x, y pairs) on the view, then time for the render it asks for. */
    private void touch(View view, int action, float... xy) throws Exception {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
        settle();
    }

    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(message, Color.red(expected), Color.red(actual), 3);
        assertEquals(message, Color.green(expected), Color.green(actual), 3);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 3);
    }
}
