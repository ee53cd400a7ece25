package com.sysalor.okcut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * The editors' preview on the CGE image view: a filter config runs over the image, and the
 * intensity of each filter of the config can be set by its index. Touches can be handed to a
 * callback (the picture-in-picture editor drags its photo with them).
 */
public class EditGLSurfaceView extends ImageGLSurfaceView {

    /**
     * Receives the touches of the view.
     */
    public interface OnTouchCallback {
        boolean onTouch(MotionEvent event);
    }

    private OnTouchCallback onTouchCallback;

    public EditGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the intensity of the filter at index of the current config (for an @adjust filter, its
     * value) and renders again.
     */
    public void setFilterIntensity(float intensity, int index) {
        setBlendIntensity(intensity, index, true);
    }

    public void setOnTouchCallback(OnTouchCallback onTouchCallback) {
        this.onTouchCallback = onTouchCallback;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchCallback != null) {
            return onTouchCallback.onTouch(event);
        }
        return super.onTouchEvent(event);
    }
}
