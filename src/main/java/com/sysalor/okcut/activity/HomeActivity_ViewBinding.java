/*
 * Connects a HomeActivity to its layout. Each required view is looked up by id, cast and stored on
 * target. Five views get a debouncing listener that forwards clicks to target.onViewClicked. Those
 * five views are kept here so unbind can detach their listeners after clearing the target fields,
 * and unbind can succeed only once.
 */
package com.sysalor.okcut.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.HomeScrollView;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * One reference per clickable view. clTop, svContent, pbContent, wvContent and clNoNet take no
   * clicks and are not kept.
   */
  private View ivTopVipView;
  private View ivTopNotificationView;
  private View llBottomEditView;
  private View llBottomTutorialView;
  private View btnNoNetView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    View view;
    // A missing id raises an error built from the description string, so the layout must contain
    // every id used here.
    target.clTop = Utils.findRequiredViewAsType(source, R.id.cl_top, "field 'clTop'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_top_vip, "field 'ivTopVip' and method 'onViewClicked'");
    target.ivTopVip = Utils.castView(view, R.id.iv_top_vip, "field 'ivTopVip'", AppCompatImageView.class);
    ivTopVipView = view;
    // Every listener routes to the same onViewClicked, which receives the clicked view to tell the
    // five apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_top_notification, "field 'ivTopNotification' and method 'onViewClicked'");
    target.ivTopNotification = Utils.castView(view, R.id.iv_top_notification, "field 'ivTopNotification'", AppCompatImageView.class);
    ivTopNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // svContent is cast to HomeScrollView, so the layout must declare that class for this id or
    // the cast fails.
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", HomeScrollView.class);
    target.pbContent = Utils.findRequiredViewAsType(source, R.id.pb_content, "field 'pbContent'", ProgressBar.class);
    target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'wvContent'", WebView.class);
    target.clNoNet = Utils.findRequiredViewAsType(source, R.id.cl_no_net, "field 'clNoNet'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_bottom_edit, "field 'llBottomEdit' and method 'onViewClicked'");
    target.llBottomEdit = Utils.castView(view, R.id.ll_bottom_edit, "field 'llBottomEdit'", LinearLayout.class);
    llBottomEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottom_tutorial, "field 'llBottomTutorial' and method 'onViewClicked'");
    target.llBottomTutorial = Utils.castView(view, R.id.ll_bottom_tutorial, "field 'llBottomTutorial'", LinearLayout.class);
    llBottomTutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The no-network button only needs a click handler. It is not stored on target, and unbind has
    // no field to clear for it.
    view = Utils.findRequiredView(source, R.id.btn_no_net, "method 'onViewClicked'");
    btnNoNetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // Throws on a second call because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clTop = null;
    target.ivTopVip = null;
    target.ivTopNotification = null;
    target.svContent = null;
    target.pbContent = null;
    target.wvContent = null;
    target.clNoNet = null;
    target.llBottomEdit = null;
    target.llBottomTutorial = null;

    // Listeners are detached before the references are dropped, so the views stop calling into the
    // activity.
    ivTopVipView.setOnClickListener(null);
    ivTopVipView = null;
    ivTopNotificationView.setOnClickListener(null);
    ivTopNotificationView = null;
    llBottomEditView.setOnClickListener(null);
    llBottomEditView = null;
    llBottomTutorialView.setOnClickListener(null);
    llBottomTutorialView = null;
    btnNoNetView.setOnClickListener(null);
    btnNoNetView = null;
  }
}
