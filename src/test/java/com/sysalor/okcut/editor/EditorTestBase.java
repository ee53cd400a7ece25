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
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo to edit, the hub opened as the gallery opens it, and waiting for the editors' background work. */
public abstract class EditorTestBase extends AppTestBase {

    static {
        // Robolectric's FileDescriptor interceptor (run when BitmapFactory.decodeFile closes its
        // stream) reads java.io.FileDescriptor.fd; the test JVM's argLine opens only java.lang.ref.
        // Until it opens java.io too, open it here as --add-opens java.base/java.io=ALL-UNNAMED would.
        try {
            java.lang.reflect.Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
            java.lang.reflect.Field implLookup = java.lang.invoke.MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
            java.lang.invoke.MethodHandles.Lookup lookup = (java.lang.invoke.MethodHandles.Lookup)
                    unsafe.getObject(unsafe.staticFieldBase(implLookup), unsafe.staticFieldOffset(implLookup));
            lookup.findVirtual(Module.class, "implAddOpensToAllUnnamed",
                    java.lang.invoke.MethodType.methodType(void.class, String.class))
                    .invoke(Object.class.getModule(), "java.io");
        } catch (Throwable e) {
            throw new ExceptionInInitializerError(e);
        }
    }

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

    /** Runs the main looper until the condition holds (background work runs on Rx's io threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle(10);
        }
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
}
