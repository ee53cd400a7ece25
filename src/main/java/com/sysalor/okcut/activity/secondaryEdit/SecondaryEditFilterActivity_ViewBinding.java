/*
 * Butter Knife view binding for SecondaryEditFilterActivity. The constructor finds each required
 * view by id, assigns it to the activity's field, and routes the close and done buttons to
 * onClickListener through debouncing listeners. unbind reverses this by nulling those fields and
 * detaching both listeners.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.EditGLSurfaceView;
import com.sysalor.okcut.view.SmileyLoadingView;

public class SecondaryEditFilterActivity_ViewBinding implements Unbinder {
  private SecondaryEditFilterActivity target;

  /**
   * The button views are kept so unbind can detach their click listeners.
   */
  private View closeView;

  private View doneView;

  @UiThread
  public SecondaryEditFilterActivity_ViewBinding(final SecondaryEditFilterActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout lacks the id or the view has a different type;
    // the quoted text names the field in that error.
    target.flEdit = Utils.findRequiredViewAsType(source, R.id.fl_edit, "field 'flEdit'", FrameLayout.class);
    target.mFilterTitleRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_filter_title, "field 'mFilterTitleRecyclerView'", RecyclerView.class);
    target.mFilterRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_filter, "field 'mFilterRecyclerView'", RecyclerView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", EditGLSurfaceView.class);
    target.mClLoadingView = Utils.findRequiredViewAsType(source, R.id.cl_layout_loading, "field 'mClLoadingView'", ConstraintLayout.class);
    target.mSmileLoadingView = Utils.findRequiredViewAsType(source, R.id.slv_loading, "field 'mSmileLoadingView'", SmileyLoadingView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickListener'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_done, "method 'onClickListener'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondaryEditFilterActivity target = this.target;
    // A second call finds target already null and throws, so unbind can run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flEdit = null;
    target.mFilterTitleRecyclerView = null;
    target.mFilterRecyclerView = null;
    target.surfaceView = null;
    target.mClLoadingView = null;
    target.mSmileLoadingView = null;

    closeView.setOnClickListener(null);
    closeView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
