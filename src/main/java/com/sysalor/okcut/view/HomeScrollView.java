/*
 * Passes each new vertical scroll offset to one optional listener, after ScrollView has done its
 * own handling. A later setOnScrollListener call replaces the previous listener, and passing null
 * stops the callbacks.
 */
package com.sysalor.okcut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class HomeScrollView extends ScrollView {
    private OnScrollListener scrollListener;

    public HomeScrollView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public HomeScrollView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollListener) {
            // Only the new top offset is passed on; the horizontal and old positions are dropped.
            scrollListener.onScroll(t);
        }
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
