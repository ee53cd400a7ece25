/*
 * Binds MaterialCenterActivity's header, tab strip, pager and banner views by id, and routes
 * clicks on both header icons to its onClicked. The constructor fills the target's fields and
 * keeps the two clickable views, so unbind can detach their listeners. unbind then nulls
 * everything and can run only once.
 */
package com.sysalor.okcut.activity.materialCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.PerformDragViewPager;

public class MaterialCenterActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the bindings as already released.
   */
  private MaterialCenterActivity target;

  private View leftTopView;

  private View rightTopView;

  @UiThread
  public MaterialCenterActivity_ViewBinding(final MaterialCenterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_left_top, "field 'ivBack' and method 'onClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_left_top, "field 'ivBack'", AutomatiColorImageView.class);
    leftTopView = view;
    // DebouncingOnClickListener forwards to doClick, which hands the view to onClicked, where its
    // id picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center_top, "field 'tvCenter'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_right_top, "field 'ivMyDownload' and method 'onClicked'");
    target.ivMyDownload = Utils.castView(view, R.id.iv_right_top, "field 'ivMyDownload'", AutomatiColorImageView.class);
    rightTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    target.tl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'tl'", TabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", PerformDragViewPager.class);
    target.rlAdBanner = Utils.findRequiredViewAsType(source, R.id.rl_ad_banner, "field 'rlAdBanner'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialCenterActivity target = this.target;
    // A second unbind call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvCenter = null;
    target.ivMyDownload = null;
    target.tl = null;
    target.vp = null;
    target.rlAdBanner = null;

    // Listeners are removed from the saved views so they no longer reference the activity.
    leftTopView.setOnClickListener(null);
    leftTopView = null;
    rightTopView.setOnClickListener(null);
    rightTopView = null;
  }
}
