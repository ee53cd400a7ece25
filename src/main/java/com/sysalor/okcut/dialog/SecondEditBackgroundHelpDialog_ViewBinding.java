/*
 * The constructor puts the video view straight into the dialog's videoView field and wires the
 * close button to onViewClicked; unbind clears that field and the listener, and throws if it is
 * called twice.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

/**
 * Binds the help video and sends clicks on the close button, which has no field, to
 * onViewClicked.
 */
public class SecondEditBackgroundHelpDialog_ViewBinding implements Unbinder {
  private SecondEditBackgroundHelpDialog target;

  private View ivCloseView;

  @UiThread
  public SecondEditBackgroundHelpDialog_ViewBinding(final SecondEditBackgroundHelpDialog target, View source) {
    this.target = target;

    View view;
    // Throws if video_view is missing or is not a VideoView, so the field is non-null once binding
    // succeeds.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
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
    // Read into a local first because this.target is nulled before the dialog's field is cleared
    // through it.
    SecondEditBackgroundHelpDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
