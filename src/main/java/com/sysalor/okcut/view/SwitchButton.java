/*
 * Draws a pill-shaped track, coloured from backColor for the current drawable state, with a white
 * knob placed by isChecked. CompoundButton handles the click, toggling and listener call;
 * redrawing on drawable-state changes keeps the colours current.
 */
package com.sysalor.okcut.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track in the back colour with a white knob at its left (off) or
 * right (on) end. A tap toggles it and tells the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;
    private ColorStateList backColor = ColorStateList.valueOf(Color.LTGRAY);

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    /**
     * Colour of the track, by state.
     */
    public void setBackColor(ColorStateList backColor) {
        this.backColor = backColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 x 24 dp plus padding; resolveSize lets the parent's exact or maximum size
        // win.
        int width = (int) (40 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (24 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Keeps the track no taller than width / 1.6 and centres it vertically; a 40 x 40 dp
        // content box gives a 40 x 25 dp track.
        float height = Math.min(track.height(), track.width() / 1.6f);
        track.top = track.centerY() - height / 2;
        track.bottom = track.top + height;
        float radius = height / 2;
        // Falls back to the list's default colour when no entry matches the current state.
        paint.setColor(backColor.getColorForState(getDrawableState(), backColor.getDefaultColor()));
        canvas.drawRoundRect(track, radius, radius, paint);

        // The knob is 2 dp smaller than the track's half height, leaving a rim of track around it;
        // its centre sits one radius in from the chosen end.
        float knobRadius = radius - 2 * density;
        float knobX = isChecked() ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, track.centerY(), knobRadius, paint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
