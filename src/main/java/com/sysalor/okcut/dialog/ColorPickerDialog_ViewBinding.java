/*
 * Connects ColorPickerDialog to its layout: it assigns the wheel, palette list, swatch, OK button
 * and close view, and loads the default_palette array. The OK and close views are wired to the
 * dialog's onClick. unbind() nulls the fields and removes both listeners, so the dialog can no
 * longer be reached through them.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.ColorPicker;

public class ColorPickerDialog_ViewBinding implements Unbinder {
  private ColorPickerDialog target;

  private View btnOkView;

  private View closeView;

  @UiThread
  public ColorPickerDialog_ViewBinding(ColorPickerDialog target, View source) {
    this.target = target;

    View view;
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.colorpicker, "field 'colorPicker'", ColorPicker.class);
    // The view is kept both as the dialog's field and in btnOkView, so unbind can detach its
    // listener after the field has been nulled.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", AppCompatButton.class);
    btnOkView = view;
    // DebouncingOnClickListener ignores a second click posted before the first one is handled, so
    // a double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRvColor = Utils.findRequiredViewAsType(source, R.id.rv_color, "field 'mRvColor'", RecyclerView.class);
    target.mCurrentColor = Utils.findRequiredViewAsType(source, R.id.iv_currentColor, "field 'mCurrentColor'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", AppCompatImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The string array is read straight from resources; no view lookup is needed for it.
    target.defaultPalettes = source.getContext().getResources().getStringArray(R.array.default_palette);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorPickerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorPicker = null;
    target.btnOk = null;
    target.mRvColor = null;
    target.mCurrentColor = null;
    target.mClose = null;

    // Removing the listeners drops their reference to the dialog held by views that may outlive
    // it.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
