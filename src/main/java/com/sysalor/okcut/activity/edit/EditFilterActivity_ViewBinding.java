/*
 * ButterKnife binding for EditFilterActivity: the constructor finds the two GL surfaces and the
 * RecyclerView by id, failing if any is missing or of the wrong type. unbind nulls all three
 * fields and drops the target.
 */
package com.sysalor.okcut.activity.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.EditGLSurfaceView;

public class EditFilterActivity_ViewBinding implements Unbinder {
  private EditFilterActivity target;

  @UiThread
  public EditFilterActivity_ViewBinding(EditFilterActivity target, View source) {
    this.target = target;

    target.svBg = Utils.findRequiredViewAsType(source, R.id.sv_filter, "field 'svBg'", EditGLSurfaceView.class);
    target.svBottom = Utils.findRequiredViewAsType(source, R.id.sv_bottom, "field 'svBottom'", EditGLSurfaceView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_filter, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFilterActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svBg = null;
    target.svBottom = null;
    target.rv = null;
  }
}
