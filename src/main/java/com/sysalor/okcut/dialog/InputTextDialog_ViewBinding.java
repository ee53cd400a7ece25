/*
 * Wires an InputTextDialog to its inflated layout. The constructor looks up the close frame, the
 * text field and the OK frame by id and stores them in the dialog's fields. Clicks on both frames
 * go to the dialog's onViewClicked. unbind reverses this exactly once.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class InputTextDialog_ViewBinding implements Unbinder {
  private InputTextDialog target;

  /**
   * Kept so unbind can detach the close frame's listener after the dialog's own field has been
   * nulled.
   */
  private View closeView;

  private View okView;

  @UiThread
  public InputTextDialog_ViewBinding(final InputTextDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks this id, so a layout without the frame fails at bind
    // time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.fl_close_create_font, "field 'flCloseCreateFont' and method 'onViewClicked'");
    target.flCloseCreateFont = Utils.castView(view, R.id.fl_close_create_font, "field 'flCloseCreateFont'", FrameLayout.class);
    closeView = view;
    // Both frames share one handler, so onViewClicked must tell them apart by the view it is
    // given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etCreateFont = Utils.findRequiredViewAsType(source, R.id.et_create_font, "field 'etCreateFont'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fl_ok_create_font, "field 'flOkCreateFont' and method 'onViewClicked'");
    target.flOkCreateFont = Utils.castView(view, R.id.fl_ok_create_font, "field 'flOkCreateFont'", FrameLayout.class);
    okView = view;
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
    InputTextDialog target = this.target;
    // A second unbind throws here, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flCloseCreateFont = null;
    target.etCreateFont = null;
    target.flOkCreateFont = null;

    closeView.setOnClickListener(null);
    closeView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
