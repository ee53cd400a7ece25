/*
 * Connects the album screen's top bar to SecondaryEditAlbumActivity. The constructor finds the
 * back, title and done views and casts them into the activity's fields. Back and done share one
 * click method. unbind reverses all of this and can run only once.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;

/**
 * Binds the three top-bar views and routes back and done to onClicked. The clicked views are kept
 * in fields so unbind can detach their listeners.
 */
public class SecondaryEditAlbumActivity_ViewBinding implements Unbinder {
  private SecondaryEditAlbumActivity target;

  /**
   * Held only for unbind, which removes its listener.
   */
  private View viewIvLeftTop;

  private View viewTvRightTop;

  @UiThread
  public SecondaryEditAlbumActivity_ViewBinding(final SecondaryEditAlbumActivity target,
      View source) {
    this.target = target;

    View view;
    // Found once as a plain View, so the same instance is cast into the field and given the
    // listener; castView throws if it is not the expected type.
    view = Utils.findRequiredView(source, R.id.iv_left_top, "field 'ivBack' and method 'onClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_left_top, "field 'ivBack'", AutomatiColorImageView.class);
    viewIvLeftTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both listeners call the same method, which tells back from done by the view id.
        target.onClicked(v);
      }
    });
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center_top, "field 'tvCenter'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right_top, "field 'tvDone' and method 'onClicked'");
    target.tvDone = Utils.castView(view, R.id.tv_right_top, "field 'tvDone'", AppCompatTextView.class);
    viewTvRightTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondaryEditAlbumActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvCenter = null;
    target.tvDone = null;

    viewIvLeftTop.setOnClickListener(null);
    viewIvLeftTop = null;
    viewTvRightTop.setOnClickListener(null);
    viewTvRightTop = null;
  }
}
