/*
 * Explains a permission before it is requested. bindViews reads "bundle_permission" and, for write
 * external storage, shows the storage icon and two matching texts; other values leave the layout
 * as inflated. onStart makes the dialog full screen and non-cancelable and swallows the back key,
 * so the start button is the dialog's only way forward. A start click reaches the ClickListener
 * only while the host activity is alive and the fragment is added.
 */
package com.sysalor.okcut.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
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
import com.sysalor.okcut.interfaces.ClickListener;

public class PermissionExplainDialog extends BaseDialog {


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_explain;
    }

    @BindView(R.id.iv)
    AppCompatImageView iv;
    @BindView(R.id.tv_1)
    AppCompatTextView tv1;
    @BindView(R.id.tv_2)
    AppCompatTextView tv2;

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);

        Bundle arguments = getArguments();
        if (arguments == null)
            return;
        // The "" default matters because switching on a null String throws NullPointerException.
        String permission = arguments.getString("bundle_permission", "");
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                iv.setImageResource(R.drawable.ic_permission_storage);
                tv1.setText(R.string.dialog_23);
                tv2.setText(R.string.dialog_24);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // If the dialog, window, context or a live host is missing, the dialog keeps its default
        // size and stays cancelable.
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
        // This stops cancel by back press or outside touch, and the key listener below also
        // consumes the back key.
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(PermissionExplainDialog::isBackKey);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroyView() {
        // unbinder is null if bindViews never ran, and unbinding happens before the superclass
        // tears the view down.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick({R.id.btn_start})
    public void onViewClicked(View view) {
        // Drops clicks that arrive after the activity starts finishing or the fragment is
        // detached.
        if (!isHostActive())
            return;
        switch (view.getId()) {
            case R.id.btn_start:
                if (confirmListener != null) {
                    // The dialog does not dismiss itself here, so closing is left to the listener.
                    confirmListener.onClick();
                }
                break;
        }
    }

    private ClickListener confirmListener;

    public void setConfirmListener(ClickListener clickListener) {
        this.confirmListener = clickListener;
    }

    /**
     * True only when the context and activity exist, the activity is not finishing and the
     * fragment is added.
     */
    private boolean isHostActive() {
        Activity activity = getActivity();
        if (getContext() == null || activity == null || activity.isFinishing() || !isAdded()) {
            return false;
        }
        return true;
    }

    /**
     * Returning true for KEYCODE_BACK consumes both its down and up events so back never closes
     * the dialog, while other keys return false and are handled normally.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }

        return false;
    }

}
