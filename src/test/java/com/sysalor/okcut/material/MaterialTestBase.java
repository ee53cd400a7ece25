package com.sysalor.okcut.material;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.ad.AdManager;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the material centre's tests: waiting for the back-end stand-in, finding views. */
abstract class MaterialTestBase extends AppTestBase {

    /** The ad manager is a process-wide singleton: each test starts with none of the ad lists a run may have fetched. */
    @Before
    public void freshAdManager() throws Exception {
        Field field = AdManager.class.getDeclaredField("sAdManager");
        field.setAccessible(true);
        field.set(null, null);
        AdManager.getInstance().init(app);
    }

    /** Whether the button shows a finished download (its next tap applies). */
    protected static boolean complete(com.sysalor.okcut.view.ProgressButton button) throws Exception {
        Field state = com.sysalor.okcut.view.ProgressButton.class.getDeclaredField("state");
        state.setAccessible(true);
        return state.getInt(button) == 3;
    }

    /** A finger's tap on the view (the top bar's icons take their clicks from touches only). */
    protected static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Lets time pass and then draws the window of the view once, as the display's next frame does
     * (Robolectric draws no frames; scrolling animations advance in computeScroll while drawing).
     */
    protected void frameAfter(View view, long millis) {
        idle(millis);
        View root = view.getRootView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(frame));
        frame.recycle();
    }

    /** A screen of the app's to start others from, as the home screen or an editor does. */
    protected Activity caller() {
        return org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the main looper and the app's background threads run until the condition holds (at most 20 s). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(20);
        }
    }

    /** The first view under root with that id that has a click listener, depth first. */
    protected static View clickable(View root, int id) {
        if (root.getId() == id && root.hasOnClickListeners() && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity the given one started last for a result, with its request code checked. */
    protected static Intent startedForResult(Activity activity, int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(started != null && started.requestCode == requestCode);
        return started.intent;
    }
}
