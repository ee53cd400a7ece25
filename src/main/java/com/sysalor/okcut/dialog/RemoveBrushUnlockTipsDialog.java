/*
 * Shows a tips dialog at the bottom of the screen with one OK button, which closes the dialog and
 * then passes the click to a listener the caller may set.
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

public class RemoveBrushUnlockTipsDialog extends BaseDialog {

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        assert window != null;
        // The window spans the full width, sits at the bottom and enters with the bottom-to-top
        // animation. The animation is set on the same attributes object before setAttributes
        // applies it.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.getAttributes().windowAnimations = R.style.BottomToTopAnim;
        window.setAttributes(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rb_unlock_tips;
    }

    @BindView(R.id.tv_ok)
    TextView                 tvOk;
    private View.OnClickListener clickListener;

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(value = {R.id.tv_ok})
    public void onViewClicked(View view) {
        // The dialog is dismissed before the listener runs, and dismissAllowingStateLoss avoids an
        // exception if the activity state is already saved. With no listener set, the tap only
        // closes the dialog.
        dismissAllowingStateLoss();
        if (view.getId() == R.id.tv_ok) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }
    }

    /**
     * The listener must be set before the tap to be called, and passing null removes it.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
