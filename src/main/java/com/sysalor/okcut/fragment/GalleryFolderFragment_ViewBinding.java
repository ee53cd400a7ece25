/*
 * Assigns GalleryFolderFragment's two bound fields from the inflated layout and nulls them again
 * on unbind. findRequiredViewAsType fails if either id is missing or its view has the wrong type.
 * unbind may be called only once per binding.
 */
package com.sysalor.okcut.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.MaskImageView;

public class GalleryFolderFragment_ViewBinding implements Unbinder {
  private GalleryFolderFragment target;

  @UiThread
  public GalleryFolderFragment_ViewBinding(GalleryFolderFragment target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.iv_folder_back, "field 'mBack'", MaskImageView.class);
    target.mRvFolder = Utils.findRequiredViewAsType(source, R.id.rv_folder_activity_gallery, "field 'mRvFolder'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryFolderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes any second unbind call fail the check above instead of nulling
    // the fields again.
    this.target = null;

    target.mBack = null;
    target.mRvFolder = null;
  }
}
