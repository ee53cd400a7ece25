/*
 * Binds the PhotoView of a PictureViewActivity to its photoView field and clears it in unbind(),
 * which throws IllegalStateException if called a second time.
 */
package com.sysalor.okcut.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.photoView.PhotoView;

public class PictureViewActivity_ViewBinding implements Unbinder {
  private PictureViewActivity target;

  @UiThread
  public PictureViewActivity_ViewBinding(PictureViewActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if the layout lacks R.id.photoView or that view is not a
    // PhotoView.
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'photoView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
  }
}
