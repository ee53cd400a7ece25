/*
 * Wires WorksActivity's views to a source view. The constructor finds each required id, casts it
 * into the activity's field, and gives the four clickable views debouncing listeners that all
 * forward to onViewClicked. unbind reverses this: it clears the fields and detaches those
 * listeners, and it may run only once.
 */
package com.sysalor.okcut.activity.works;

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

public class WorksActivity_ViewBinding implements Unbinder {
  private WorksActivity target;

  /**
   * Keeps references to the four clickable views so that unbind can remove their listeners.
   * top_works has no matching field in the activity.
   */
  private View ivBackView;
  private View ivDeleteView;
  private View ivOkView;
  private View topWorksView;

  @UiThread
  public WorksActivity_ViewBinding(final WorksActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is missing from the layout.
    // castView then checks that the view is the expected type.
    view = Utils.findRequiredView(source, R.id.iv_left_top, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_left_top, "field 'ivBack'", AutomatiColorImageView.class);
    ivBackView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center_top, "field 'tvCenter'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_center_right_top, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.iv_center_right_top, "field 'ivDelete'", AutomatiColorImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_top, "field 'ivOk' and method 'onViewClicked'");
    target.ivOk = Utils.castView(view, R.id.iv_right_top, "field 'ivOk'", AutomatiColorImageView.class);
    ivOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tl = Utils.findRequiredViewAsType(source, R.id.tl_works, "field 'tl'", TabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp_works, "field 'vp'", PerformDragViewPager.class);
    target.rlAdBanner = Utils.findRequiredViewAsType(source, R.id.rl_ad_banner, "field 'rlAdBanner'", RelativeLayout.class);
    // top_works is looked up only to attach its click listener, not to fill a field.
    view = Utils.findRequiredView(source, R.id.top_works, "method 'onViewClicked'");
    topWorksView = view;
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
    WorksActivity target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvCenter = null;
    target.ivDelete = null;
    target.ivOk = null;
    target.tl = null;
    target.vp = null;
    target.rlAdBanner = null;

    // Detaching each listener before dropping the reference releases the anonymous listeners that
    // point back to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    ivOkView.setOnClickListener(null);
    ivOkView = null;
    topWorksView.setOnClickListener(null);
    topWorksView = null;
  }
}
