package com.sysalor.okcut.util;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class SeekBarUtils {

    @SuppressLint("ClickableViewAccessibility")
    public static void bindSeekBarTouch(ViewGroup parent, SeekBar seekbar) {
        // Touches on the parent within 50 px above or below the seek bar are forwarded to it,
        // which makes the thin bar easier to hit.
        parent.setOnTouchListener((View v, MotionEvent event) -> {
            Rect seekbarRect = new Rect();
            seekbar.getHitRect(seekbarRect);

            int action = event.getActionMasked();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
                    && (event.getY() < (seekbarRect.top - 50) || event.getY() > (seekbarRect.bottom + 50))) {
                return false;
            }

            // y is set to the vertical center of the bar, in the bar's own coordinates. x is
            // measured from the rectangle's left edge and clamped to 0..width.
            float y = seekbarRect.height() >> 1;
            float x = event.getX() - seekbarRect.left;

            if (x < 0) {
                x = 0;
            } else if (x > seekbarRect.width()) {
                x = seekbarRect.width();
            }

            MotionEvent retEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                    event.getAction(), x, y, event.getMetaState());

            return seekbar.onTouchEvent(retEvent);
        });
    }
}
