package com.sysalor.okcut.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.sysalor.okcut.bean.SecondaryBackgroundInfo;

/**
 * The background of the layer composer: an image view that fits its bitmap in the centre and,
 * unless turned off, lets the user pinch it larger and drag it. Beside the shown bitmap it keeps
 * the background's unfiltered source, the body cut out of it, and its edit values (blur, the five
 * adjust values, filter), the same values a LayerItem keeps for a layer.
 */
public class ZoomLayerImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;

    /** Fits the drawable into the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and drag on top of the fit. */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean scaleEnabled = true;
    private boolean scrollEnabled = true;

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
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getZoom();
                float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrollEnabled || getZoom() <= 1f) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    // ---------------------------------------------------------------- zoom

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * The matrix the drawable is drawn with: the fit into the view and the user's zoom and drag.
     */
    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return new Matrix(displayMatrix);
    }

    private float getZoom() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets the src drawable before the matrices exist.
        if (suppMatrix == null) {
            return;
        }
        suppMatrix.reset();
        fitDrawable();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitDrawable();
    }

    private void fitDrawable() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps a zoomed picture over the whole view (no gaps at its edges) and shows the result.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageViewMatrix().mapRect(rect);
            float dx = 0;
            float dy = 0;
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(getImageViewMatrix());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scaleEnabled && !scrollEnabled) {
            return super.onTouchEvent(event);
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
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
     * The CGE config of the adjust values, in the form LayerItem.getAdjustConfig uses: contrast and
     * saturation over 20, exposure over 50, sharpen over 10, brightness over 100.
     */
    public String getAdjustConfig() {
        return "#unpack @blur lerp 0.0 0 @adjust contrast " + (contrastValue / 20) + " @adjust exposure " + (exposureValue / 50) + " @adjust saturation " + (saturationValue / 20) + " @adjust sharpen " + (sharpnessValue / 10) + " @adjust brightness " + (brightnessValue / 100) + " @adjust hue " + " " + 0.1 + " " + 0.0f;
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
