/*
 * Binds a ShareVipPrivilegeDialog to its layout: the constructor finds the video view and bottom
 * text for the dialog's fields and routes clicks on the close icon and the go area to the dialog's
 * onViewClicked, and unbind clears the fields and both listeners. After the first unbind target is
 * null, so a second call throws IllegalStateException.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class ShareVipPrivilegeDialog_ViewBinding implements Unbinder {
  private ShareVipPrivilegeDialog target;

  /**
   * Views kept only so unbind can remove the listeners set on them.
   */
  private View viewIvClose;

  private View viewClGo;

  @UiThread
  public ShareVipPrivilegeDialog_ViewBinding(final ShareVipPrivilegeDialog target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", AppCompatTextView.class);
    // The close icon has no field in the dialog; only its click is wired, and the same view
    // variable is reused for the go area below.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_go, "method 'onViewClicked'");
    viewClGo = view;
    // Both views share one handler; onViewClicked tells them apart by view id.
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
    ShareVipPrivilegeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.tvBottom = null;

    // Clearing the listeners stops the views from holding a reference to the dialog after
    // unbinding.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewClGo.setOnClickListener(null);
    viewClGo = null;
  }
}
