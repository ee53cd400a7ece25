/*
 * Bottom-sheet style tip dialog with a single OK button: onStart stretches the window to full
 * width, anchors it to the bottom and applies the BottomToTopAnim style on top of the base layout.
 * Tapping OK runs an optional listener set through setOkClickListener and then dismisses the
 * dialog.
 */
package com.sysalor.okcut.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;

public class UnlockTipsDialog extends BaseDialog {
    @BindView(R.id.tv_ok)
    TextView tvOk;

    @Override
    public void onStart() {
        super.onStart();

        // Runs after super.onStart, so these settings replace the base wrap-content width while
        // the height stays wrap-content.
        Window window = getDialog().getWindow();
        assert window != null;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.getAttributes().windowAnimations = R.style.BottomToTopAnim;
        window.setAttributes(layoutParams);
    }

    private View.OnClickListener clickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_unlock_tips;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding happens after super.onDestroyView here; unbinder is set in bindViews, so this
        // relies on that having run.
        unbinder.unbind();
    }

    @OnClick(R.id.tv_ok)
    public void onViewClicked(View view) {
        // Only tv_ok is bound, so the switch has one case; dismissAllowingStateLoss then closes
        // the dialog for any click, even after the host has saved its state.
        switch (view.getId()) {
            case R.id.tv_ok:
                if (clickListener != null) clickListener.onClick(view);
                break;
        }
        dismissAllowingStateLoss();
    }

    public void setOkClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
