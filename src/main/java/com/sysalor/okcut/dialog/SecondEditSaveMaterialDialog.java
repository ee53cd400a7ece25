package com.sysalor.okcut.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.interfaces.ClickListener;
import com.sysalor.okcut.util.BitmapUtils;

/**
 * Offers to save the cut as a material: previews the cut at the "imagePath" argument under the
 * "title" argument (how many free saves are left). Confirm only tells the listener, which saves
 * or buys and then dismisses the dialog; close dismisses it.
 */
public class SecondEditSaveMaterialDialog extends BaseDialog {
    public static final String TAG = "SecondEditSaveMaterialDialog";

    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.iv_image)
    AppCompatImageView ivImage;

    private ClickListener confirmListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_second_edit_save_material;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        tvTitle.setText(arguments.getString("title"));
        String imagePath = arguments.getString("imagePath");
        if (!TextUtils.isEmpty(imagePath)) {
            Bitmap bitmap = BitmapUtils.decodeSampledFile(getContext(), imagePath);
            if (BitmapUtils.isValidBitmap(bitmap)) {
                ivImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.iv_close, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_confirm:
                if (confirmListener != null) {
                    confirmListener.onClick();
                }
                break;
        }
    }

    /**
     * Kept in the arguments too, so the title survives until the views are bound.
     */
    public void setTitle(String title) {
        if (getArguments() != null) {
            getArguments().putString("title", title);
        }
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setOnConfirmListener(ClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
