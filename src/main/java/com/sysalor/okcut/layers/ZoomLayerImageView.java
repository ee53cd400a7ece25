package com.sysalor.okcut.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.sysalor.okcut.bean.SecondaryBackgroundInfo;
import com.sysalor.okcut.view.sticker.views.ImageViewTouch;

/**
 * The background of the layer composer: a zoomable image view (pinch and drag can be turned off)
 * that, beside the shown bitmap, keeps the background's unfiltered source, the body cut out of
 * it, and its edit values (blur, the five adjust values, filter), the same values a LayerItem
 * keeps for a layer.
 */
public class ZoomLayerImageView extends ImageViewTouch {
    private Bitmap sourceBitmap;
    private Bitmap bodyBitmap;
    private float blurValue;
    private float contrastValue = 20;
    private float exposureValue = 0;
    private float saturationValue = 20;
    private float sharpnessValue = 0;
    private float brightnessValue = 0;
    private String filterImageName = "";
    private String backgroundImageName;
    private SecondaryBackgroundInfo backgroundInfo = new SecondaryBackgroundInfo();

    public ZoomLayerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---------------------------------------------------------------- bitmaps

    /**
     * The bitmap shown now, with any filter, adjust or blur applied.
     */
    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * The background before any filter, adjust or blur.
     */
    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    /**
     * The body cut out of the background, at the size the background is shown.
     */
    public Bitmap getBodyBitmap() {
        return bodyBitmap;
    }

    public void setBodyBimap(Bitmap bodyBitmap) {
        this.bodyBitmap = bodyBitmap;
    }

    // ---------------------------------------------------------------- edit values

    public float getBlurValue() {
        return blurValue;
    }

    public void setBlurValue(float blurValue) {
        this.blurValue = blurValue;
    }

    public float getContrastValue() {
        return contrastValue;
    }

    public void setContrastValue(float contrastValue) {
        this.contrastValue = contrastValue;
    }

    public float getExposureValue() {
        return exposureValue;
    }

    public void setExposureValue(float exposureValue) {
        this.exposureValue = exposureValue;
    }

    public float getSaturationValue() {
        return saturationValue;
    }

    public void setSaturationValue(float saturationValue) {
        this.saturationValue = saturationValue;
    }

    public float getSharpnessValue() {
        return sharpnessValue;
    }

    public void setSharpnessValue(float sharpnessValue) {
        this.sharpnessValue = sharpnessValue;
    }

    public float getBrightnessValue() {
        return brightnessValue;
    }

    public void setBrightnessValue(float brightnessValue) {
        this.brightnessValue = brightnessValue;
    }

    /**
     * The CGE config of the adjust values, as LayerItem.getAdjustConfig gives it.
     */
    public String getAdjustConfig() {
        return LayerItem.adjustConfig(contrastValue, exposureValue, saturationValue, sharpnessValue, brightnessValue);
    }

    public String getFilterImageName() {
        return filterImageName;
    }

    public void setFilterImageName(String filterImageName) {
        this.filterImageName = filterImageName;
    }

    /**
     * Puts blur, adjust values and filter back to their starting values.
     */
    public void resetEditEffect() {
        blurValue = 0;
        contrastValue = 20;
        exposureValue = 0;
        saturationValue = 20;
        sharpnessValue = 0;
        brightnessValue = 0;
        filterImageName = "";
    }

    // ---------------------------------------------------------------- where the background came from

    public String getBackgroundImageName() {
        return backgroundImageName;
    }

    public void setBackgroundImageName(String backgroundImageName) {
        this.backgroundImageName = backgroundImageName;
    }

    public SecondaryBackgroundInfo getBackgroundInfo() {
        return backgroundInfo;
    }

    public void setBackgroundInfo(SecondaryBackgroundInfo backgroundInfo) {
        this.backgroundInfo = backgroundInfo;
    }
}
