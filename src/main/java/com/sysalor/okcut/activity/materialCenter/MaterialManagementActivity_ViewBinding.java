/*
 * Looks up the activity's views by id inside the given source view, stores them in the activity's
 * fields, and routes clicks on the back view to the activity's onClicked. unbind reverses both
 * steps. The constructor must run before the activity reads those fields, and unbind may run only
 * once.
 */
package com.sysalor.okcut.activity.materialCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.PerformDragViewPager;

public class MaterialManagementActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled in unbind, where null also serves as the marker that
     * bindings are already cleared.
     */
    private MaterialManagementActivity target;

    /**
     * Kept so unbind can still reach the view and detach its listener after the activity's own
     * ivBack field has been nulled.
     */
    private View backView;

    @UiThread
    public MaterialManagementActivity_ViewBinding(final MaterialManagementActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used only in the exception ButterKnife throws when the id is
        // missing or the view has the wrong class.
        view = Utils.findRequiredView(source, R.id.iv_left_top, "field 'ivBack' and method 'onClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_left_top, "field 'ivBack'", AutomatiColorImageView.class);
        backView = view;
        // Each click reaches the activity's onClicked with the clicked view, after ButterKnife's
        // debouncing of rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center_top, "field 'tvCenter'", AppCompatTextView.class);
        target.tl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'tl'", TabLayout.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", PerformDragViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MaterialManagementActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling first makes any later unbind call fail at the check above instead of clearing
        // fields twice.
        this.target = null;

        target.ivBack = null;
        target.tvCenter = null;
        target.tl = null;
        target.vp = null;

        // The anonymous listener captures target, so detaching it stops the view from keeping the
        // activity reachable.
        backView.setOnClickListener(null);
        backView = null;
    }
}
