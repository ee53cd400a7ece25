/*
 * Shows a waiting dialog with an icon and a message, both held as resource ids that callers can
 * replace before the views are bound.
 */
package com.sysalor.okcut.dialog;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalor.okcut.R;
import com.sysalor.okcut.glide.GlideAccess;

public class PictureCutWaitDialog extends BaseDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_picture_cut;
    }

    @BindView(R.id.iv_loading)
    AppCompatImageView   ivLoading;
    @BindView(R.id.tv_loading)
    AppCompatTextView    tvLoading;
    /**
     * The defaults apply unless a setter runs before bindViews. The values are read only there, so
     * setting them later does not change a dialog already shown.
     */
    private  int         iconResId    = R.drawable.ic_dialog_waiting;
    private  int         messageResId = R.string.dialog_6;

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);

        // The same id serves as placeholder and error image, so the icon shows while loading and
        // also if loading fails.
        GlideAccess.with(this).load(Integer.valueOf(iconResId)).placeholder(iconResId).error(iconResId).into(ivLoading);

        tvLoading.setText(messageResId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
    }

}
