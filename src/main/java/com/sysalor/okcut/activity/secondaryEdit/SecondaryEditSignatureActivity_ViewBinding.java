/*
 * Binds the signature-editing activity's layout views to its fields and sends clicks on four of
 * them (reset, close, done and colour picker) to the activity's single onViewClicked method. The
 * constructor looks up each required view in source, casts it to the field's type, stores it on
 * the target and, for the clickable ones, also keeps the view here. Keeping those views lets
 * unbind later detach their listeners. unbind may run only once per binding: it clears every bound
 * field on the target, removes the four listeners and throws if called again.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.point.HandWriteView;

public class SecondaryEditSignatureActivity_ViewBinding implements Unbinder {
  private SecondaryEditSignatureActivity target;

  /**
   * Each clickable view is held here only so unbind can remove its click listener after the
   * target's fields are cleared.
   */
  private View viewClose;

  private View viewReset;

  private View viewDone;

  private View viewColorPicker;

  @UiThread
  public SecondaryEditSignatureActivity_ViewBinding(final SecondaryEditSignatureActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type fails here with an exception naming the field, so
    // the layout must contain every id used below.
    target.flEdit = Utils.findRequiredViewAsType(source, R.id.fl_edit, "field 'flEdit'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_reset, "field 'ivReset' and method 'onViewClicked'");
    target.ivReset = Utils.castView(view, R.id.iv_reset, "field 'ivReset'", AppCompatImageView.class);
    viewReset = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap on reset runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four clickable views share this handler, so onViewClicked must tell them apart by
        // the id of v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", AutomatiColorImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'ivDone' and method 'onViewClicked'");
    target.ivDone = Utils.castView(view, R.id.iv_done, "field 'ivDone'", AutomatiColorImageView.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.clBottombar = Utils.findRequiredViewAsType(source, R.id.cl_bottombar, "field 'clBottombar'", ConstraintLayout.class);
    // The field name differs from the id's wording, so the description string names the field as
    // declared on the activity.
    view = Utils.findRequiredView(source, R.id.iv_color_picker, "field 'mColorPickerImageView' and method 'onViewClicked'");
    target.mColorPickerImageView = Utils.castView(view, R.id.iv_color_picker, "field 'mColorPickerImageView'", AppCompatImageView.class);
    viewColorPicker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'mTvSign'", AppCompatTextView.class);
    target.mHandWrite = Utils.findRequiredViewAsType(source, R.id.hand_write_view, "field 'mHandWrite'", HandWriteView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondaryEditSignatureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before anything else, so a second unbind hits the guard above instead
    // of touching cleared fields.
    this.target = null;

    target.flEdit = null;
    target.ivReset = null;
    target.ivClose = null;
    target.ivDone = null;
    target.clBottombar = null;
    target.mColorPickerImageView = null;
    target.mTvSign = null;
    target.mHandWrite = null;

    // Detaching listeners stops a late click from calling onViewClicked on an activity whose view
    // fields are already null.
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewColorPicker.setOnClickListener(null);
    viewColorPicker = null;
  }
}
