/*
 * Binds the notification's root layout, closes the dialog on any tap on it and releases the
 * binding when the view goes.
 */
package com.sysalor.okcut.dialog;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;

/**
 * Tells the user a new message has come. A tap anywhere on the notification closes it.
 */
public class MessageNotificationDialog extends BaseDialog {

    @BindView(R.id.cl_notification)
    ConstraintLayout clNotification;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_message_notification;
    }

    @Override
    protected void bindViews(View view) {
        // Kept in unbinder so onDestroyView can release the binding; the null check there covers a
        // view that was never bound.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.cl_notification)
    public void onViewClicked() {
        dismissAllowingStateLoss();
    }
}
