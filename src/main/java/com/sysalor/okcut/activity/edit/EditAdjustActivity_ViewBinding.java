/*
 * Connects EditAdjustActivity's annotated fields to views in the inflated layout. The constructor
 * looks up each required id in source, checks the view's type and assigns it straight into the
 * activity's package-private fields. unbind later sets the same fields to null and drops the
 * target.
 */
package com.sysalor.okcut.activity.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.EditGLSurfaceView;

public class EditAdjustActivity_ViewBinding implements Unbinder {
  private EditAdjustActivity target;

  @UiThread
  public EditAdjustActivity_ViewBinding(EditAdjustActivity target, View source) {
    this.target = target;

    target.switchGroup = Utils.findRequiredViewAsType(source, R.id.switch_group, "field 'switchGroup'", Group.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", AppCompatTextView.class);
    target.glPicture = Utils.findRequiredViewAsType(source, R.id.gl_picture, "field 'glPicture'", EditGLSurfaceView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.adjust_radiogroup, "field 'mRadioGroup'", RadioGroup.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.sb_bottom_progress, "field 'seekBar'", SeekBar.class);
    target.rbContrast = Utils.findRequiredViewAsType(source, R.id.adjust_radio_contrast, "field 'rbContrast'", RadioButton.class);
    target.rbExposure = Utils.findRequiredViewAsType(source, R.id.adjust_radio_exposure, "field 'rbExposure'", RadioButton.class);
    target.rbSaturation = Utils.findRequiredViewAsType(source, R.id.adjust_radio_saturation, "field 'rbSaturation'", RadioButton.class);
    target.rbSharpness = Utils.findRequiredViewAsType(source, R.id.adjust_radio_sharpness, "field 'rbSharpness'", RadioButton.class);
    target.rbBright = Utils.findRequiredViewAsType(source, R.id.adjust_radio_bright, "field 'rbBright'", RadioButton.class);
    target.rbVignette = Utils.findRequiredViewAsType(source, R.id.adjust_radio_vignette, "field 'rbVignette'", RadioButton.class);
    target.rbMonochrome = Utils.findRequiredViewAsType(source, R.id.adjust_radio_black_withe, "field 'rbMonochrome'", RadioButton.class);
    target.btn_switch_on = Utils.findRequiredViewAsType(source, R.id.btn_switch_on, "field 'btn_switch_on'", AppCompatButton.class);
    target.btn_switch_off = Utils.findRequiredViewAsType(source, R.id.btn_switch_off, "field 'btn_switch_off'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second unbind finds null and throws instead of
    // clearing twice.
    EditAdjustActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field releases the views; the activity must not use them after this call.
    target.switchGroup = null;
    target.mTitle = null;
    target.glPicture = null;
    target.mRadioGroup = null;
    target.seekBar = null;
    target.rbContrast = null;
    target.rbExposure = null;
    target.rbSaturation = null;
    target.rbSharpness = null;
    target.rbBright = null;
    target.rbVignette = null;
    target.rbMonochrome = null;
    target.btn_switch_on = null;
    target.btn_switch_off = null;
  }
}
