/*
 * Connects PictureCutHelpDialog's fields to the views of its inflated layout and routes clicks on
 * the close button and the three play buttons to onViewClicked. The constructor looks up each view
 * by id and fails with an exception if a required view is missing or has the wrong type. It keeps
 * the clickable views so their listeners can be removed later. unbind clears the target's fields
 * and listeners and may run only once per binding.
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

public class PictureCutHelpDialog_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the binding as already cleared.
   */
  private PictureCutHelpDialog target;

  /**
   * The clickable views are also held here, not only in the target, so unbind can detach their
   * listeners after the target's fields are cleared.
   */
  private View ivCloseView;

  private View ivPlay1View;

  private View ivPlay2View;

  private View ivPlay3View;

  @UiThread
  public PictureCutHelpDialog_ViewBinding(final PictureCutHelpDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", AutomatiColorImageView.class);
    ivCloseView = view;
    // DebouncingOnClickListener ignores repeat clicks arriving in quick succession across all such
    // listeners, so a double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The video views take no click listener, so they are looked up with a type check only.
    target.vvVideo1 = Utils.findRequiredViewAsType(source, R.id.vv_video1, "field 'vvVideo1'", VideoView.class);
    target.vvVideo2 = Utils.findRequiredViewAsType(source, R.id.vv_video2, "field 'vvVideo2'", VideoView.class);
    target.vvVideo3 = Utils.findRequiredViewAsType(source, R.id.vv_video3, "field 'vvVideo3'", VideoView.class);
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
    view = Utils.findRequiredView(source, R.id.iv_play3, "field 'ivPlay3' and method 'onViewClicked'");
    target.ivPlay3 = Utils.castView(view, R.id.iv_play3, "field 'ivPlay3'", AppCompatImageView.class);
    ivPlay3View = view;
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
    PictureCutHelpDialog target = this.target;
    // A second call throws instead of silently succeeding, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.vvVideo1 = null;
    target.vvVideo2 = null;
    target.vvVideo3 = null;
    target.ivPlay1 = null;
    target.ivPlay2 = null;
    target.ivPlay3 = null;
    target.nsv = null;

    // Removing the listeners stops late clicks from calling onViewClicked on a dialog whose fields
    // are already null.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivPlay1View.setOnClickListener(null);
    ivPlay1View = null;
    ivPlay2View.setOnClickListener(null);
    ivPlay2View = null;
    ivPlay3View.setOnClickListener(null);
    ivPlay3View = null;
  }
}
