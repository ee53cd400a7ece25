package com.sysalor.okcut.settings;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger's tap on a view's middle, sent from its window's root, for views that read touches (item touch listeners). */
final class Taps {
    private Taps() {
    }

    static void tap(View target) {
        View root = target.getRootView();
        int[] r = new int[2];
        int[] t = new int[2];
        root.getLocationOnScreen(r);
        target.getLocationOnScreen(t);
        float x = t[0] - r[0] + target.getWidth() / 2f;
        float y = t[1] - r[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
