/*
 * Tints its image with one colour while pressed and another while selected, and fires its own
 * click listener only for short, nearly stationary taps. A mutated copy of the drawable is cached
 * so that tinting leaves other users of the same resource unchanged. setSelected, setPressed and
 * setImageResource keep that cache and the displayed image in step. Deselecting reloads the
 * resource held in resId instead of clearing the tint, so resId has to be set for deselection to
 * restore the image.
 */
package com.sysalor.okcut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.okcut.R;

/**
 * An image view that changes the colour of its image to match the pressed or selected state
 * the view is in.
 */
public class AutomatiColorImageView extends AppCompatImageView {

    private boolean pressed;
    private boolean selected;
    private int pressedColor;
    private int selectedColor;
    /**
     * Held here instead of being passed to the superclass, so clicks reach it only through the
     * timing and distance check in onTouchEvent.
     */
    private View.OnClickListener clickListener;
    private int resId;
    private float lastX;
    private float lastY;
    /**
     * Total movement in pixels since the last down, truncated to whole pixels on each addition.
     */
    private int moveX;
    private int moveY;
    private long downTime;
    private Drawable srcDrawable;

    public AutomatiColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutomatiColorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by position in the styleable array. Indexes 0 and 3 are booleans, 1
        // and 4 are colours defaulting to transparent, and 2 is a resource id defaulting to 0.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutomatiColorImageView);
        pressed = a.getBoolean(0, false);
        selected = a.getBoolean(3, false);
        pressedColor = a.getColor(1, Color.TRANSPARENT);
        selectedColor = a.getColor(4, Color.TRANSPARENT);
        resId = a.getResourceId(2, 0);
        a.recycle();
        initDrawable();
    }

    private void initDrawable() {
        final Drawable srcDrawable = getDrawable();
        if (srcDrawable == null) return;
        // mutate gives this view its own drawable state, so tinting it does not affect other views
        // that use the same resource.
        this.srcDrawable = srcDrawable.mutate();
        if (selected) {
            tintDrawable(this.srcDrawable, selectedColor);
        }
    }

    public Drawable getSrcDrawable() {
        if (srcDrawable == null) {
            Drawable srcDrawable = getDrawable();
            if (srcDrawable != null) this.srcDrawable = srcDrawable.mutate();
        }
        return srcDrawable;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        Drawable srcDrawable = getDrawable();
        if (srcDrawable != null) this.srcDrawable = srcDrawable.mutate();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            tintDrawable(getSrcDrawable(), selectedColor);
        } else {
            setImageResource(resId);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        if (this.pressed) {
            tintDrawable(getSrcDrawable(), pressedColor);
        } else if (selected) {
            setSelected(selected);
        } else {
            Drawable drawable = getSrcDrawable();
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                // A null tint list removes any tint, showing the image's own colours.
                DrawableCompat.setTintList(drawable, null);
                setImageDrawable(drawable);
            }
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * @param drawable The drawable to tint.
     * @param color    The colour to change the drawable to.
     */
    public void tintDrawable(@NonNull Drawable drawable, int color) {
        // Any failure while tinting is printed and ignored, leaving the current image in place.
        try {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, color);
            setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://手指在屏幕上按下
                setPressed(true);
                lastX = event.getX();
                lastY = event.getY();
                moveX = 0;
                moveY = 0;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE://手指在屏幕上移动
                // Compound assignment casts to int each time, so repeated moves of 0.6 px never
                // add up. Moves of 5, 8 and 9 px give 22, which cancels the click.
                moveX += Math.abs(event.getX() - lastX);
                moveY += Math.abs(event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP://手指抬起
                setPressed(false);
                long upTime = System.currentTimeMillis();
                long clickTime = upTime - downTime;
                // A click needs a release within 200 ms of the down and no more than 20 px of
                // movement on each axis.
                if (clickTime <= 200) {
                    if (moveX <= 20 && moveY <= 20) {
                        if (clickListener != null) {
                            clickListener.onClick(this);
                        }
                    }
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Marking the view clickable makes it consume the down, so it keeps receiving the rest of
        // the touch sequence.
        setClickable(true);
        this.clickListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 通知父布局不要拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The click listener is kept, so a reattached view still fires clicks.
        if (srcDrawable != null) {
            // Hides the cached drawable without restarting it.
            srcDrawable.setVisible(false, false);
        }
    }
}
