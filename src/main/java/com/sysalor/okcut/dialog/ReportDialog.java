/*
 * Shows a fixed-width dialog whose text embeds a content string from the caller. A long press on
 * that text opens a CopyDialog holding the report email and the content, and the confirm button
 * closes the dialog.
 */
package com.sysalor.okcut.dialog;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.util.ResUtils;

public class ReportDialog extends BaseDialog {
    @BindView(R.id.tv_content)
    AppCompatTextView tvContent;
    @BindView(R.id.tv_confirm)
    AppCompatTextView tvConfirm;
    private String email;
    private String content;

    /**
     * Call before the dialog is shown, because bindViews reads content only once, when the view is
     * created.
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);

        email = getString(R.string.email_report);
        tvContent.setText(String.format(getString(R.string.community_2), content));

        // The CopyDialog goes through the child fragment manager, so it belongs to this dialog.
        tvContent.setOnLongClickListener((v) -> {
            CopyDialog copyDialog = new CopyDialog();
            copyDialog.setEmailText(email);
            copyDialog.setIdText(content);
            copyDialog.show(getChildFragmentManager(), "dialog_copy");
            // Returning false leaves the long press unconsumed.
            return false;
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_report;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null && getDialog().getWindow() != null && getContext() != null && getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            // The width comes from the x270 dimension and the height wraps the content.
            getDialog().getWindow().setLayout(ResUtils.getDimenPixel(getContext(), R.dimen.x270), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        // Dismisses even after the state has been saved, instead of throwing.
        dismissAllowingStateLoss();
    }
}
