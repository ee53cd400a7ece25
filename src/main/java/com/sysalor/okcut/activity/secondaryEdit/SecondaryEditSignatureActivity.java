/*
 * Lets the user draw or redraw a signature on the layer view of an Editor bound to fl_edit, with a
 * hint shown until the first stroke. Every stroke is pushed to the layer through updateSignature.
 * Close puts back the signature present on entry, or removes it if there was none; done removes an
 * empty signature or finalizes the drawn one. Each way out first refreshes the background preview
 * of the editor's SecondaryEditActivity, when there is one, and returns RESULT_OK.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.dialog.ColorPickerDialog;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.layers.LayerView;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.point.HandWriteView;
import debug.log.Logger;

public class SecondaryEditSignatureActivity extends BaseActivity {
    @BindView(R.id.fl_edit)
    FrameLayout flEdit;
    @BindView(R.id.iv_close)
    AutomatiColorImageView ivClose;
    @BindView(R.id.iv_done)
    AutomatiColorImageView ivDone;
    @BindView(R.id.iv_color_picker)
    AppCompatImageView mColorPickerImageView;
    @BindView(R.id.iv_reset)
    AppCompatImageView ivReset;
    @BindView(R.id.hand_write_view)
    HandWriteView mHandWrite;
    @BindView(R.id.tv_sign)
    AppCompatTextView mTvSign;
    @BindView(R.id.cl_bottombar)
    ConstraintLayout clBottombar;

    private Editor editor;
    /**
     * A separate copy of the signature present on entry. It stays null when the layer had none,
     * and that is how iv_close chooses between restoring and removing.
     */
    private Bitmap originalSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_edit_signature);
        ButterKnife.bind(this);
        editor = Editor.create();
        editor.bind(this, flEdit);
        initTypePrefix();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("onNewIntent", getClass().getSimpleName());
    }

    /**
     * Requires editor.bind to have run, since the layer view comes from the editor.
     */
    private void initTypePrefix() {

        LayerView layerView = editor.getLayerView();
        if (layerView.isSigned()) {
            Bitmap signature = layerView.getSignature()
                    .copy(Bitmap.Config.ARGB_8888, true);
            // A second, independent copy: the bitmap handed to mHandWrite can change as the user
            // draws, while this one stays as it was for iv_close to restore.
            originalSignature = signature.copy(Bitmap.Config.ARGB_8888, true);
            mHandWrite.setCachebBitmap(signature);
        } else {
            // With no signature yet, the hand-write view's own bitmap becomes the layer's
            // signature and the hint is shown.
            layerView.addSignature(mHandWrite.getBitmap());
            mTvSign.setVisibility(View.VISIBLE);
        }
        mHandWrite.setOnSignatureChangedListener(layerView::updateSignature);
        mHandWrite.setPathEmptyListener(this::onPathEmptyChanged);
    }

    private void onPathEmptyChanged(boolean empty) {
        // Only hides the hint; showing it again after a reset is done in onViewClicked.
        if (!empty && mTvSign.getVisibility() != View.GONE) {
            Logger.debug("path %s", "隐藏");
            mTvSign.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.iv_close, R.id.iv_done, R.id.iv_reset, R.id.iv_color_picker})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_color_picker:
                ColorPickerDialog dialog = ColorPickerDialog.newInstance();
                dialog.setColorListener(this::onPaintColorChanged);
                dialog.show(getSupportFragmentManager(), "colorPicker");
                break;
            case R.id.iv_reset:
                mHandWrite.clear();
                mTvSign.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_close:
                if (originalSignature != null) {
                    editor.getLayerView().updateSignature(originalSignature);
                } else {
                    editor.getLayerView().removeSignature();
                }
                onBackPressed();
                break;
            case R.id.iv_done:
                // A null signature is removed rather than finalized.
                if (editor.getLayerView().getSignature() == null) {
                    editor.getLayerView().removeSignature();
                } else {
                    editor.getLayerView().signatureDone();
                }
                onBackPressed();
                break;
        }
    }

    private void onPaintColorChanged(int color) {
        mHandWrite.setPaintColor(color);
        mTvSign.setTextColor(color);
    }

    @Override
    public void onBackPressed() {
        // Both close and done end here, so the caller receives RESULT_OK even when close put the
        // old signature back.
        syncToSecondaryEdit();
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onReady() {
        syncToSecondaryEdit();
        Intent intent = new Intent();
        // Same as onBackPressed, except that the result also carries back_cutout=true.
        intent.putExtra("back_cutout", true);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void syncToSecondaryEdit() {
        SecondaryEditActivity secondaryEditActivity = editor.getSecondaryEditActivity();
        if (secondaryEditActivity != null) {
            secondaryEditActivity.setBackgroundPreview(editor.synthesiss(editor.getBackgroundBitmap()));
        }
    }
}
