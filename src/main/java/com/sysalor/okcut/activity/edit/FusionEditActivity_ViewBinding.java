/*
 * Binds the views of a fusion editing screen to fields of FusionEditActivity, routes clicks on
 * eight of them to the activity's onViewClicked, and undoes this on unbind. The constructor looks
 * up each view by id inside the source view and casts it to the field's type. For each clickable
 * view it keeps a private reference and installs a debouncing listener. unbind clears the
 * activity's fields first, then detaches the listeners through the kept references. A second
 * unbind call throws.
 */
package com.sysalor.okcut.activity.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.CustomImageGLSurfaceView;
import com.sysalor.okcut.view.bubbleSeekBar.BubbleSeekBar;

/**
 * Binds the views and click listeners of {@link FusionEditActivity}.
 */
public class FusionEditActivity_ViewBinding implements Unbinder {
    @UiThread
    public FusionEditActivity_ViewBinding(final FusionEditActivity target, View source) {
        // Keeping the target lets unbind clear its fields later, and a null target is how unbind
        // knows the bindings are already gone.
        this.target = target;

        View view;
        // findRequiredView throws if the id is not in the layout under source, and the description
        // string becomes part of that error message.
        view = Utils.findRequiredView(source, R.id.sv_fusion, "field 'surfaceView' and method 'onViewClicked'");
        target.surfaceView = Utils.castView(view, R.id.sv_fusion, "field 'surfaceView'", CustomImageGLSurfaceView.class);
        // The raw view is kept so unbind can still remove its listener after target.surfaceView
        // has been nulled.
        viewSv = view;
        // Butter Knife's DebouncingOnClickListener drops a click that arrives before the previous
        // click's reset has run, so a fast double tap reaches doClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener here calls the same method, passing the clicked view, so the
                // handler has to tell the sources apart from v.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back_edit, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back_edit, "field 'ivBack'", AutomatiColorImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_help_edit, "field 'ivHelp' and method 'onViewClicked'");
        target.ivHelp = Utils.castView(view, R.id.iv_help_edit, "field 'ivHelp'", AutomatiColorImageView.class);
        viewIvHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_ok_edit, "field 'ivSave' and method 'onViewClicked'");
        target.ivSave = Utils.castView(view, R.id.iv_ok_edit, "field 'ivSave'", AutomatiColorImageView.class);
        viewIvSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_bg_fusion, "field 'ivBg' and method 'onViewClicked'");
        target.ivBg = Utils.castView(view, R.id.iv_bg_fusion, "field 'ivBg'", AppCompatImageView.class);
        viewIvBg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_fg_fusion, "field 'ivFg' and method 'onViewClicked'");
        target.ivFg = Utils.castView(view, R.id.iv_fg_fusion, "field 'ivFg'", AppCompatImageView.class);
        viewIvFg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_exchange_fusion, "field 'ivExchange' and method 'onViewClicked'");
        target.ivExchange = Utils.castView(view, R.id.iv_exchange_fusion, "field 'ivExchange'", AppCompatImageView.class);
        viewIvExchange = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The seek bar gets no click listener, so it is bound with a single lookup-and-cast call
        // and no View reference is saved for it.
        target.bubbleSeekBar = Utils.findRequiredViewAsType(source, R.id.bsb_fusion, "field 'bubbleSeekBar'", BubbleSeekBar.class);
        view = Utils.findRequiredView(source, R.id.tv_mode_fusion, "field 'tvMode' and method 'onViewClicked'");
        target.tvMode = Utils.castView(view, R.id.tv_mode_fusion, "field 'tvMode'", AppCompatTextView.class);
        viewTvMode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Both recycler views are only bound, with no listener and no saved reference, like the
        // seek bar.
        target.rvMode = Utils.findRequiredViewAsType(source, R.id.rv_mode_fusion, "field 'rvMode'", RecyclerView.class);
        target.rvFg = Utils.findRequiredViewAsType(source, R.id.rv_fg_fusion, "field 'rvFg'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FusionEditActivity target = this.target;
        // This check turns a repeated unbind into an IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target first means any later call fails at the check above.
        this.target = null;

        // Each of the eleven bound fields is nulled so the activity keeps no view references after
        // unbinding.
        target.surfaceView = null;
        target.ivBack = null;
        target.ivHelp = null;
        target.ivSave = null;
        target.ivBg = null;
        target.ivFg = null;
        target.ivExchange = null;
        target.bubbleSeekBar = null;
        target.tvMode = null;
        target.rvMode = null;
        target.rvFg = null;

        // Listeners are removed through the saved references because the activity's fields are
        // already null. This also drops each anonymous listener's hold on the activity.
        viewSv.setOnClickListener(null);
        viewSv = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvHelp.setOnClickListener(null);
        viewIvHelp = null;
        viewIvSave.setOnClickListener(null);
        viewIvSave = null;
        viewIvBg.setOnClickListener(null);
        viewIvBg = null;
        viewIvFg.setOnClickListener(null);
        viewIvFg = null;
        viewIvExchange.setOnClickListener(null);
        viewIvExchange = null;
        viewTvMode.setOnClickListener(null);
        viewTvMode = null;
    }

    /**
     * This is null once unbind has run.
     */
    private FusionEditActivity target;
    /**
     * Only the eight views that got click listeners have a saved reference. Each one is used
     * solely to detach its listener in unbind.
     */
    private View viewSv;
    private View viewIvBack;
    private View viewIvHelp;
    private View viewIvSave;
    private View viewIvBg;
    private View viewIvFg;
    private View viewIvExchange;
    private View viewTvMode;


}
