/*
 * Binds a LayerFuctionVipPrivilegeDialog to its layout. The constructor finds the close icon,
 * video view, go area and bottom text by id and assigns them to the dialog's fields. It attaches
 * click listeners on the close icon and go area that call onViewClicked, and unbind clears all
 * four fields and both listeners.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class LayerFuctionVipPrivilegeDialog_ViewBinding implements Unbinder {
  private LayerFuctionVipPrivilegeDialog target;

  /**
   * Held apart from the dialog field so the listener can still be removed after unbind nulls
   * target.ivClose.
   */
  private View ivCloseView;

  private View clGoView;

  @UiThread
  public LayerFuctionVipPrivilegeDialog_ViewBinding(final LayerFuctionVipPrivilegeDialog target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", AppCompatImageView.class);
    ivCloseView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable runs on the main
    // thread, so a rapid double tap normally reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType also checks the view's class and throws on a mismatch.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.cl_go, "field 'clGo' and method 'onViewClicked'");
    target.clGo = Utils.castView(view, R.id.cl_go, "field 'clGo'", ConstraintLayout.class);
    clGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LayerFuctionVipPrivilegeDialog target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.videoView = null;
    target.clGo = null;
    target.tvBottom = null;

    // The saved view references let the listeners be detached even though the dialog's fields were
    // cleared above.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    clGoView.setOnClickListener(null);
    clGoView = null;
  }
}
