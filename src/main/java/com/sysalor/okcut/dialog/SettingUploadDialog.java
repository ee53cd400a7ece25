package com.sysalor.okcut.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.ToastUtils;

/**
 * The terms for uploading a background. Agreeing is remembered in sp_agree_upload_bg, so the
 * settings open the e-mail directly from then on, and goes on to that e-mail now; cancel only
 * closes the dialog.
 */
public class SettingUploadDialog extends BaseDialog {
    public static final String TAG = "SettingUploadDialog";

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting_upload;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_sure:
                PrefUtils.saveBoolean("sp_agree_upload_bg", true);
                sendUploadEmail();
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * The same e-mail the settings send once the terms are agreed.
     */
    private void sendUploadEmail() {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + getString(R.string.email_add_bg)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_email_title));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.setting_email_content));
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtils.showLongToastRes(R.string.setting_email_no_app);
        }
    }
}
