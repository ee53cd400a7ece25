/*
 * Base class for touch detectors. Each event goes to onStartEvent until a subclass sets
 * inProgress, then to onProgressEvent. The class keeps a private copy of the current event and a
 * previous-event snapshot, and derives the pressures and the time elapsed between them.
 */
package com.sysalor.okcut.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseTouchDetector {
    protected final Context context;

    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;

    protected float currPressure;
    protected float prevPressure;
    protected long timeDelta;

    protected boolean inProgress;

    public BaseTouchDetector(Context context) {
        this.context = context;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
        // pointer caused them.
        final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        if (!inProgress) {
            onStartEvent(actionCode, event);
        } else {
            onProgressEvent(actionCode, event);
        }
        // Always reports the event as consumed, whether or not a gesture is active.
        return true;
    }

    protected void updateEvents(MotionEvent event) {
        // Precondition: prevEvent must already be set. Subclasses assign it before their first
        // call here.
        final MotionEvent prevEvent = this.prevEvent;

        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        // Copied with obtain because the framework may recycle the dispatched event after this
        // call returns.
        currEvent = MotionEvent.obtain(event);
        timeDelta = event.getEventTime() - prevEvent.getEventTime();


        // Pressure is read at the action pointer's index for both events, so it follows the
        // pointer that triggered each event.
        currPressure = event.getPressure(event.getActionIndex());
        prevPressure = prevEvent.getPressure(prevEvent.getActionIndex());
    }

    /**
     * Recycles both stored copies and clears inProgress, so the next event is routed to
     * onStartEvent again.
     */
    protected void reset() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }

        inProgress = false;
    }


    protected abstract void onStartEvent(int actionCode, MotionEvent event);

    protected abstract void onProgressEvent(int actionCode, MotionEvent event);
}
