/*
 * Applies a fixed setup to a RecyclerView, doing nothing if either argument is null.
 */
package com.sysalor.okcut.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewUtils {
    public static void setupRecyclerView(RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView) {
        if (layoutManager == null || recyclerView == null) return;

        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).setSmoothScrollbarEnabled(true);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Clears any existing fling listener, such as one a snap helper installed.
        recyclerView.setOnFlingListener(null);
    }
}
