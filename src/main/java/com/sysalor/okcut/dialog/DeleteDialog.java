/*
 * A confirmation dialog that shows an optional message and reports cancel or confirm to a
 * DeleteListener, dismissing itself before it calls back. onStart sizes the window to a fixed
 * width with the height wrapping the content.
 */
package com.sysalor.okcut.dialog;

import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.okcut.R;
import com.sysalor.okcut.util.ResUtils;

public class DeleteDialog extends BaseDialog {

	@BindView(R.id.tv_content_delete)
	AppCompatTextView tvContent;

	private String content;

	private DeleteListener listener;

	public interface DeleteListener {
		void onConfirm();

		void onCancel();
	}

	/**
	 * Tag callers can use when adding the dialog to a FragmentManager.
	 */
	public static final String TAG = "DeleteDialog";

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_delete;
	}

	@Override
	protected void bindViews(View containerView) {
		unbinder=ButterKnife.bind(this, containerView);
		// The content is applied only here, so setContent must be called before the view is
		// created; later calls do not update the text.
		if (!TextUtils.isEmpty(content)) {
			tvContent.setText(content);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() == null) {
			return;
		}
		Window window = getDialog().getWindow();
		if (window == null) {
			return;
		}
		// Fixes the width to the x270 dimension with the height wrapping the content, and skips
		// resizing while the activity is finishing.
		if (getContext() != null && getActivity() != null && !getActivity().isFinishing()) {
			window.setLayout(ResUtils.getDimenPixel(getContext(), R.dimen.x270), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(unbinder!=null){
			unbinder.unbind();
		}
	}

	@OnClick({R.id.tv_cancel_delete, R.id.tv_confirm_delete})
	public void onViewClicked(View view) {
		// The dialog is dismissed before the listener runs, so a callback that shows another
		// dialog does not stack it over this one.
		dismissAllowingStateLoss();
		switch (view.getId()) {
			case R.id.tv_cancel_delete:
				if (listener != null) {
					listener.onCancel();
				}
				break;
			case R.id.tv_confirm_delete:
				if (listener != null) {
					listener.onConfirm();
				}
				break;
		}
	}


	public void setContent(String content) {
		this.content = content;
	}

	public void setListener(DeleteListener listener) {
		this.listener = listener;
	}
}
