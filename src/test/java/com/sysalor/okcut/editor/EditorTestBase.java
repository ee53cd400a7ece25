package com.sysalor.okcut.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.activity.edit.PhotoEditMainActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo to edit, the hub opened as the gallery opens it, and waiting for the editors' background work. */
public abstract class EditorTestBase extends AppTestBase {

    /** A w x h JPEG: red left half, blue right half, with the given EXIF orientation. */
    protected File writePhoto(int w, int h, int orientation) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, w / 2f, h, paint);
        File file = new File(app.getExternalFilesDir(null), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /** The intent GalleryNavigator starts the editor with for the home photo-edit row (10002). */
    protected Intent hubIntent(File photo) {
        return new Intent(app, PhotoEditMainActivity.class)
                .putExtra("intent_click_position", 10002)
                .putExtra("intent_image_path", photo.getAbsolutePath());
    }

    /** The hub on a photo, its "temp" loaded. */
    protected PhotoEditMainActivity openHub(File photo) throws Exception {
        PhotoEditMainActivity hub = launch(PhotoEditMainActivity.class, hubIntent(photo));
        waitUntil(() -> com.sysalor.okcut.key.Constants.previewBitmaps.get("temp") != null);
        idle(100);
        return hub;
    }

    /** Clicks the hub's tool strip at index and starts the tool screen the hub asked for. */
    protected Activity openTool(PhotoEditMainActivity hub, int index) throws Exception {
        android.support.v7.widget.RecyclerView strip = hub.findViewById(com.sysalor.okcut.R.id.rv_editTools);
        strip.scrollToPosition(index);
        idle(100);
        strip.findViewHolderForAdapterPosition(index).itemView.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertTrue(started.requestCode == 30003);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        Activity tool = launch(cls, started.intent);
        idle(200);
        return tool;
    }

    /** Taps the tool's OK and waits for it to close; the result code it set. */
    protected int ok(Activity tool) throws Exception {
        tap(tool.findViewById(com.sysalor.okcut.R.id.iv_ok_edit));
        waitUntil(tool::isFinishing);
        return shadowOf(tool).getResultCode();
    }

    /** Clicks item position of the tool's list rvId as a finger would. */
    protected void clickItem(Activity screen, int rvId, int position) {
        android.support.v7.widget.RecyclerView rv = screen.findViewById(rvId);
        rv.scrollToPosition(position);
        idle(100);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    /** Draws the screen once, as the system does after a layout (views that size themselves in onDraw need it). */
    protected void draw(Activity screen) {
        android.view.View decor = screen.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Wraps the LoadImageCallback a screen gave the CGE stand-in: each name the renderer asked for, and whether the app gave a bitmap for it. */
    protected java.util.List<String> recordImageNames() throws Exception {
        java.lang.reflect.Field field = org.wysaid.nativePort.CGENativeLibrary.class.getDeclaredField("loadImageCallback");
        field.setAccessible(true);
        org.wysaid.nativePort.CGENativeLibrary.LoadImageCallback app = (org.wysaid.nativePort.CGENativeLibrary.LoadImageCallback) field.get(null);
        java.util.List<String> names = new java.util.ArrayList<>();
        org.wysaid.nativePort.CGENativeLibrary.setLoadImageCallback(new org.wysaid.nativePort.CGENativeLibrary.LoadImageCallback() {
            @Override
            public Bitmap loadImage(String name, Object arg) {
                Bitmap bmp = app.loadImage(name, arg);
                names.add(name + (bmp != null ? "" : " (none)"));
                return bmp;
            }

            @Override
            public void loadImageOK(Bitmap bmp, Object arg) {
                app.loadImageOK(bmp, arg);
            }
        }, null);
        return names;
    }

    /** A tap as a finger gives it (the editors' AutomatiColorImageView buttons click only from touches). */
    protected void tap(android.view.View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Hands a started-for-result screen's result back to the screen that started it. */
    protected void deliverResult(Activity from, Intent started, Activity tool) {
        shadowOf(from).receiveResult(started, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
    }

    /**
     * ButterKnife takes one click per frame: its flag comes back up from a runnable posted at the
     * click, which dies with the looper when a test ends right after a click. Each test starts with it up.
     */
    @org.junit.Before
    public void butterKnifeClicksEnabled() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
