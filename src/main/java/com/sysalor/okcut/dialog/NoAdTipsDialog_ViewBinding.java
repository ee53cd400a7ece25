/*
 * Connects the OK button of a NoAdTipsDialog to its onViewClicked through a debounced listener. No
 * dialog field is assigned, because the dialog keeps no reference to the button. unbind removes
 * the listener once.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class NoAdTipsDialog_ViewBinding implements Unbinder {
  private NoAdTipsDialog target;

  private View tvOkView;

  @UiThread
  public NoAdTipsDialog_ViewBinding(final NoAdTipsDialog target, View source) {
    this.target = target;

    View view;
    // The description names only the method, since the button is looked up for its click handler
    // alone.
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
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
    // There are no dialog fields to clear, so target is checked and nulled directly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
