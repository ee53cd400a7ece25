package com.sysalor.okcut.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;

/**
 * Shown when the AI cut-out server finds nobody in the picture: yes goes to the manual cut-out, no
 * closes the tips.
 * It cannot be cancelled by back or an outside touch, so the cut-out screen always hears one of
 * the two answers.
 */
public class AiCheckResultTipsDialog extends BaseDialog {

    private OnChoiceListener listener;

    public interface OnChoiceListener {
        void onChoice(boolean yes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ai_check_result_tips;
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
                listener.onChoice(false);
                break;
            case R.id.tv_sure:
                listener.onChoice(true);
                break;
        }
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }
}
