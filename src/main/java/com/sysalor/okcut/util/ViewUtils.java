package com.sysalor.okcut.util;

import android.view.View;
import android.view.ViewGroup;

import com.sysalor.okcut.key.Constants;

public class ViewUtils {

    /**
     * show view
     */
    public static void show(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * hide view, it still allocate space
     */
    public static void hide(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * hide view, it doesn't allocate space
     */
    public static void gone(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    /**
     * set view margins, left and right are swapped in RTL layouts
     * @param view  view
     * @param left  margin
     * @param top   margin
     * @param right margin
     * @param bottom    margin
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Without layout params nothing changes.
        if (view == null || view.getLayoutParams() == null) {
            return;
        }

        // Layout params that have no margins are left as they are.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            // Callers pass start and end values in the left and right slots.
            if (DeviceUtils.isRtlLayout()) {
                params.setMargins(right, top, left, bottom);
            } else {
                params.setMargins(left, top, right, bottom);
            }
            view.requestLayout();
        }
    }

    /**
     * set view size
     * @param view  view
     * @param w view width
     * @param h view height
     */
    public static void setSize(View view, int w, int h) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // w and h also accept MATCH_PARENT and WRAP_CONTENT.
        params.width = w;
        params.height = h;
        view.requestLayout();
    }

    public static void recordViewSize(View view, int index) {
        if (view == null) {
            return;
        }

        // The read is delayed with post so the view has usually been laid out by then. Before
        // layout both sizes read 0. Width goes to idCountMap and height to idIndexMap under the
        // same index.
        view.post(() -> {
            Constants.idCountMap.put(index, view.getWidth());
            Constants.idIndexMap.put(index, view.getHeight());
        });
    }
}
