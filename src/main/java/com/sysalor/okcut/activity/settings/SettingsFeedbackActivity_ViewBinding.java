/*
 * Carries out the view bindings declared on the feedback activity. The constructor looks up twelve
 * required views and assigns each to its field, failing if any id is missing or has the wrong
 * type. Five of them (back, the three category views and send) get debounced click listeners that
 * all forward to onViewClicked, and those five views are also kept here. unbind nulls the twelve
 * fields and then detaches the five listeners. It may be called only once.
 */
package com.sysalor.okcut.activity.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;

public class SettingsFeedbackActivity_ViewBinding implements Unbinder {
  private SettingsFeedbackActivity target;

  /**
   * These five views are kept only so unbind can remove their click listeners.
   */
  private View viewBack;

  private View viewCategory1;

  private View viewCategory2;

  private View viewCategory3;

  private View viewSend;

  @UiThread
  public SettingsFeedbackActivity_ViewBinding(final SettingsFeedbackActivity target, View source) {
    this.target = target;

    View view;
    // The view is first found untyped and then cast, so the same reference can also be stored in
    // viewBack for listener cleanup.
    view = Utils.findRequiredView(source, R.id.iv_left_top, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_left_top, "field 'ivBack'", AutomatiColorImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Non-clickable views are found and cast in one call, and nothing is kept here for them.
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center_top, "field 'tvCenter'", AppCompatTextView.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv_fragment_feedback, "field 'sv'", ScrollView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email_fragment_feedback, "field 'etEmail'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_category_1_fragment_feedback, "field 'tvCategory1' and method 'onViewClicked'");
    target.tvCategory1 = Utils.castView(view, R.id.tv_category_1_fragment_feedback, "field 'tvCategory1'", AppCompatTextView.class);
    viewCategory1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_category_2_fragment_feedback, "field 'tvCategory2' and method 'onViewClicked'");
    target.tvCategory2 = Utils.castView(view, R.id.tv_category_2_fragment_feedback, "field 'tvCategory2'", AppCompatTextView.class);
    viewCategory2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_category_3_fragment_feedback, "field 'tvCategory3' and method 'onViewClicked'");
    target.tvCategory3 = Utils.castView(view, R.id.tv_category_3_fragment_feedback, "field 'tvCategory3'", AppCompatTextView.class);
    viewCategory3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content_fragment_feedback, "field 'etContent'", AppCompatEditText.class);
    target.tvOsInfo = Utils.findRequiredViewAsType(source, R.id.tv_os_info_fragment_feedback, "field 'tvOsInfo'", AppCompatTextView.class);
    target.tvVersionInfo = Utils.findRequiredViewAsType(source, R.id.tv_version_info_fragment_feedback, "field 'tvVersionInfo'", AppCompatTextView.class);
    target.tvDeviceInfo = Utils.findRequiredViewAsType(source, R.id.tv_device_info_fragment_feedback, "field 'tvDeviceInfo'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_fragment_feedback, "field 'btn' and method 'onViewClicked'");
    target.btn = Utils.castView(view, R.id.btn_fragment_feedback, "field 'btn'", AppCompatButton.class);
    viewSend = view;
    // A click on send reaches onViewClicked, which decides from the button's selected state
    // whether to submit.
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
    SettingsFeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a repeated unbind into an IllegalStateException instead of a
    // second clearing pass.
    this.target = null;

    target.ivBack = null;
    target.tvCenter = null;
    target.sv = null;
    target.etEmail = null;
    target.tvCategory1 = null;
    target.tvCategory2 = null;
    target.tvCategory3 = null;
    target.etContent = null;
    target.tvOsInfo = null;
    target.tvVersionInfo = null;
    target.tvDeviceInfo = null;
    target.btn = null;

    // Without this removal, a click arriving after unbind would call onViewClicked on an activity
    // whose fields are already null.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCategory1.setOnClickListener(null);
    viewCategory1 = null;
    viewCategory2.setOnClickListener(null);
    viewCategory2 = null;
    viewCategory3.setOnClickListener(null);
    viewCategory3 = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
