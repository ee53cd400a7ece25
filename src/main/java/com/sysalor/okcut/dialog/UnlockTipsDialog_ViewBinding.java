package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

/**
 * Binds an UnlockTipsDialog to its layout: the OK text view is found in source, stored in the
 * dialog's tvOk field and given a debounced click listener that calls onViewClicked with the
 * clicked view. unbind nulls the field and removes the listener; because target is cleared on the
 * first call, calling unbind again throws IllegalStateException.
 */
public class UnlockTipsDialog_ViewBinding implements Unbinder {
  private UnlockTipsDialog target;

  /**
   * Kept so unbind can remove the listener; the same view also backs tvOk.
   */
  private View viewTvOk;

  @UiThread
  public UnlockTipsDialog_ViewBinding(final UnlockTipsDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    viewTvOk = view;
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
    UnlockTipsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOk = null;

    // Removing the listener drops the view's reference to the dialog.
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
  }
}
