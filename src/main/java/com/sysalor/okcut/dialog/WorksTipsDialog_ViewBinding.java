package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

/**
 * Binds a WorksTipsDialog to its layout: the constructor finds the content text view for the
 * dialog's tvContent field and routes debounced clicks on the OK view to the dialog's
 * onViewClicked, and unbind clears the field and removes the listener. Since target is nulled on
 * the first unbind, a second call throws IllegalStateException.
 */
public class WorksTipsDialog_ViewBinding implements Unbinder {
  private WorksTipsDialog target;

  private View viewTvOk;

  @UiThread
  public WorksTipsDialog_ViewBinding(final WorksTipsDialog target, View source) {
    this.target = target;

    View view;
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", AppCompatTextView.class);
    // The OK view has no field in the dialog; only its click is wired, and onViewClicked takes no
    // arguments, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    viewTvOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksTipsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;

    // Removing the listener drops the view's reference to the dialog.
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
  }
}
