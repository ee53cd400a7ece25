/*
 * Wraps ViewPager so one flag gates both touch paths. While enabledScroll is false the pager
 * neither takes a gesture from its pages nor handles touches itself. Swipes then do nothing, but
 * setCurrentItem still changes pages.
 */
package com.sysalor.okcut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be turned off; pages can still be chosen in code.
 */
public class PerformDragViewPager extends ViewPager {
    private boolean enabledScroll = true;

    public PerformDragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabledScroll(boolean enabledScroll) {
        this.enabledScroll = enabledScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so with scrolling off super never runs and the pager never starts
        // tracking a drag.
        return enabledScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enabledScroll && super.onTouchEvent(ev);
    }
}
