/*
 * Looks up the waiting dialog's icon and message views by id and stores them in its fields,
 * failing if either is missing or has the wrong type. unbind clears both fields and may be called
 * only once.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class PictureCutWaitDialog_ViewBinding implements Unbinder {
  private PictureCutWaitDialog target;

  @UiThread
  public PictureCutWaitDialog_ViewBinding(PictureCutWaitDialog target, View source) {
    this.target = target;

    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", AppCompatImageView.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureCutWaitDialog target = this.target;
    // A cleared binding has a null target, so a repeated unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLoading = null;
    target.tvLoading = null;
  }
}
