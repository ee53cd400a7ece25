/*
 * A dialog with two rows that copy either an ID or a support email text to the clipboard and show
 * a toast saying whether the copy succeeded. Callers set the values with the setters before the
 * tap.
 */
package com.sysalor.okcut.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.util.ToastUtils;

public class CopyDialog extends BaseDialog {

	ClipboardManager clipboardManager;
	@BindView(R.id.tv_email_copy)
	AppCompatTextView tvEmailCopy;
	@BindView(R.id.tv_id_copy)
	AppCompatTextView tvIdCopy;

	private String idText;
	private String emailText;

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_copy;
	}

	@Override
	protected void bindViews(View containerView) {
		// unbinder is not declared in this class, so it comes from BaseDialog, and onDestroyView
		// releases it.
		unbinder=ButterKnife.bind(this, containerView);
		if (getContext() != null){
			// With no context, clipboardManager stays null and every tap shows the failure toast.
			clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	@OnClick({R.id.tv_email_copy, R.id.tv_id_copy})
	public void onViewClicked(View view) {
		// Dismisses first, allowing state loss, so a tap after the state is saved does not throw.
		dismissAllowingStateLoss();
		switch (view.getId()) {
			case R.id.tv_id_copy:
				// A null or empty idText leads to the dialog_14 toast rather than a copy.
				ClipData clipData = ClipData.newPlainText("Copy ID", idText);
				if (!TextUtils.isEmpty(idText) && clipboardManager != null && clipData != null){
					clipboardManager.setPrimaryClip(clipData);
					ToastUtils.showToastRes(R.string.dialog_12);
				} else {
					ToastUtils.showToastRes(R.string.dialog_14);
				}
				break;
			case R.id.tv_email_copy:
				// The copied text comes from the email_report string, while the emptiness check is
				// on emailText, so setEmailText needs a non-empty value for this copy to happen.
				ClipData clipDataEmail = ClipData.newPlainText("Copy EMAIL", getString(R.string.email_report));
				if (!TextUtils.isEmpty(emailText) && clipboardManager != null && clipDataEmail != null){
					clipboardManager.setPrimaryClip(clipDataEmail);
					ToastUtils.showToastRes(R.string.dialog_13);
				} else {
					ToastUtils.showToastRes(R.string.dialog_15);
				}
				break;
		}
	}

	public void setIdText(String idText) {
		this.idText = idText;
	}

	public void setEmailText(String emailText) {
		this.emailText = emailText;
	}
}
