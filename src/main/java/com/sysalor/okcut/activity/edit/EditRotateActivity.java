package com.sysalor.okcut.activity.edit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.util.BitmapUtils;

import io.reactivex.ObservableEmitter;

/**
 * Rotate editor: turns the picture by 90 degrees either way and flips it horizontally or
 * vertically. Every step is applied to the working bitmap at once, so the preview always shows
 * what OK stores.
 */
public class EditRotateActivity extends PhotoEditParentActivity {
    @BindView(R.id.iv_rotate_picture)
    AppCompatImageView ivPicture;

    private Bitmap currentBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // -111 tells the caller that the shared "temp" preview bitmap was missing or invalid.
        if (!BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            this.setResult(-111);
            onBackPressed();
        } else {
            currentBitmap = BitmapUtils.copyWithConfig(Constants.previewBitmaps.get("temp"));
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        BitmapUtils.recycleBitmap(currentBitmap);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    View initTypePrefix() {
        return View.inflate(context, R.layout.activity_edit_rotate, null);
    }

    private void initViews() {
        showTitleHideProgress();
        if (BitmapUtils.isValidBitmap(currentBitmap)) {
            ivPicture.setImageBitmap(currentBitmap);
        }
    }

    @OnClick({R.id.ll_rotate_left, R.id.ll_rotate_right, R.id.ll_flip_horizontal, R.id.ll_flip_vertical})
    public void onViewClicked(View view) {
        if (!BitmapUtils.isValidBitmap(currentBitmap)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_rotate_left:
                showBitmap(BitmapUtils.rotateBitmap(currentBitmap, -90f, false));
                break;
            case R.id.ll_rotate_right:
                showBitmap(BitmapUtils.rotateBitmap(currentBitmap, 90f, false));
                break;
            case R.id.ll_flip_horizontal: {
                // Mirrors x about the left edge, then moves the picture back into view.
                Matrix matrix = new Matrix();
                matrix.setScale(-1f, 1f);
                matrix.postTranslate(currentBitmap.getWidth(), 0f);
                showBitmap(BitmapUtils.transformBitmap(currentBitmap, 0, 0, matrix, false));
            }
            break;
            case R.id.ll_flip_vertical: {
                Matrix matrix = new Matrix();
                matrix.setScale(1f, -1f);
                matrix.postTranslate(0f, currentBitmap.getHeight());
                showBitmap(BitmapUtils.transformBitmap(currentBitmap, 0, 0, matrix, false));
            }
            break;
            default:
                break;
        }
    }

    /**
     * The new bitmap is shown before the old one is recycled, so the view never draws a recycled
     * bitmap. A failed transform keeps the current picture.
     */
    private void showBitmap(Bitmap bitmap) {
        if (!BitmapUtils.isValidBitmap(bitmap) || bitmap == currentBitmap) {
            return;
        }
        Bitmap old = currentBitmap;
        currentBitmap = bitmap;
        ivPicture.setImageBitmap(currentBitmap);
        BitmapUtils.recycleBitmap(old);
    }

    @Override
    void processImage(ObservableEmitter<Object> emitter) {
        // Only a valid picture replaces the "temp" preview, but the emitter is always completed.
        if (BitmapUtils.isValidBitmap(currentBitmap)) {
            Constants.previewBitmaps.put("temp", BitmapUtils.copyWithConfig(currentBitmap));
        }
        AnalyticsTracker.trackEvent("E_rotate_save");
        emitter.onNext(true);
        saveTempImage();
    }
}
