/*
 * Binds MaterialManagementFragment's single RecyclerView field from its layout and clears it again
 * on unbind. Calling unbind a second time throws.
 */
package com.sysalor.okcut.fragment.materialCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class MaterialManagementFragment_ViewBinding implements Unbinder {
  private MaterialManagementFragment target;

  @UiThread
  public MaterialManagementFragment_ViewBinding(MaterialManagementFragment target, View source) {
    this.target = target;

    // Fails at once if R.id.RecyclerView is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialManagementFragment target = this.target;
    // A null target means the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
