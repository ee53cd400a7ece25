/*
 * Shows a feedback form where the user picks one of three categories, types an email and a
 * message, and sees the OS, app version and device lines that are sent with it. The send button's
 * selected state works as its enabled flag. A text watcher on the message field sets it, and a
 * click while it is unselected shows a hint toast instead of sending. Sending calls
 * MaterialRepository.sendFeedback with the form values and an observer. A non-null result resets
 * the form and shows a success toast, while an error shows a failure toast. onCreate binds views
 * first, then initialises the title, the watcher and the default category, and then loads the
 * device text.
 */
package com.sysalor.okcut.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.Version;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.util.DeviceUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;

public class SettingsFeedbackActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.iv_left_top)
    AutomatiColorImageView ivBack;
    @BindView(R.id.tv_center_top)
    AppCompatTextView tvCenter;
    @BindView(R.id.sv_fragment_feedback)
    ScrollView sv;
    @BindView(R.id.et_email_fragment_feedback)
    AppCompatEditText etEmail;

    @BindView(R.id.tv_category_1_fragment_feedback)
    AppCompatTextView tvCategory1;
    @BindView(R.id.tv_category_2_fragment_feedback)
    AppCompatTextView tvCategory2;
    @BindView(R.id.tv_category_3_fragment_feedback)
    AppCompatTextView tvCategory3;
    @BindView(R.id.et_content_fragment_feedback)
    AppCompatEditText etContent;

    @BindView(R.id.tv_os_info_fragment_feedback)
    AppCompatTextView tvOsInfo;
    @BindView(R.id.tv_version_info_fragment_feedback)
    AppCompatTextView tvVersionInfo;
    @BindView(R.id.tv_device_info_fragment_feedback)
    AppCompatTextView tvDeviceInfo;

    @BindView(R.id.btn_fragment_feedback)
    AppCompatButton btn;

    /**
     * Holds 1, 2 or 3, matching the selected category view, and is passed unchanged to
     * sendFeedback.
     */
    private int categoryType = 1;
    /**
     * Filled once by loadDeviceInfo and reused by submitFeedback, so the values sent match the
     * text shown on screen.
     */
    private String osInfo = "";
    private String deviceInfo = "";

    private InputMethodManager inputMethodManager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsFeedbackActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_feedback);
        // Binding must come before initTypePrefix and loadDeviceInfo, which both use the bound
        // fields.
        ButterKnife.bind(this);

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        initTypePrefix();
        loadDeviceInfo();
    }

    @Override
    public void onBackPressed() {
        //隐藏软键盘
        inputMethodManager.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
        finish();
    }

    @OnClick({R.id.iv_left_top, R.id.tv_category_1_fragment_feedback, R.id.tv_category_2_fragment_feedback, R.id.tv_category_3_fragment_feedback, R.id.btn_fragment_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_top:
                onBackPressed();
                break;
            case R.id.tv_category_1_fragment_feedback:
                // The three category views act as a radio group: each branch selects one view,
                // deselects the other two and records its number.
                tvCategory1.setSelected(true);
                tvCategory2.setSelected(false);
                tvCategory3.setSelected(false);
                categoryType = 1;
                break;
            case R.id.tv_category_2_fragment_feedback:
                tvCategory1.setSelected(false);
                tvCategory2.setSelected(true);
                tvCategory3.setSelected(false);
                categoryType = 2;
                break;
            case R.id.tv_category_3_fragment_feedback:
                tvCategory1.setSelected(false);
                tvCategory2.setSelected(false);
                tvCategory3.setSelected(true);
                categoryType = 3;
                break;
            case R.id.btn_fragment_feedback:
                // Selected means the message field holds at least one character; the email field
                // is not checked.
                if (btn.isSelected()) {
                    AnalyticsTracker.trackEvent("Se_feedback_send");
                    submitFeedback();
                } else {
                    ToastUtils.showToastRes(R.string.settings_27);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only etContent has this watcher, so a message of only spaces still counts as non-empty
        // and enables sending.
        if (!s.toString().isEmpty()) {
            btn.setSelected(true);
        } else {
            btn.setSelected(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void initTypePrefix() {
        setResourceImage(ivBack, R.drawable.ic_back_white);
        tvCenter.setText(R.string.settings_2);

        etContent.addTextChangedListener(this);
        // Simulating a click runs onViewClicked, which selects category 1 and sets categoryType to
        // 1 in one place.
        tvCategory1.performClick();
    }

    private void loadDeviceInfo() {
        // The shown and sent text is the settings_21 label followed by a space and the release
        // version returned by DeviceUtils.
        osInfo = getString(R.string.settings_21) + " " + DeviceUtils.getReleaseVersion();
        tvOsInfo.setText(osInfo);

        // When the version name is empty, the layout's own text stays in the view.
        if (!TextUtils.isEmpty(DeviceUtils.getAppVersionName())) {
            tvVersionInfo.setText(DeviceUtils.getAppVersionName());
        }

        deviceInfo = DeviceUtils.getBrand() + " " + DeviceUtils.getModel();
        tvDeviceInfo.setText(deviceInfo);
    }

    private void submitFeedback() {
        // These guards make sure the toString calls below never see a null text.
        if (etEmail.getText() == null) {
            etEmail.setText("");
        }
        if (etContent.getText() == null) {
            etContent.setText("");
        }

        MaterialRepository.getInstance()
                .sendFeedback(categoryType, etEmail.getText().toString(), etContent.getText().toString(), osInfo, deviceInfo, new ActivityBoundObserver((BaseActivity) activity) {
                    @Override
                    public void onNext(Object o) {
                        // The emitted object is cast to Version, so a value of any other type
                        // would throw here.
                        handleResult((Version) o);
                    }

                    public void handleResult(Version data) {
                        // A null result neither resets the form nor shows a toast, so the user
                        // gets no feedback in that case.
                        if (data != null) {
                            SettingsFeedbackActivity.this.resetForm();
                            ToastUtils.showToastRes(R.string.settings_28);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the form keeps what was typed, so it can be sent again.
                        ToastUtils.showToastRes(R.string.settings_29);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void resetForm() {
        // The form returns to its first state: scrolled to the top, category 1 selected and both
        // fields empty. Clearing etContent also fires the watcher, which unselects the button.
        sv.scrollTo(0, 0);
        tvCategory1.performClick();
        etEmail.setText("");
        etContent.setText("");
        btn.setSelected(false);
    }
}
