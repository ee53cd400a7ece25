/*
 * Binds PipEditActivity's views from an inflated layout. The constructor looks up each required
 * view by id and stores it in the activity's fields. It also hooks the close and done buttons to
 * the activity's onViewClicked through debouncing listeners. unbind reverses this by nulling the
 * fields and removing both listeners, and it may run only once per binding.
 */
package com.sysalor.okcut.activity.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.EditGLSurfaceView;

public class PipEditActivity_ViewBinding implements Unbinder {
  private PipEditActivity target;

  /**
   * Kept so unbind can detach the close listener; the activity's own ivClose field is nulled
   * before the listeners are removed.
   */
  private View closeView;

  private View doneView;

  @UiThread
  public PipEditActivity_ViewBinding(final PipEditActivity target, View source) {
    this.target = target;

    View view;
    target.svFg = Utils.findRequiredViewAsType(source, R.id.sv_fg_pip, "field 'svFg'", EditGLSurfaceView.class);
    target.rvBottom = Utils.findRequiredViewAsType(source, R.id.rv_pip, "field 'rvBottom'", RecyclerView.class);
    // The id must exist in the layout, otherwise the ButterKnife lookup fails with an error naming
    // this field and method.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", AutomatiColorImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'ivDone' and method 'onViewClicked'");
    target.ivDone = Utils.castView(view, R.id.iv_done, "field 'ivDone'", AutomatiColorImageView.class);
    doneView = view;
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
    PipEditActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svFg = null;
    target.rvBottom = null;
    target.ivClose = null;
    target.tvBottom = null;
    target.ivDone = null;

    closeView.setOnClickListener(null);
    closeView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
