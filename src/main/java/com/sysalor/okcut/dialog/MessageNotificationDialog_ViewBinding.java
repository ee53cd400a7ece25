/*
 * Binds a MessageNotificationDialog's notification area by id into its clNotification field and
 * forwards clicks on it to the dialog's no-argument onViewClicked. unbind clears the field and the
 * listener and throws if called a second time.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class MessageNotificationDialog_ViewBinding implements Unbinder {
  private MessageNotificationDialog target;

  private View clNotificationView;

  @UiThread
  public MessageNotificationDialog_ViewBinding(final MessageNotificationDialog target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cl_notification, "field 'clNotification' and method 'onViewClicked'");
    target.clNotification = Utils.castView(view, R.id.cl_notification, "field 'clNotification'", ConstraintLayout.class);
    clNotificationView = view;
    // The clicked view v is not passed on, because the target method takes no arguments and only
    // this one view is wired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageNotificationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clNotification = null;

    // clNotificationView holds the same view as the cleared field, so the listener can still be
    // removed here.
    clNotificationView.setOnClickListener(null);
    clNotificationView = null;
  }
}
