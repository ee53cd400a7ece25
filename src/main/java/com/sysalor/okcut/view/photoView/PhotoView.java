package com.sysalor.okcut.view.photoView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sysalor.okcut.view.sticker.views.ImageViewTouch;

/**
 * A photo that can be pinched larger and dragged about; a tap on the photo is reported with where
 * on it the tap was, as fractions of its width and height.
 */
public class PhotoView extends ImageViewTouch {

    public interface OnPhotoTapListener {
        /**
         * @param x 0 at the photo's left edge, 1 at its right edge
         * @param y 0 at its top, 1 at its bottom
         */
        void onPhotoTap(ImageView view, float x, float y);
    }

    private ValueAnimator scaleAnimator;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        setSingleTapListener(event -> {
            Drawable drawable = getDrawable();
            if (listener == null || drawable == null) {
                return;
            }
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Matrix matrix = getImageViewMatrix();
            matrix.mapRect(rect);
            if (rect.contains(event.getX(), event.getY())) {
                listener.onPhotoTap(this, (event.getX() - rect.left) / rect.width(), (event.getY() - rect.top) / rect.height());
            }
        });
    }

    /**
     * The zoom over the fitted photo, 1 for none.
     */
    public float getScale() {
        return getZoom();
    }

    /**
     * Zooms about the middle of the view, gradually when animate.
     */
    public void setScale(float scale, boolean animate) {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        final float focusX = getWidth() / 2f;
        final float focusY = getHeight() / 2f;
        if (!animate) {
            zoomTo(scale, focusX, focusY);
            return;
        }
        scaleAnimator = ValueAnimator.ofFloat(getZoom(), scale);
        scaleAnimator.setDuration(200);
        scaleAnimator.addUpdateListener(animation -> zoomTo((float) animation.getAnimatedValue(), focusX, focusY));
        scaleAnimator.start();
    }
}
