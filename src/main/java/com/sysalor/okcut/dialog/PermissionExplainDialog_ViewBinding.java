/*
 * Binds PermissionExplainDialog's image and two text views into its fields, checking each view's
 * type. Clicks on the start button go to onViewClicked. unbind clears the three fields and the
 * button listener, and throws if called again.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class PermissionExplainDialog_ViewBinding implements Unbinder {
  private PermissionExplainDialog target;

  private View btnStartView;

  @UiThread
  public PermissionExplainDialog_ViewBinding(final PermissionExplainDialog target, View source) {
    this.target = target;

    View view;
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", AppCompatImageView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", AppCompatTextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", AppCompatTextView.class);
    // The button has no dialog field, only a click method, so it is kept only in btnStartView for
    // later listener removal.
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'onViewClicked'");
    btnStartView = view;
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
    PermissionExplainDialog target = this.target;
    // A repeated unbind fails here instead of touching already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.tv1 = null;
    target.tv2 = null;

    btnStartView.setOnClickListener(null);
    btnStartView = null;
  }
}
