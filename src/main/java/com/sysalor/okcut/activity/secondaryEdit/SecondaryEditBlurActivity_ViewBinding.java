/*
 * Finds each view the blur screen needs by id, fails if one is missing or has the wrong type, and
 * stores it in the activity's fields. Clicks on the close and done views reach onViewClicked
 * through a listener that ignores rapid repeats. unbind clears the fields and listeners and may
 * run only once.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.EditGLSurfaceView;
import com.sysalor.okcut.view.bubbleSeekBar.BubbleSeekBar;

public class SecondaryEditBlurActivity_ViewBinding implements Unbinder {
    private SecondaryEditBlurActivity target;

    /**
     * Kept so that unbind can detach the click listeners.
     */
    private View ivCloseView;
    private View ivDoneView;

    @UiThread
    public SecondaryEditBlurActivity_ViewBinding(final SecondaryEditBlurActivity target, View source) {
        this.target = target;

        View view;
        target.flEdit = Utils.findRequiredViewAsType(source, R.id.fl_edit, "field 'flEdit'", FrameLayout.class);
        target.sbRadius = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'sbRadius'", BubbleSeekBar.class);
        // The description string goes into the error raised when the view is missing.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", AutomatiColorImageView.class);
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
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
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", EditGLSurfaceView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SecondaryEditBlurActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flEdit = null;
        target.sbRadius = null;
        target.ivClose = null;
        target.ivDone = null;
        target.surfaceView = null;

        // Removing the listeners drops their reference to the activity.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        ivDoneView.setOnClickListener(null);
        ivDoneView = null;
    }
}
