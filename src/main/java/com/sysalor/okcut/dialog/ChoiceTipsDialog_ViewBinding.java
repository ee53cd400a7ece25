/*
 * The constructor looks up both buttons and gives each a click listener that forwards the tapped
 * view to the dialog, so onViewClicked tells the buttons apart by id; unbind detaches both
 * listeners, drops every reference and may run only once per binding.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

/**
 * Sends clicks on the cancel and sure buttons, which have no fields, to onViewClicked; it serves
 * each subclass of ChoiceTipsDialog.
 */
public class ChoiceTipsDialog_ViewBinding implements Unbinder {
  private ChoiceTipsDialog target;

  private View tvCancelView;

  private View tvSureView;

  @UiThread
  public ChoiceTipsDialog_ViewBinding(final ChoiceTipsDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks tv_cancel and names onViewClicked in its
    // message, so a layout without both buttons fails when it is bound.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    tvSureView = view;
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
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
