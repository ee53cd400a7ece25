/*
 * Keeps a float value between min and max and draws it as a position along an inset line, with a
 * coloured segment between the default's position and the thumb. Touches map x to a value and snap
 * it to steps counted from the default. They report onSeekChanged only when the snapped value
 * changes, and report onSeekStopped on lift or cancel. setRange, setValue and reset change the
 * value without calling the listener.
 */
package com.sysalor.okcut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider over a range with a default value: a grey line for the whole range and a coloured line
 * from the default to the thumb, so values below the default (e.g. negative exposure) run the
 * other way. The value moves in steps and is shown above the thumb.
 */
public class TwoLineSeekBar extends View {
    private static final int LINE_COLOR = Color.parseColor("#CCCCCC");
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#00C78C");

    /**
     * progress is the thumb's place along the bar, 0..1.
     */
    public interface SeekChangeListener {
        void onSeekChanged(float value, float progress);

        void onSeekStopped(float value, float progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * The range is 0..100 with default 0 and step 1 until setRange is called.
     */
    private float min = 0;
    private float max = 100;
    private float defaultValue = 0;
    private float step = 1;
    private float value = 0;
    private boolean dragging;
    private SeekChangeListener listener;

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(12 * density);
    }

    public void setOnSeekChangeListener(SeekChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the thumb back on the default value.
     */
    public void reset() {
        value = defaultValue;
        dragging = false;
        invalidate();
    }

    public void setRange(int min, int max, int defaultValue, float step) {
        this.min = min;
        // A max below min collapses the range to min alone, and progressOf then returns 0 instead
        // of dividing by zero.
        this.max = Math.max(min, max);
        // The default is clamped and the current value is re-clamped; a value of 80 under a new
        // range of -50..50 becomes 50.
        this.defaultValue = clamp(defaultValue);
        this.step = step > 0 ? step : 1;
        value = clamp(value);
        invalidate();
    }

    public void setValue(float value) {
        this.value = clamp(value);
        invalidate();
    }

    private float clamp(float v) {
        return Math.max(min, Math.min(max, v));
    }

    private float progressOf(float v) {
        // For example, with range -100..100, 0 gives 0.5 and -100 gives 0.
        return max == min ? 0 : (v - min) / (max - min);
    }

    private float lineLeft() {
        // The 12 dp inset on each side leaves room at the ends for the thumb, whose radius is at
        // most 10 dp.
        return getPaddingLeft() + 12 * density;
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    private float xOf(float v) {
        return lineLeft() + progressOf(v) * (lineRight() - lineLeft());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line sits 65 percent of the way down the content height, leaving room above it for
        // the value text.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.65f;
        float thumbX = xOf(value);
        float defaultX = xOf(defaultValue);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(LINE_COLOR);
        canvas.drawLine(lineLeft(), y, lineRight(), y, paint);
        paint.setStrokeWidth(3 * density);
        paint.setColor(HIGHLIGHT_COLOR);
        // Runs from the default to the thumb, so it lies left of the default for lower values and
        // is empty when the two coincide.
        canvas.drawLine(defaultX, y, thumbX, y, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(defaultX, y, 3 * density, paint);
        canvas.drawCircle(thumbX, y, (dragging ? 10 : 8) * density, paint);

        // Shown rounded to a whole number, so fractional steps display rounded.
        String text = String.valueOf(Math.round(value));
        paint.setColor(dragging ? HIGHLIGHT_COLOR : LINE_COLOR);
        canvas.drawText(text, thumbX - paint.measureText(text) / 2, y - 16 * density, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Keeps a scrolling parent from taking the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A tap alone jumps the thumb to the touch point.
                moveTo(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onSeekStopped(value, progressOf(value));
                }
                invalidate();
                break;
            default:
                break;
        }
        // Always consumes the event, so move and up events keep arriving.
        return true;
    }

    private void moveTo(float x) {
        float width = lineRight() - lineLeft();
        // Clamps the touch to the line's ends; a line with no width always gives min.
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - lineLeft()) / width));
        float raw = min + fraction * (max - min);
        // Steps are counted from the default, so the default itself can always be reached.
        float stepped = clamp(defaultValue + Math.round((raw - defaultValue) / step) * step);
        // The comparison comes after snapping, so finger moves within one step don't call the
        // listener.
        if (stepped != value) {
            value = stepped;
            if (listener != null) {
                listener.onSeekChanged(value, progressOf(value));
            }
        }
        invalidate();
    }
}
