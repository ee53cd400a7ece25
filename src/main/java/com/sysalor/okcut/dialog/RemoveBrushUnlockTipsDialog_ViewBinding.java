/*
 * Connects RemoveBrushUnlockTipsDialog to its inflated layout: the constructor looks up the tv_ok
 * view, stores it in the dialog's tvOk field and routes its clicks to onViewClicked, and unbind
 * undoes both.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class RemoveBrushUnlockTipsDialog_ViewBinding implements Unbinder {
  private RemoveBrushUnlockTipsDialog target;

  private View tvOkView;

  @UiThread
  public RemoveBrushUnlockTipsDialog_ViewBinding(final RemoveBrushUnlockTipsDialog target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted description if the layout has no tv_ok view or it is not a TextView,
    // so a layout change shows up at bind time.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    tvOkView = view;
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
    RemoveBrushUnlockTipsDialog target = this.target;
    // A second unbind throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOk = null;

    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
