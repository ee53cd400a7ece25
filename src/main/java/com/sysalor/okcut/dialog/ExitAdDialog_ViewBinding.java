/*
 * Connects an ExitAdDialog to its layout. The constructor stores the ad scroll view and the exit
 * text view on the dialog and sends clicks on the no and yes containers to its onViewClicked,
 * which branches on view id. Each required lookup throws an exception naming the field or method
 * if the layout lacks that id. unbind runs once, clearing the listeners and all references.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.MaxHeightLimitScrollView;

public class ExitAdDialog_ViewBinding implements Unbinder {
  private ExitAdDialog target;

  /**
   * Kept only so that unbind can remove the listener it set.
   */
  private View noView;

  private View yesView;

  @UiThread
  public ExitAdDialog_ViewBinding(ExitAdDialog target, View source) {
    this.target = target;

    View view;
    target.svAd = Utils.findRequiredViewAsType(source, R.id.sv_dialog_ad_exit, "field 'svAd'", MaxHeightLimitScrollView.class);
    target.tvExit = Utils.findRequiredViewAsType(source, R.id.tv_exit_dialog_ad_exit, "field 'tvExit'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.fl_no_dialog_ad_exit, "method 'onViewClicked'");
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_yes_dialog_ad_exit, "method 'onViewClicked'");
    yesView = view;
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
    ExitAdDialog target = this.target;
    // A second call throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svAd = null;
    target.tvExit = null;

    noView.setOnClickListener(null);
    noView = null;
    yesView.setOnClickListener(null);
    yesView = null;
  }
}
