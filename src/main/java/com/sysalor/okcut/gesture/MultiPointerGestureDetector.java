/*
 * Adds two-finger geometry to the base detector. After each base update it stores the vector from
 * pointer 0 to pointer 1 for the previous and the current event. It also decides whether both
 * fingers lie in the screen's edge band, whose width is the scaled edge slop.
 */
package com.sysalor.okcut.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class MultiPointerGestureDetector extends BaseTouchDetector {
    /**
     * Edge band width in pixels, taken from the system's scaled edge slop for this context.
     */
    private final float edgeSlop;

    protected float prevDeltaX;
    protected float prevDeltaY;
    protected float currDeltaX;
    protected float currDeltaY;

    private float startX;
    private float startY;
    private float maxX;
    private float maxY;

    public MultiPointerGestureDetector(Context context){
        super(context);
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    protected void updateEvents(MotionEvent event) {
        super.updateEvents(event);

        final MotionEvent prev = prevEvent;

        startX = -1;
        startY = -1;
        // getX(1) throws IllegalArgumentException when an event has only one pointer. The
        // exception is caught, so any delta not yet computed keeps its previous value.
        try {
            final float px0 = prev.getX(0);
            final float py0 = prev.getY(0);
            final float px1 = prev.getX(1);
            final float py1 = prev.getY(1);
            // For example, pointers at (100,200) and (300,250) give a delta of (200,50).
            prevDeltaX = px1 - px0;
            prevDeltaY = py1 - py0;

            final float cx0 = event.getX(0);
            final float cy0 = event.getY(0);
            final float cx1 = event.getX(1);
            final float cy1 = event.getY(1);
            currDeltaX = cx1 - cx0;
            currDeltaY = cy1 - cy0;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds pointer 0's raw-minus-local x offset to pointer n's x. Returns 0 when pointer n is
     * absent.
     */
    protected static float getAdjustedX(MotionEvent event, int n) {
        float offset = event.getRawX() - event.getX();
        if (n < event.getPointerCount()) {
            return event.getX(n) + offset;
        }
        return 0f;
    }

    /**
     * Y counterpart of getAdjustedX, using pointer 0's raw-minus-local y offset and returning 0
     * when pointer n is absent.
     */
    protected static float getAdjustedY(MotionEvent event, int n) {
        float offset = event.getRawY() - event.getY();
        if (n < event.getPointerCount()) {
            return event.getY(n) + offset;
        }
        return 0f;
    }

    // True when both pointers lie within the edge slop of the screen
    protected boolean isNearEdge(MotionEvent event) {
        // The limits are recomputed on every call from the current display metrics. For example, a
        // width of 1080 with a slop of 24 gives maxX = 1056.
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        maxX = metrics.widthPixels - edgeSlop;
        maxY = metrics.heightPixels - edgeSlop;

        final float x0 = event.getRawX();
        final float y0 = event.getRawY();
        // If pointer 1 is absent, x1 and y1 are 0, which is below a positive slop, so that finger
        // counts as near the edge.
        final float x1 = getAdjustedX(event, 1);
        final float y1 = getAdjustedY(event, 1);
        final boolean finger0EdgeButton = x0 < edgeSlop || y0 < edgeSlop || x0 > maxX || y0 > maxY;
        final boolean finger1EdgeButton = x1 < edgeSlop || y1 < edgeSlop || x1 > maxX || y1 > maxY;

        return finger0EdgeButton && finger1EdgeButton;
    }

    @Override
    protected abstract void onStartEvent(int actionCode, MotionEvent event);

    @Override
    protected abstract void onProgressEvent(int actionCode, MotionEvent event);
}
