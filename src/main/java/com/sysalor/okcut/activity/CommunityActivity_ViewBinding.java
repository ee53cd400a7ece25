/*
 * Wires CommunityActivity to its layout. The constructor looks up five views by id, casts them and
 * stores them in the activity's fields, and gives the back icon a debounced click that calls
 * onViewClicked. unbind reverses all of this and may run only once.
 */
package com.sysalor.okcut.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.SmileyLoadingView;

public class CommunityActivity_ViewBinding implements Unbinder {
  private CommunityActivity target;

  private View ivBackView;

  @UiThread
  public CommunityActivity_ViewBinding(CommunityActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_left_top, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_left_top, "field 'ivBack'", AutomatiColorImageView.class);
    // Kept separately so unbind can remove the click listener after the activity field has been
    // cleared.
    ivBackView = view;
    // The debouncing listener drops clicks that follow too closely, so a quick double tap triggers
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center_top, "field 'tvCenter'", AppCompatTextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_community, "field 'rv'", RecyclerView.class);
    target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", FrameLayout.class);
    target.slvLoading = Utils.findRequiredViewAsType(source, R.id.slv_loading, "field 'slvLoading'", SmileyLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvCenter = null;
    target.rv = null;
    target.flLoading = null;
    target.slvLoading = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
