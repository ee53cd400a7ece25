/*
 * Full-screen tip dialog whose message depends on whether App reports the user as paid; it cannot
 * be cancelled by the back key, and only the OK button closes it. bindViews fills the message,
 * onStart makes the window non-cancelable and full screen, and onDestroyView releases the binding.
 */
package com.sysalor.okcut.dialog;

import android.content.DialogInterface;
import android.support.v7.widget.AppCompatTextView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.okcut.R;
import com.sysalor.okcut.application.App;

public class WorksTipsDialog extends BaseDialog {
    public static final String TAG = WorksTipsDialog.class.getSimpleName();
    @BindView(R.id.tv_content)
    AppCompatTextView tvContent;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_works_tips;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        // works_tips is a format string; its single argument is works_tips_1 for paid users and
        // works_tips_2 otherwise.
        boolean paid = App.getInstance().isPaid();
        if (paid) {
            tvContent.setText(getString(R.string.works_tips, getString(R.string.works_tips_1)));
        } else {
            tvContent.setText(getString(R.string.works_tips, getString(R.string.works_tips_2)));
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // Returns early when the window is gone, the fragment is detached or its activity is
        // finishing, so the settings below apply only to a live dialog.
        if (getDialog() == null || getDialog().getWindow() == null || getContext() == null || getActivity() == null
                || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Non-cancelable plus a listener that consumes the back key leaves the OK button as the
        // only way out.
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(WorksTipsDialog::isBackKey);
        // Overrides the base class's wrap-content size after super.onStart.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void onDestroyView() {
        // unbinder is null if bindViews never ran; unbinding happens before super.onDestroyView.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        dismiss();
    }

    /**
     * Returning true for the back key marks it handled; any other key returns false and is
     * processed normally.
     */
    private static boolean isBackKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
