/*
 * Shows a full-screen exit confirmation that can carry a native ad view prepared earlier.
 * newInstance stores the tip text and a position code in the arguments. bindViews reads them back,
 * sets the text and uses the code to pick an ad view from the application's shared extras map.
 * onStart makes the dialog fill the window and close only through its two buttons, and
 * onDestroyView detaches the ad before unbinding.
 */
package com.sysalor.okcut.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.okcut.R;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.MaxHeightLimitScrollView;

public class ExitAdDialog extends BaseDialog {


    @BindView(R.id.sv_dialog_ad_exit)
    MaxHeightLimitScrollView svAd;
    @BindView(R.id.tv_exit_dialog_ad_exit)
    AppCompatTextView tvExit;
    /**
     * Optional; when it is null the yes button only dismisses the dialog.
     */
    private View.OnClickListener yesClickListener;

    public static ExitAdDialog newInstance(String tips, int exitPos) {
        Bundle args = new Bundle();
        args.putString("tips", tips);
        // Stored under "clickPos", which is the key bindViews reads back.
        args.putInt("clickPos", exitPos);
        ExitAdDialog fragment = new ExitAdDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        String tips = arguments.getString("tips");
        int clickPos = arguments.getInt("clickPos");
        tvExit.setText(tips);
        View adView = null;
        // Only the three codes below select an ad; any other value leaves adView null and the ad
        // area untouched.
        switch (clickPos) {
            case 10000:
                adView = (View) App.getInstance().getExtras().get("exitapp_ad_native");
                break;
            case 10001:
                adView = (View) App.getInstance().getExtras().get("exitcut_ad_native");
                break;
            case 10002:
                adView = (View) App.getInstance().getExtras().get("exitedit_ad_native");
                break;
        }
        //广告
        if (adView != null) {
            // Clears any earlier child so that the scroll view holds only this ad.
            svAd.removeAllViews();
            svAd.addView(adView);
            ViewUtils.show(svAd);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // Skips setup when the fragment is detached or its activity is finishing, because
        // getActivity() is used below.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.TopToBottomAnimation;
        getDialog().setCancelable(false);
        // Swallow the back key so the dialog can only be closed by its buttons
        getDialog().setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getDialog().getWindow().setLayout(-1, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exit_ad;
    }

    @Override
    public void onDestroyView() {
        // Detaches the ad first because unbind then sets svAd to null; this dialog never removes
        // the ad object from the extras map.
        if (svAd != null) {
            svAd.removeAllViews();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick({R.id.fl_no_dialog_ad_exit, R.id.fl_yes_dialog_ad_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_no_dialog_ad_exit:
                dismiss();
                break;
            case R.id.fl_yes_dialog_ad_exit:
                // Dismisses before notifying, so the listener runs while the dialog is already
                // closing.
                dismiss();
                if (yesClickListener != null) {
                    yesClickListener.onClick(view);
                }
                break;
        }
    }

    public void setYesClickListener(View.OnClickListener yesClickListener) {
        this.yesClickListener = yesClickListener;
    }

    /**
     * Returns true for both the down and the up event of the back key, which consumes them; other
     * keys fall through to default handling.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
