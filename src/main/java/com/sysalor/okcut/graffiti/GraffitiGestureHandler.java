package com.sysalor.okcut.graffiti;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Feeds touch events to a scroll detector and a pinch detector that share one listener. While a
 * pinch is in progress the scroll detector is left out, so a pinch does not also scroll.
 */
public class GraffitiGestureHandler {
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public GraffitiGestureHandler(Context context, ScaleListener listener) {
        gestureDetector = new GestureDetector(context, listener);
        scaleGestureDetector = new ScaleGestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleGestureDetector.onTouchEvent(event);
        if (!scaleGestureDetector.isInProgress()) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * Both listener interfaces with empty answers; subclasses override onScroll, onScaleBegin and
     * onScale as they need.
     */
    public static class ScaleListener extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
