/*
 * A scroll view whose height is capped at half the screen height. onMeasure ignores the height
 * limit given by the parent and measures with AT_MOST half of the display's heightPixels. Content
 * shorter than that keeps its own height, and taller content scrolls.
 */
package com.sysalor.okcut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightLimitScrollView extends ScrollView {
    private Context context;

    public MaxHeightLimitScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightLimitScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        storeContext(context);
    }

    /**
     * 限制最大高度为屏幕高度的一半
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        try {
            height = getResources().getDisplayMetrics().heightPixels / 2;
            // AT_MOST lets shorter content wrap. The limit comes from the whole display, not from
            // the space the parent offers.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void storeContext(Context context) {
        this.context = context;
    }
}
