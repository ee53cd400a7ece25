package com.sysalor.okcut.view.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose children are zoomed and moved together with two fingers, while one finger still
 * reaches the children (painting on the edit views inside). The children are scaled about their
 * top left corner and translated, so a child gets its touches in its own unscaled coordinates.
 */
public class ZoomLayout extends FrameLayout {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float transX;
    private float transY;
    private float lastFocusX;
    private float lastFocusY;
    private boolean zooming;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float next = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = next / zoom;
                // The point under the fingers stays under them.
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                transX = focusX - (focusX - transX) * factor;
                transY = focusY - (focusY - transY) * factor;
                zoom = next;
                applyToChildren();
                return true;
            }
        });
    }

    /**
     * The current zoom, 1 for none.
     */
    public float getZoom() {
        return zoom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A second finger takes the gesture from the child for zooming and moving.
        return ev.getPointerCount() > 1 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        float focusX = 0;
        float focusY = 0;
        int count = event.getPointerCount();
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int used = 0;
        for (int i = 0; i < count; i++) {
            if (i == skip) {
                continue;
            }
            focusX += event.getX(i);
            focusY += event.getY(i);
            used++;
        }
        if (used > 0) {
            focusX /= used;
            focusY /= used;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                zooming = true;
                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && count > 1) {
                    transX += focusX - lastFocusX;
                    transY += focusY - lastFocusY;
                    applyToChildren();
                }
                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Keeps the zoomed content over the frame, then scales and moves every child alike.
     */
    private void applyToChildren() {
        float minX = getWidth() - getWidth() * zoom;
        float minY = getHeight() - getHeight() * zoom;
        transX = Math.min(0, Math.max(minX, transX));
        transY = Math.min(0, Math.max(minY, transY));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Scaling about the frame's top left: a child at (left, top) moves to zoom * (left, top).
            child.setPivotX(-child.getLeft());
            child.setPivotY(-child.getTop());
            child.setScaleX(zoom);
            child.setScaleY(zoom);
            child.setTranslationX(transX);
            child.setTranslationY(transY);
        }
    }
}
