/*
 * Resolves seventeen views from the source view into the activity's fields. It attaches click
 * listeners to five views: back, report, the ad-lock container, the fl_material_multiple frame and
 * the retry button. All five clicks go to the activity's single onViewClicked, which receives the
 * clicked view and must tell them apart itself. unbind clears every field and listener and throws
 * if it is called a second time. A required id that is absent from the layout, or bound to a view
 * of another class, makes the constructor throw before the views after it are bound.
 */
package com.sysalor.okcut.activity.materialCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.ProgressButton;
import com.sysalor.okcut.view.SmileyLoadingView;

public class MaterialMultipleActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and null afterwards; unbind relies on this to
     * detect a repeated call.
     */
    private MaterialMultipleActivity target;

    /**
     * One field per clickable view, held only so unbind can remove its listener; materialView and
     * retryView have no counterpart field in the activity, so these are the binding's only handles
     * on them.
     */
    private View backView;
    private View reportView;
    private View adLockView;
    private View materialView;
    private View retryView;

    @UiThread
    public MaterialMultipleActivity_ViewBinding(final MaterialMultipleActivity target, View source) {
        this.target = target;

        View view;
        target.clTop = Utils.findRequiredViewAsType(source, R.id.top_material_multiple, "field 'clTop'", ConstraintLayout.class);
        // The view is needed twice, once cast into the activity field and once for the listener,
        // so it is fetched with findRequiredView and cast separately.
        view = Utils.findRequiredView(source, R.id.iv_left_top, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_left_top, "field 'ivBack'", AutomatiColorImageView.class);
        backView = view;
        // Like the four listeners below, this forwards the clicked view to onViewClicked, so the
        // handler can branch on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center_top, "field 'tvCenter'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.iv_right_top, "field 'ivReport' and method 'onViewClicked'");
        target.ivReport = Utils.castView(view, R.id.iv_right_top, "field 'ivReport'", AutomatiColorImageView.class);
        reportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Plain field bindings need no listener, so findRequiredViewAsType looks up and casts in
        // one call and fails with the quoted field name if either step fails.
        target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner_material_multiple, "field 'ivBanner'", AppCompatImageView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_material_multiple, "field 'rv'", RecyclerView.class);
        target.clAlsoLike = Utils.findRequiredViewAsType(source, R.id.cl_also_like_material_multiple, "field 'clAlsoLike'", ConstraintLayout.class);
        target.rvAlsoLike = Utils.findRequiredViewAsType(source, R.id.rv_also_like_material_multiple, "field 'rvAlsoLike'", RecyclerView.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb_material_multiple, "field 'pb'", ProgressButton.class);
        // The ad-lock container is both stored in the activity and clickable, so it follows the
        // same find-then-cast pattern as the back and report views.
        view = Utils.findRequiredView(source, R.id.cl_ad_lock, "field 'clAdLock' and method 'onViewClicked'");
        target.clAdLock = Utils.castView(view, R.id.cl_ad_lock, "field 'clAdLock'", ConstraintLayout.class);
        adLockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivAdLock = Utils.findRequiredViewAsType(source, R.id.iv_ad_lock, "field 'ivAdLock'", AppCompatImageView.class);
        target.tvAdLock = Utils.findRequiredViewAsType(source, R.id.tv_ad_lock, "field 'tvAdLock'", AppCompatTextView.class);
        target.clLoading = Utils.findRequiredViewAsType(source, R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
        target.slvLoading = Utils.findRequiredViewAsType(source, R.id.slv_loading, "field 'slvLoading'", SmileyLoadingView.class);
        target.clNoNet = Utils.findRequiredViewAsType(source, R.id.cl_no_net, "field 'clNoNet'", ConstraintLayout.class);
        target.clRetry = Utils.findRequiredViewAsType(source, R.id.cl_retry, "field 'clRetry'", ConstraintLayout.class);
        target.rlAdBanner = Utils.findRequiredViewAsType(source, R.id.rl_ad_banner, "field 'rlAdBanner'", RelativeLayout.class);
        // The description names only the method, because this view is a click target with no field
        // in the activity.
        view = Utils.findRequiredView(source, R.id.fl_material_multiple, "method 'onViewClicked'");
        materialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The retry button is likewise bound only for its click and is reached afterwards solely
        // through retryView.
        view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onViewClicked'");
        retryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MaterialMultipleActivity target = this.target;
        // Reached on a second unbind, or on any unbind after the first; the activity's fields are
        // not touched in that case.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this block every view field in the activity is null, so code still running in the
        // activity must not dereference them.
        target.clTop = null;
        target.ivBack = null;
        target.tvCenter = null;
        target.ivReport = null;
        target.ivBanner = null;
        target.rv = null;
        target.clAlsoLike = null;
        target.rvAlsoLike = null;
        target.pb = null;
        target.clAdLock = null;
        target.ivAdLock = null;
        target.tvAdLock = null;
        target.clLoading = null;
        target.slvLoading = null;
        target.clNoNet = null;
        target.clRetry = null;
        target.rlAdBanner = null;

        // Each listener holds the activity through its captured target, so all five are detached
        // to let the activity be collected even if the views outlive it.
        backView.setOnClickListener(null);
        backView = null;
        reportView.setOnClickListener(null);
        reportView = null;
        adLockView.setOnClickListener(null);
        adLockView = null;
        materialView.setOnClickListener(null);
        materialView = null;
        retryView.setOnClickListener(null);
        retryView = null;
    }
}
