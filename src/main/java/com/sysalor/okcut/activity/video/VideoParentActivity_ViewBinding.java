/*
 * ButterKnife binder for VideoParentActivity. The constructor looks up the three views in source
 * and assigns them to the activity's fields. It also routes back-icon clicks to onViewClicked
 * through a debouncing listener. unbind clears those fields and the click listener, and throws if
 * called a second time.
 */
package com.sysalor.okcut.activity.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;

public class VideoParentActivity_ViewBinding implements Unbinder {
  private VideoParentActivity target;

  private View ivBackView;
  @UiThread
  public VideoParentActivity_ViewBinding(VideoParentActivity target, View source) {
    this.target = target;
    // findRequiredView throws, naming the field and method in the message, when the id is not in
    // the layout.
    View view = Utils.findRequiredView(source, R.id.iv_left_top, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_left_top, "field 'ivBack'", AutomatiColorImageView.class);
    ivBackView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // triggers one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center_top, "field 'tvCenter'", AppCompatTextView.class);
    target.parentView = Utils.findRequiredViewAsType(source, R.id.fl_video_parent, "field 'parentView'", FrameLayout.class);
  }
  @Override
  @CallSuper
  public void unbind() {
    VideoParentActivity target = this.target;
    // Setting target to null marks the binding as cleared; a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.ivBack = null;
    target.tvCenter = null;
    target.parentView = null;
    // ivBackView is kept only so its listener can be removed here.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
