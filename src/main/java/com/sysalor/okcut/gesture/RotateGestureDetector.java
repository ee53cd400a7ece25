/*
 * Detects two-finger rotation. A second finger going down snapshots the baseline event and asks
 * the listener, through onRotateAllowed, whether to start, unless both fingers are in the edge
 * band. A gesture that starts at the edge is re-checked on each move. While in progress, each move
 * offers the rotation through onRotateBegin, and a true return moves the baseline forward. A
 * pointer going up or a cancel ends the gesture and resets it.
 */
package com.sysalor.okcut.gesture;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector extends MultiPointerGestureDetector {
    private final OnRotateGestureListener listener;
    /**
     * Set at pointer-down when both fingers start inside the edge band. The gesture cannot begin
     * until a later move clears it.
     */
    private boolean nearEdge;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onStartEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_DOWN:
                reset();
                // prevEvent must be set before updateEvents, which reads it. The first deltas
                // compare the event with itself, so the initial rotation is 0.
                prevEvent = MotionEvent.obtain(event);
                timeDelta = 0;

                updateEvents(event);
                nearEdge = isNearEdge(event);
                if (!nearEdge) {
                    inProgress = listener.onRotateAllowed(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only gestures that started at the edge are re-tested, so once the fingers leave
                // the band the listener is asked to allow rotation.
                if (nearEdge) {
                    nearEdge = isNearEdge(event);
                    if (!nearEdge) {
                        inProgress = listener.onRotateAllowed(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (nearEdge) {
                    break;
                }
                break;
        }
    }

    @Override
    protected void onProgressEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_UP:
                updateEvents(event);
                if (!nearEdge) {
                    listener.onRotateEnd(this);
                }
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                updateEvents(event);
                // A move is only reported when the current pressure is more than 67% of the
                // previous pressure. For example, 0.5 after 0.9 gives a ratio of 0.56 and is
                // skipped.
                if ((currPressure / prevPressure) > 0.67f) {
                    // Returning true makes this event the new baseline, so getRotation gives the
                    // angle since the last accepted move. Returning false keeps the old baseline,
                    // so the angle keeps growing.
                    if (listener.onRotateBegin(this)) {
                        prevEvent.recycle();
                        prevEvent = MotionEvent.obtain(event);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!nearEdge) {
                    listener.onRotateEnd(this);
                }
                reset();
                break;
        }
    }

    @Override
    protected void reset() {
        super.reset();
        nearEdge = false;
    }

    public float getRotation() {
        // We know that if there are two fingers we have only one delta.
        final double rot =
                Math.atan2(prevDeltaY, prevDeltaX) - Math.atan2(currDeltaY, currDeltaX);
        // Converts radians to degrees, with a result between -360 and 360. For example, a previous
        // delta of (100,0) and a current delta of (0,100) give 0 - 90 = -90; on screen, where y
        // points down, that is a clockwise turn.
        return (float) (rot * 180 / Math.PI);
    }

    public interface OnRotateGestureListener {
        boolean onRotateBegin(RotateGestureDetector detector);

        boolean onRotateAllowed(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    /**
     * With these defaults, rotation is always allowed, the baseline never moves forward, and the
     * end of a gesture is ignored.
     */
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onRotateAllowed(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }
}
