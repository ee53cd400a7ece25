/*
 * Binds RemoveBrushHelpDialog's fields to the views of its layout and sends clicks on the close
 * button and the two play buttons to onViewClicked. Each lookup fails with an exception if the
 * view is missing or has the wrong type. The clickable views are kept here so unbind can remove
 * their listeners after clearing the dialog's fields.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;

public class RemoveBrushHelpDialog_ViewBinding implements Unbinder {
  private RemoveBrushHelpDialog target;

  /**
   * Held alongside the target's field so unbind can still remove the listener after target.ivClose
   * is set to null.
   */
  private View closeView;

  private View ivPlay1View;

  private View ivPlay2View;

  @UiThread
  public RemoveBrushHelpDialog_ViewBinding(final RemoveBrushHelpDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", AutomatiColorImageView.class);
    closeView = view;
    // The debouncing listener ignores a second click arriving in quick succession, so a double tap
    // does not run the switch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vvVideo1 = Utils.findRequiredViewAsType(source, R.id.vv_video1, "field 'vvVideo1'", VideoView.class);
    target.vvVideo2 = Utils.findRequiredViewAsType(source, R.id.vv_video2, "field 'vvVideo2'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.iv_play1, "field 'ivPlay1' and method 'onViewClicked'");
    target.ivPlay1 = Utils.castView(view, R.id.iv_play1, "field 'ivPlay1'", AppCompatImageView.class);
    ivPlay1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play2, "field 'ivPlay2' and method 'onViewClicked'");
    target.ivPlay2 = Utils.castView(view, R.id.iv_play2, "field 'ivPlay2'", AppCompatImageView.class);
    ivPlay2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoveBrushHelpDialog target = this.target;
    // A null target means unbind already ran, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.vvVideo1 = null;
    target.vvVideo2 = null;
    target.ivPlay1 = null;
    target.ivPlay2 = null;
    target.nsv = null;

    // Detaching the listeners stops a late click from reaching a dialog whose fields are already
    // null.
    closeView.setOnClickListener(null);
    closeView = null;
    ivPlay1View.setOnClickListener(null);
    ivPlay1View = null;
    ivPlay2View.setOnClickListener(null);
    ivPlay2View = null;
  }
}
