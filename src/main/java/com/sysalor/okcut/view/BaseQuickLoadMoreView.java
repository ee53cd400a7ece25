/*
 * Supplies the load-more footer layout and its state view ids to the adapter library's
 * LoadMoreView, choosing the layout by orientation.
 */
package com.sysalor.okcut.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.sysalor.okcut.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseQuickLoadMoreView extends LoadMoreView {
    /**
     * Indexed by orientation: 0 is vertical and 1 is horizontal. Any other value throws
     * ArrayIndexOutOfBoundsException in getLayoutId.
     */
    private static final int[] LAYOUT_IDS = new int[]{R.layout.layout_load_more_vertical, R.layout.layout_load_more_horizontal};

    private int orientation;

    public BaseQuickLoadMoreView(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int getLayoutId() {
        return LAYOUT_IDS[orientation];
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.fl_complete_layout_load_more;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.fl_fail_layout_load_more;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.fl_end_layout_load_more;
    }

    /**
     * Has source retention only, so it leaves nothing in the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LOAD_MORE_ORIENTATION {

    }
}
