/*
 * Resolves nineteen views from the source view into the activity's fields. It attaches click
 * listeners to five views: back, report, the ad-lock container, the fl_material_single frame and
 * the retry button. Every listener calls the activity's one onViewClicked with the clicked view.
 * unbind clears all fields and listeners and refuses a second call. A missing id, or a view of an
 * unexpected class, throws from the constructor and leaves later views unbound.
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

public class MaterialSingleActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind; its null state is what unbind checks to
     * reject repeated calls.
     */
    private MaterialSingleActivity target;

    /**
     * Held only so unbind can remove each listener; materialView and retryView are never stored in
     * the activity, so these fields are their only references here.
     */
    private View backView;
    private View reportView;
    private View adLockView;
    private View materialView;
    private View retryView;

    @UiThread
    public MaterialSingleActivity_ViewBinding(final MaterialSingleActivity target, View source) {
        this.target = target;

        View view;
        // The header is looked up by its own id, top_material_single, while the views inside it
        // use shared ids such as iv_left_top.
        target.clTop = Utils.findRequiredViewAsType(source, R.id.top_material_single, "field 'clTop'", ConstraintLayout.class);
        // Looked up once and reused both for the cast into ivBack and for attaching the listener.
        view = Utils.findRequiredView(source, R.id.iv_left_top, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_left_top, "field 'ivBack'", AutomatiColorImageView.class);
        backView = view;
        // This listener and the four below all call onViewClicked with the clicked view, which is
        // what lets one handler serve every button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center_top, "field 'tvCenter'", AppCompatTextView.class);
        // The report view goes through the same find, cast, store and listen steps as the back
        // view.
        view = Utils.findRequiredView(source, R.id.iv_right_top, "field 'ivReport' and method 'onViewClicked'");
        target.ivReport = Utils.castView(view, R.id.iv_right_top, "field 'ivReport'", AutomatiColorImageView.class);
        reportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The before, after and dot images are plain fields; findRequiredViewAsType fails, naming
        // the field, if the id is absent or the view is not an AppCompatImageView.
        target.ivBefore = Utils.findRequiredViewAsType(source, R.id.iv_before_material_single, "field 'ivBefore'", AppCompatImageView.class);
        target.ivAfter = Utils.findRequiredViewAsType(source, R.id.iv_after_material_single, "field 'ivAfter'", AppCompatImageView.class);
        target.ivDot = Utils.findRequiredViewAsType(source, R.id.iv_dot_material_single, "field 'ivDot'", AppCompatImageView.class);
        // vPress is declared as a plain View, so no cast is needed and findRequiredView alone is
        // enough.
        target.vPress = Utils.findRequiredView(source, R.id.v_press_material_single, "field 'vPress'");
        target.clAlsoLike = Utils.findRequiredViewAsType(source, R.id.cl_also_like_material_single, "field 'clAlsoLike'", ConstraintLayout.class);
        target.rvAlsoLike = Utils.findRequiredViewAsType(source, R.id.rv_also_like_material_single, "field 'rvAlsoLike'", RecyclerView.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb_material_single, "field 'pb'", ProgressButton.class);
        // The ad-lock container is both a stored field and a click target, hence the separate find
        // and cast instead of the one-call variant.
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
        // Bound only for its click, as the description naming just the method shows; the activity
        // keeps no field for this frame.
        view = Utils.findRequiredView(source, R.id.fl_material_single, "method 'onViewClicked'");
        materialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Same as the frame above: the retry button is reachable afterwards only through
        // retryView.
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
        MaterialSingleActivity target = this.target;
        // Any second unbind stops here, before touching the activity, because the first call
        // nulled this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls all nineteen view fields, so after unbind the activity must not read any of them.
        target.clTop = null;
        target.ivBack = null;
        target.tvCenter = null;
        target.ivReport = null;
        target.ivBefore = null;
        target.ivAfter = null;
        target.ivDot = null;
        target.vPress = null;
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

        // Listeners are removed after the fields, using the binding's own copies, because each
        // listener captures target and would otherwise keep the activity reachable from its view.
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
