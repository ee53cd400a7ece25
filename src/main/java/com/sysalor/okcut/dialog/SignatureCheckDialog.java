package com.sysalor.okcut.dialog;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.util.BrowserUtils;

/**
 * Shown when the app's signing certificate is not the release one. It cannot be dismissed: back,
 * outside touches and both texts leave it open, and the texts send the user to the app's store
 * page to install the original release.
 */
public class SignatureCheckDialog extends BaseDialog {

    @BindView(R.id.tv_tips)
    AppCompatTextView tvTips;
    @BindView(R.id.tv_google_play)
    AppCompatTextView tvGooglePlay;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_signature_check;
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

    @OnClick({R.id.tv_tips, R.id.tv_google_play})
    public void onViewClicked(View view) {
        if (getContext() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_tips:
            case R.id.tv_google_play:
                // The dialog stays on screen behind the store page.
                BrowserUtils.openAppMarket(getContext(), getContext().getPackageName());
                break;
        }
    }
}
