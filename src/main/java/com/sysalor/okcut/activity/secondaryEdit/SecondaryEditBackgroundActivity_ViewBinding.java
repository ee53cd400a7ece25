/*
 * Connects SecondaryEditBackgroundActivity's fields to views in its layout and forwards three
 * button clicks to the activity, in the ButterKnife Unbinder pattern. The constructor runs once
 * over the layout root and keeps its own references to the clickable views. unbind must come after
 * it, and only once.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;

/**
 * Binds SecondaryEditBackgroundActivity's views and routes close, done and help to
 * onViewClicked; unbind undoes both.
 */
public class SecondaryEditBackgroundActivity_ViewBinding implements Unbinder {
    /**
     * This is non-null from construction until unbind, which uses null as its already-cleared
     * marker.
     */
    private SecondaryEditBackgroundActivity target;

    /**
     * The click sources are kept here, apart from the activity's fields, so unbind can detach
     * their listeners after those fields are nulled.
     */
    private View ivCloseView;
    private View ivDoneView;
    private View ivHelpView;

    /**
     * This touches views, so it must run on the main thread, after source holds the layout with
     * these ids.
     */
    @UiThread
    public SecondaryEditBackgroundActivity_ViewBinding(final SecondaryEditBackgroundActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the field, if the layout lacks that view id.
        target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
        target.flEdit = Utils.findRequiredViewAsType(source, R.id.fl_edit, "field 'flEdit'", FrameLayout.class);
        target.rvTitle = Utils.findRequiredViewAsType(source, R.id.rv_background_title, "field 'rvTitle'", RecyclerView.class);
        target.vpBackground = Utils.findRequiredViewAsType(source, R.id.vp_background, "field 'vpBackground'", ViewPager.class);
        target.ivFly = Utils.findRequiredViewAsType(source, R.id.iv_fly, "field 'ivFly'", AppCompatImageView.class);
        // Lookup and cast are split because this view is both a field and a click source; castView
        // throws if the view is not an AutomatiColorImageView.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", AutomatiColorImageView.class);
        ivCloseView = view;
        // The three buttons share onViewClicked. The debouncing listener ignores a rapid repeat
        // click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // This uses the captured target, not this.target, so clicks reach the activity
                // until unbind clears the listener.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_done, "field 'ivDone' and method 'onViewClicked'");
        target.ivDone = Utils.castView(view, R.id.iv_done, "field 'ivDone'", AutomatiColorImageView.class);
        ivDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Help gets a listener but no activity field, so ivHelpView is its only reference here.
        view = Utils.findRequiredView(source, R.id.iv_help, "method 'onViewClicked'");
        ivHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SecondaryEditBackgroundActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind, reading any of these fields in the activity gives null, not a view of the
        // old layout.
        target.flRoot = null;
        target.flEdit = null;
        target.rvTitle = null;
        target.vpBackground = null;
        target.ivFly = null;
        target.ivClose = null;
        target.ivDone = null;

        // The listeners are removed so that the views no longer hold the activity.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        ivDoneView.setOnClickListener(null);
        ivDoneView = null;
        ivHelpView.setOnClickListener(null);
        ivHelpView = null;
    }
}
