/*
 * Binds HomeShareDialog's outer layout and share list from the inflated view, and forwards clicks
 * on the outer layout to the dialog's onClick through a debouncing listener. The clicked view is
 * kept in a field so unbind can still remove its listener after nulling the dialog's fields, and a
 * second unbind throws IllegalStateException.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class HomeShareDialog_ViewBinding implements Unbinder {
    private HomeShareDialog target;
    private View clShareView;

    @UiThread
    public HomeShareDialog_ViewBinding(HomeShareDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.cl_share, "field 'clShare' and method 'onClick'");
        target.clShare = Utils.castView(view, R.id.cl_share, "field 'clShare'", ConstraintLayout.class);
        clShareView = view;
        ((View) clShareView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        target.rvShare = Utils.findRequiredViewAsType(source, R.id.rv_share, "field 'rvShare'", RecyclerView.class);
    }


    @CallSuper
    @Override
    public void unbind() {
        HomeShareDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");

        } else {
            this.target = null;
            target.clShare = null;
            target.rvShare = null;
            // Detaching the listener drops the anonymous listener's captured reference to the
            // dialog.
            clShareView.setOnClickListener(null);
            clShareView = null;
        }
    }
}
