/*
 * Binds ShareActivity's views from a root view into the activity's fields and sends clicks on five
 * views to target.onViewClicked, then undoes all of it in unbind. The constructor looks up each
 * required view by id, casts it to the field's type and stores it on the activity. Each clickable
 * view is also kept in a field here so that unbind can detach its listener. unbind is meant to run
 * once after construction, and a second call throws because target has already been cleared.
 */
package com.sysalor.okcut.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.MaskImageView;
import com.sysalor.okcut.view.SmileyLoadingView;

public class ShareActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and its null state is how unbind detects a repeated
     * call.
     */
    private ShareActivity target;

    /**
     * Views that carry click listeners, kept so unbind can detach them; the iv_home view has no
     * activity field, so homeView is its only reference.
     */
    private View backView;
    private View imageView;
    private View settingFormatView;
    private View continueView;
    private View homeView;

    @UiThread
    public ShareActivity_ViewBinding(final ShareActivity target, View view) {
        this.target = target;

        View view1 = Utils.findRequiredView(view, R.id.iv_back, "field 'mBack' and method 'onViewClicked'");
        target.mBack = Utils.castView(view1, R.id.iv_back, "field 'mBack'", MaskImageView.class);
        backView = view1;
        // All five listeners call the same target.onViewClicked, so that method must tell the
        // views apart by the clicked view's id; the debouncing wrapper drops rapid repeat clicks.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        View view2 = Utils.findRequiredView(view, R.id.iv_image, "field 'mImage' and method 'onViewClicked'");
        target.mImage = Utils.castView(view2, R.id.iv_image, "field 'mImage'", AppCompatImageView.class);
        imageView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // These views are bound as fields only, with no listener; each lookup throws if the id is
        // absent from the layout or the view is not of the given class.
        target.rvWatermark = Utils.findRequiredViewAsType(view, R.id.rv_watermark, "field 'rvWatermark'", RecyclerView.class);
        target.rvShare = Utils.findRequiredViewAsType(view, R.id.rv_share, "field 'rvShare'", RecyclerView.class);
        target.tvSize = Utils.findRequiredViewAsType(view, R.id.tv_size, "field 'tvSize'", AppCompatTextView.class);
        target.tvFormat = Utils.findRequiredViewAsType(view, R.id.tv_format, "field 'tvFormat'", AppCompatTextView.class);

        View view3 = Utils.findRequiredView(view, R.id.cl_setting_format, "field 'clSettingFormat' and method 'onViewClicked'");
        target.clSettingFormat = Utils.castView(view3, R.id.cl_setting_format, "field 'clSettingFormat'", ConstraintLayout.class);
        settingFormatView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        View view4 = Utils.findRequiredView(view, R.id.tv_continue, "field 'tvContinue' and method 'onViewClicked'");
        target.tvContinue = Utils.castView(view4, R.id.tv_continue, "field 'tvContinue'", AppCompatTextView.class);
        continueView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        target.mWatermark = Utils.findRequiredViewAsType(view, R.id.iv_watermark, "field 'mWatermark'", AppCompatImageView.class);
        target.slvLoading = Utils.findRequiredViewAsType(view, R.id.slv_loading, "field 'slvLoading'", SmileyLoadingView.class);
        target.flLoading = Utils.findRequiredViewAsType(view, R.id.fl_loading, "field 'flLoading'", FrameLayout.class);

        // This local shadows the homeView field, so the field is set through this.homeView.
        View homeView = Utils.findRequiredView(view, R.id.iv_home, "method 'onViewClicked'");
        this.homeView = homeView;
        homeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ShareActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so that a second unbind fails at the check above instead of
        // nulling fields again.
        this.target = null;

        // After this the activity holds no view references, so code that touches these fields
        // after unbind sees null.
        target.mBack = null;
        target.mImage = null;
        target.rvWatermark = null;
        target.rvShare = null;
        target.tvSize = null;
        target.tvFormat = null;
        target.clSettingFormat = null;
        target.tvContinue = null;
        target.mWatermark = null;
        target.slvLoading = null;
        target.flLoading = null;

        // Removing the listeners releases the anonymous listeners, each of which captures target.
        backView.setOnClickListener(null);
        backView = null;
        imageView.setOnClickListener(null);
        imageView = null;
        settingFormatView.setOnClickListener(null);
        settingFormatView = null;
        continueView.setOnClickListener(null);
        continueView = null;
        // No local homeView is in scope here, so this refers to the field.
        homeView.setOnClickListener(null);
        homeView = null;
    }
}
