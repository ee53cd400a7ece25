package com.sysalor.okcut.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;

/**
 * A tips dialog with a no (tv_cancel) and a yes (tv_sure) button; subclasses give the layout.
 * It cannot be cancelled by back or an outside touch, so the listener always hears one of the
 * two answers.
 */
public abstract class ChoiceTipsDialog extends BaseDialog {

    private OnChoiceListener listener;

    public interface OnChoiceListener {
        void onChoice(boolean yes);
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
