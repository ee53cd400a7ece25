/*
 * Connects EditRotateActivity to its layout when ButterKnife.bind runs: the constructor looks up
 * the picture and the four button views and gives each button a listener that forwards to the
 * activity's onViewClicked. The button views are held in fields only so that unbind can detach
 * those listeners. Unbind may run once, after construction; it nulls the picture field, each
 * listener and each held view.
 */
package com.sysalor.okcut.activity.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

/**
 * Binds EditRotateActivity's picture and routes the four rotate and flip buttons to
 * onViewClicked; unbind undoes both.
 */
public class EditRotateActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it to detect a repeated call.
     */
    private EditRotateActivity target;

    /**
     * Kept so unbind can reach this button; the activity has no field for it.
     */
    private View llRotateLeftView;
    private View llRotateRightView;
    private View llFlipHorizontalView;
    private View llFlipVerticalView;

    @UiThread
    public EditRotateActivity_ViewBinding(final EditRotateActivity target, View source) {
        this.target = target;

        // Holds each button in turn; its value is saved to the matching field before the next
        // lookup overwrites it.
        View view;
        // Each required lookup throws, naming the field or method, if the layout lacks that id.
        target.ivPicture = Utils.findRequiredViewAsType(source, R.id.iv_rotate_picture, "field 'ivPicture'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_rotate_left, "method 'onViewClicked'");
        llRotateLeftView = view;
        // All four buttons share onViewClicked. The debouncing listener ignores a rapid repeat
        // click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The argument is the clicked button, so onViewClicked tells the four apart by its
                // id.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_rotate_right, "method 'onViewClicked'");
        llRotateRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_flip_horizontal, "method 'onViewClicked'");
        llFlipHorizontalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_flip_vertical, "method 'onViewClicked'");
        llFlipVerticalView = view;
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
        EditRotateActivity target = this.target;
        // Target became null at the first unbind, so a second call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPicture = null;

        // Each listener captures target, so removing it cuts the button's path back to the
        // activity.
        llRotateLeftView.setOnClickListener(null);
        llRotateLeftView = null;
        llRotateRightView.setOnClickListener(null);
        llRotateRightView = null;
        llFlipHorizontalView.setOnClickListener(null);
        llFlipHorizontalView = null;
        llFlipVerticalView.setOnClickListener(null);
        llFlipVerticalView = null;
    }
}
