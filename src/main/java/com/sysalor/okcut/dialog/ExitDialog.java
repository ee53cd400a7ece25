/*
 * Shows a text message with cancel, sure and optional neutral buttons whose labels can be
 * overridden. Either newInstance overload packs the texts into the arguments, and bindViews
 * applies them after binding the views. onViewClicked passes each tap to whichever listener the
 * caller set. Cancel and sure dismiss the dialog before notifying; neutral only notifies, so the
 * dialog stays open.
 */
package com.sysalor.okcut.dialog;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.okcut.R;

public class ExitDialog extends BaseDialog {


    @BindView(R.id.tv_content)
    AppCompatTextView tvContent;
    @BindView(R.id.tv_cancel)
    AppCompatTextView tvCancel;
    @BindView(R.id.tv_sure)
    AppCompatTextView tvSure;
    @BindView(R.id.tv_neutral)
    AppCompatTextView tvNeutral;
    /**
     * Each may be null; a null listener means the matching button does only its default action:
     * dismiss for cancel and sure, nothing for neutral.
     */
    private View.OnClickListener cancelClickListener, neutralClickListener, positiveClickListener;

    /**
     * Leaves all button labels unset, so bindViews keeps the layout's own texts and does not
     * reveal the neutral button.
     */
    public static ExitDialog newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("tips", content);
        ExitDialog fragment = new ExitDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null or empty label keeps the layout's text for that button; for neutral it also leaves
     * the button's visibility unchanged.
     */
    public static ExitDialog newInstance(String content, String positiveBtn, String neutralBtn, String negativeBtn) {
        Bundle args = new Bundle();
        args.putString("tips", content);
        args.putString("positiveText", positiveBtn);
        args.putString("neutralText", neutralBtn);
        args.putString("negativeText", negativeBtn);
        ExitDialog fragment = new ExitDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        // Without arguments the views keep their layout defaults.
        if (arguments == null) {
            return;
        }
        String tips = arguments.getString("tips");
        String positiveText = arguments.getString("positiveText");
        String neutralText = arguments.getString("neutralText");
        String negativeText = arguments.getString("negativeText");
        tvContent.setText(tips);
        if (!TextUtils.isEmpty(positiveText)) {
            tvSure.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            tvCancel.setText(negativeText);
        }
        // The neutral button is made visible only here, when a neutral label was given.
        if (!TextUtils.isEmpty(neutralText)) {
            tvNeutral.setVisibility(View.VISIBLE);
            tvNeutral.setText(neutralText);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exit;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields and click listeners set by ExitDialog_ViewBinding.
        unbinder.unbind();
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure, R.id.tv_neutral})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(view);
                }
                break;
            case R.id.tv_sure:
                dismiss();
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(view);
                }
                break;
            case R.id.tv_neutral:
                if (neutralClickListener != null) {
                    neutralClickListener.onClick(view);
                }
                break;
        }
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setNeutralClickListener(View.OnClickListener neutralClickListener) {
        this.neutralClickListener = neutralClickListener;
    }

    public void setPositiveClickListener(View.OnClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }
}
