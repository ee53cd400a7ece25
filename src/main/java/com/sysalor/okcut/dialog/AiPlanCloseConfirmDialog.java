package com.sysalor.okcut.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;

/**
 * Asks before the AI learning plan is turned off. The listener hears true when the user leaves
 * the plan and false when the user stays in it; the dialog cannot be cancelled otherwise, so one
 * of the two is always heard.
 */
public class AiPlanCloseConfirmDialog extends BaseDialog {

    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm(boolean close);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ai_plan_close_confirm;
    }

    @Override
    protected void bindViews(View view) {
        setCancelable(false);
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
        dismissAllowingStateLoss();
        if (listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_cancel:
                listener.onConfirm(false);
                break;
            case R.id.tv_sure:
                listener.onConfirm(true);
                break;
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
