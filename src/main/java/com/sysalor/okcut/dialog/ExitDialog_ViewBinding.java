/*
 * Connects an ExitDialog to its layout. The constructor finds each required view by id, casts it
 * to AppCompatTextView and stores it on the dialog. For the three buttons it also installs a
 * debouncing click listener that forwards to onViewClicked. unbind later reverses these steps
 * exactly once.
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

/**
 * Binds all four text views. Cancel, sure and neutral forward clicks to onViewClicked, and unbind
 * clears their listeners.
 */
public class ExitDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings were already cleared, and a second unbind
   * throws.
   */
  private ExitDialog target;

  /**
   * Held apart from target.tvCancel so that unbind can still reach the view after clearing the
   * dialog's fields.
   */
  private View cancelView;

  private View sureView;

  private View neutralView;

  @UiThread
  public ExitDialog_ViewBinding(ExitDialog target, View source) {
    this.target = target;

    View view;
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    // The same view backs both the field and the click handler, so it is looked up once and then
    // cast; the description string names both uses for the error message.
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", AppCompatTextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", AppCompatTextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_neutral, "field 'tvNeutral' and method 'onViewClicked'");
    target.tvNeutral = Utils.castView(view, R.id.tv_neutral, "field 'tvNeutral'", AppCompatTextView.class);
    neutralView = view;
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
    ExitDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvCancel = null;
    target.tvSure = null;
    target.tvNeutral = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
    neutralView.setOnClickListener(null);
    neutralView = null;
  }
}
