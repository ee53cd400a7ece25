/*
 * Adds space between list items on the list's axis. The list is treated as horizontal only when
 * its layout manager is a horizontal LinearLayoutManager; otherwise gaps are vertical.
 */
package com.sysalor.okcut.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of space between the items of a list, along the list's direction. With includeEdge the
 * list also starts and ends with the gap.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean includeEdge;

    public SpaceItemDecoration(int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL;
        // Only the first item gets a leading gap, and only with includeEdge.
        int before = position == 0 ? (includeEdge ? space : 0) : 0;
        // Every item but the last gets a trailing gap, so items are space apart. For 3 items
        // without includeEdge, items 0 and 1 get space after them and item 2 gets none.
        int after = position < count - 1 || includeEdge ? space : 0;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
