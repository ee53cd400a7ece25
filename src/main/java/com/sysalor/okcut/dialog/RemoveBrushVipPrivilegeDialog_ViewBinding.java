/*
 * Wires RemoveBrushVipPrivilegeDialog to its layout. The constructor fills the videoView and
 * tvBottom fields and gives iv_close and cl_go one click listener each, both calling onViewClicked
 * with the tapped view. The close and go views are kept so that unbind can detach their listeners
 * after it nulls the fields.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class RemoveBrushVipPrivilegeDialog_ViewBinding implements Unbinder {
  private RemoveBrushVipPrivilegeDialog target;

  private View closeView;

  private View goView;

  @UiThread
  public RemoveBrushVipPrivilegeDialog_ViewBinding(final RemoveBrushVipPrivilegeDialog target,
                                                   View source) {
    this.target = target;

    View view;
    // Each lookup fails with its quoted description when the view is missing or has another type.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The same view variable is reused, so closeView has to be saved before this reassignment.
    view = Utils.findRequiredView(source, R.id.cl_go, "method 'onViewClicked'");
    goView = view;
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
    RemoveBrushVipPrivilegeDialog target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.tvBottom = null;

    closeView.setOnClickListener(null);
    closeView = null;
    goView.setOnClickListener(null);
    goView = null;
  }
}
