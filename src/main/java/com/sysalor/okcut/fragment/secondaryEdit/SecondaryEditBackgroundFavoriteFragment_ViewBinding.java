/*
 * Binds SecondaryEditBackgroundFavoriteFragment's views with ButterKnife. The constructor finds
 * the required views in source, assigns them to the fragment's fields and routes tv_ok clicks to
 * the fragment's onClick. unbind nulls those fields and removes the click listener, and it may run
 * only once.
 */
package com.sysalor.okcut.fragment.secondaryEdit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class SecondaryEditBackgroundFavoriteFragment_ViewBinding implements Unbinder {

    private SecondaryEditBackgroundFavoriteFragment target;
    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View tvOkView;

    @UiThread
    public SecondaryEditBackgroundFavoriteFragment_ViewBinding(final SecondaryEditBackgroundFavoriteFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // One lookup serves both the tvOk field and the onClick handler.
        View view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onClick'");
        target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", AppCompatTextView.class);
        tvOkView = view;
        // The debouncing listener filters out rapid repeat taps before calling onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SecondaryEditBackgroundFavoriteFragment target = this.target;
        // A second unbind fails here because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.tvOk = null;
        target.mContent = null;

        tvOkView.setOnClickListener(null);
        tvOkView = null;
    }
}
