/*
 * Shows a tips dialog with a single OK button. A click first dismisses the dialog and then calls
 * the confirm listener if one was set.
 */
package com.sysalor.okcut.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;

public class NoAdTipsDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_no_ad_tips;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);

    }

    @OnClick({R.id.tv_ok})
    public void onViewClicked(View view) {
        // dismissAllowingStateLoss does not throw when the host state is already saved, and it
        // runs before the listener is called.
        dismissAllowingStateLoss();
        switch (view.getId()) {
            case R.id.tv_ok:
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
                break;
        }
    }

    private View.OnClickListener confirmListener;

    /**
     * Passing null removes the callback, so the OK button then only dismisses.
     */
    public void setConfirmListener(View.OnClickListener clickListener) {
        this.confirmListener = clickListener;
    }
}
