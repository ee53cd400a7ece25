/*
 * Tells the user that a permission is still needed and sends them to the system settings page.
 * bindViews picks the content text for write external storage from the "bundle_permission"
 * argument. onStart makes the dialog full screen and non-cancelable and blocks the back key. A
 * confirm click while the host is active shows a long toast and opens this app's details settings,
 * and the dialog stays open.
 */
package com.sysalor.okcut.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.okcut.R;
import com.sysalor.okcut.util.ToastUtils;

public class PermissionTipsDialog extends BaseDialog {


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_tips;
    }

    @BindView(R.id.tv_content)
    AppCompatTextView tvContent;

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);

        Bundle arguments = getArguments();
        if (arguments == null)
            return;
        // The "" default keeps a missing key from causing a null switch, which would throw.
        String permission = arguments.getString("bundle_permission", "");
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                tvContent.setText(R.string.dialog_26);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // If any guard fails, the dialog keeps its default size and stays cancelable.
        if (getDialog() == null || getDialog().getWindow() == null || getContext() == null) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }

        // set custom attribute
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.windowAnimations = R.style.TopToBottomAnimation;
        // Together with the key listener below, this leaves confirm as the dialog's only control.
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(PermissionTipsDialog::isBackKey);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick({R.id.tv_confirm})
    public void onViewClicked(View view) {
        if (!isHostActive())
            return;
        switch (view.getId()) {
            case R.id.tv_confirm:
                // The dialog is not dismissed, so it is still shown when the user returns from
                // settings.
                openAppSettings();
                break;
        }
    }

    private void openAppSettings() {
        // The context supplies the package name for the URI below.
        if (getContext() == null)
            return;

        ToastUtils.showLongToastRes(R.string.permission_settings);

        // A "package" scheme URI with this app's package name, e.g. package:<name>, opens that
        // app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);
        // Any result is delivered to this fragment's onActivityResult under request code 1999.
        startActivityForResult(intent, 1999);
    }

    private boolean isHostActive() {
        Activity activity = getActivity();
        if (getContext() == null || activity == null || activity.isFinishing() || !isAdded()) {
            return false;
        }
        return true;
    }

    /**
     * Returning true for KEYCODE_BACK consumes the key so back cannot close the dialog, while
     * other keys return false.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }

        return false;
    }

}
