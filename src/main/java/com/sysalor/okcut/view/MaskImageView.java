package com.sysalor.okcut.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image button that lays a dark mask over its image while it is pressed.
 */
public class MaskImageView extends AppCompatImageView {
    private static final int PRESSED_MASK = Color.argb(0x55, 0, 0, 0);

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            setColorFilter(PRESSED_MASK, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
