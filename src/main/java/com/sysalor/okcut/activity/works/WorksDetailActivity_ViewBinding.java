/*
 * Connects WorksDetailActivity's annotated fields to the views in its layout and sends clicks on
 * seven views to onViewClicked. The constructor looks up each view, assigns the fields and
 * installs a debouncing listener on each clickable view, keeping a reference to it. unbind clears
 * the fields and removes those listeners, and it must be called at most once. The fields it sets
 * match the activity's field list one for one, so adding a bound view needs a change on both
 * sides.
 */
package com.sysalor.okcut.activity.works;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.MaskImageView;
import com.sysalor.okcut.view.photoView.PhotoView;

public class WorksDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private WorksDetailActivity target;

  /**
   * Holds the iv_menu view so unbind can remove its click listener.
   */
  private View view2131296771;

  /**
   * Holds the ll_left (delete) view for listener removal.
   */
  private View view2131296870;

  /**
   * Holds the ll_center (share) view for listener removal.
   */
  private View view2131296864;

  /**
   * Holds the ll_right view for listener removal.
   */
  private View view2131296874;

  /**
   * Holds the iv_back view, which has a click listener but no field.
   */
  private View view2131296688;

  /**
   * Holds the tv_set_wallpaper view, which has a click listener but no field.
   */
  private View view2131297260;

  /**
   * Holds the tv_more_info view, which has a click listener but no field.
   */
  private View view2131297220;

  @UiThread
  public WorksDetailActivity_ViewBinding(final WorksDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the layout lacks the id or the view has another type, so
    // a layout mismatch fails here and not later.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onViewClicked'");
    target.ivMenu = Utils.castView(view, R.id.iv_menu, "field 'ivMenu'", AutomatiColorImageView.class);
    view2131296771 = view;
    // DebouncingOnClickListener filters out rapid repeated taps, so a double tap on a button does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", LinearLayoutCompat.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.pv = Utils.findRequiredViewAsType(source, R.id.pv, "field 'pv'", PhotoView.class);
    target.vBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'vBottom'");
    view = Utils.findRequiredView(source, R.id.ll_left, "field 'llLeft' and method 'onViewClicked'");
    target.llLeft = Utils.castView(view, R.id.ll_left, "field 'llLeft'", LinearLayout.class);
    view2131296870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", MaskImageView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ll_center, "field 'llCenter' and method 'onViewClicked'");
    target.llCenter = Utils.castView(view, R.id.ll_center, "field 'llCenter'", LinearLayout.class);
    view2131296864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCenter = Utils.findRequiredViewAsType(source, R.id.iv_center, "field 'ivCenter'", MaskImageView.class);
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ll_right, "field 'llRight' and method 'onViewClicked'");
    target.llRight = Utils.castView(view, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    view2131296874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", MaskImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", AppCompatTextView.class);
    // The back, wallpaper and info views are only looked up to receive the shared click handler.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131296688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_set_wallpaper, "method 'onViewClicked'");
    view2131297260 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_info, "method 'onViewClicked'");
    view2131297220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksDetailActivity target = this.target;
    // Calling unbind a second time fails here instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field means the activity holds no view references once unbound.
    target.tvTitle = null;
    target.ivMenu = null;
    target.llMenu = null;
    target.rv = null;
    target.pv = null;
    target.vBottom = null;
    target.llLeft = null;
    target.ivLeft = null;
    target.tvLeft = null;
    target.llCenter = null;
    target.ivCenter = null;
    target.tvCenter = null;
    target.llRight = null;
    target.ivRight = null;
    target.tvRight = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the activity.
    view2131296771.setOnClickListener(null);
    view2131296771 = null;
    view2131296870.setOnClickListener(null);
    view2131296870 = null;
    view2131296864.setOnClickListener(null);
    view2131296864 = null;
    view2131296874.setOnClickListener(null);
    view2131296874 = null;
    view2131296688.setOnClickListener(null);
    view2131296688 = null;
    view2131297260.setOnClickListener(null);
    view2131297260 = null;
    view2131297220.setOnClickListener(null);
    view2131297220 = null;
  }
}
