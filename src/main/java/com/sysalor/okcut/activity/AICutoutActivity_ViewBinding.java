/*
 * Fills the six @BindView fields of AICutoutActivity from a root view and clears them again. The
 * constructor looks up each id in the source view with findRequiredViewAsType, which fails with
 * the given field description when the view is missing or of the wrong type. unbind nulls the
 * fields and drops the target, so it can succeed only once.
 */
package com.sysalor.okcut.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.grav.GravView;
import com.sysalor.okcut.view.SmileyLoadingView;

public class AICutoutActivity_ViewBinding implements Unbinder {
  private AICutoutActivity target;

  @UiThread
  public AICutoutActivity_ViewBinding(AICutoutActivity target, View source) {
    this.target = target;

    target.ivSrcImage = Utils.findRequiredViewAsType(source, R.id.iv_src_image, "field 'ivSrcImage'", AppCompatImageView.class);
    target.gvWaitAnim = Utils.findRequiredViewAsType(source, R.id.gv_wait_anim, "field 'gvWaitAnim'", GravView.class);
    target.flAnim = Utils.findRequiredViewAsType(source, R.id.fl_anim, "field 'flAnim'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", FrameLayout.class);
    target.slvLoading = Utils.findRequiredViewAsType(source, R.id.slv_loading, "field 'slvLoading'", SmileyLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AICutoutActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSrcImage = null;
    target.gvWaitAnim = null;
    target.flAnim = null;
    target.tvTitle = null;
    target.flLoading = null;
    target.slvLoading = null;
  }
}
