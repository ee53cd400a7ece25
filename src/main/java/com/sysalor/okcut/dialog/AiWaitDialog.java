/*
 * Shows a waiting animation in a dialog the user cannot close: bindViews turns off outside-touch
 * cancelling and installs a key listener that swallows the back key, and the ButterKnife binding
 * made there is released in onDestroyView.
 */
package com.sysalor.okcut.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.sysalor.okcut.R;

public class AiWaitDialog extends BaseDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ai_wait_anime;
    }

    @Override
    protected void bindViews(View view) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(AiWaitDialog::isBackKey);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Returning true marks the key as handled, so the back key never reaches the dialog's cancel
     * handling; every other key returns false and is processed normally.
     */
    private static boolean isBackKey(DialogInterface di, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }
}
