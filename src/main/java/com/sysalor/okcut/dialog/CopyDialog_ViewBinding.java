/*
 * Connects CopyDialog's two copy rows: each is assigned to its field and sends clicks to
 * onViewClicked through a debouncing listener. unbind() nulls both fields and removes both
 * listeners, and throws if it is called a second time.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class CopyDialog_ViewBinding implements Unbinder {
  private CopyDialog target;

  private View idCopyView;

  private View emailCopyView;

  @UiThread
  public CopyDialog_ViewBinding(CopyDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_id_copy, "field 'tvIdCopy' and method 'onViewClicked'");
    target.tvIdCopy = Utils.castView(view, R.id.tv_id_copy, "field 'tvIdCopy'", AppCompatTextView.class);
    // Kept separately so unbind can still detach the listener after tvIdCopy is nulled.
    idCopyView = view;
    // Debouncing drops a second click posted before the first one is handled, so the copy and its
    // toast run once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_email_copy, "field 'tvEmailCopy' and method 'onViewClicked'");
    target.tvEmailCopy = Utils.castView(view, R.id.tv_email_copy, "field 'tvEmailCopy'", AppCompatTextView.class);
    emailCopyView = view;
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
    CopyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIdCopy = null;
    target.tvEmailCopy = null;

    // The listeners hold the dialog; clearing them lets the dialog be released even while the
    // views live on.
    idCopyView.setOnClickListener(null);
    idCopyView = null;
    emailCopyView.setOnClickListener(null);
    emailCopyView = null;
  }
}
