/*
 * Draws a FloatDrawable, centred in the view, as the largest rectangle with the proportions given
 * to setRatio that fits the view. The view's own image is not drawn, because onDraw does not call
 * the superclass. setRatio stores the two ratio values, marks the bounds dirty and invalidates the
 * view. The next onDraw then runs updateBounds, which recomputes imageBounds once, caches it and
 * hands it to the drawable before drawing.
 */
package com.sysalor.okcut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 *
 * 浮动界面框
 */

public class FloatImageView extends AppCompatImageView {
    private FloatDrawable floatDrawable;
    private float ratioWidth, ratioHeight;
    protected Rect imageBounds = new Rect();
    /**
     * Starts true so the first draw computes bounds; setRatio sets it again, and updateBounds
     * clears it after storing the new rectangle.
     */
    protected boolean boundsDirty = true;
    protected float aspectRatio = 0;

    public FloatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable(context);
    }

    private void initDrawable(Context context) {
        floatDrawable = new FloatDrawable(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are worked out at draw time because getWidth and getHeight are only known after
        // layout.
        updateBounds();
        floatDrawable.draw(canvas);
    }

    public void setRatio(float ratioWidth, float ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        boundsDirty = true;
        invalidate();

    }

    protected void updateBounds() {
        if (boundsDirty) {
            aspectRatio = ratioWidth / ratioHeight;
            float dp = getContext().getResources().getDisplayMetrics().density;
            int measuredWidth = Math.min(getWidth(), (int) (ratioWidth * dp + .5f));
            int measuredHeight = (int) (measuredWidth / aspectRatio);
            if (aspectRatio < 1) {
                measuredHeight = Math.min(getHeight(), (int) (ratioHeight * dp + .5f));
                measuredWidth = (int) (measuredHeight * aspectRatio);
            }
            int xIndent = (getWidth() - measuredWidth) / 2;
            int yIndent = (getHeight() - measuredHeight) / 2;


            // The ratio values are treated as dp sizes and converted to pixels with rounding, and
            // the final rectangle is built from these values.
            int scaleValue = dpToPx(getContext(), ratioWidth);
            int scaleValue2 = dpToPx(getContext(), ratioHeight);

            // When the converted size fits inside the view, it is scaled up along its longer side.
            // Example: ratio 16x9 at density 2 gives 32x18 px in a 1080x1920 view; width wins, so
            // it becomes 1080x(9*1080/16)=1080x607.
            if (scaleValue < getWidth() && scaleValue2 < getHeight()) {
                if (scaleValue > scaleValue2) {
                    scaleValue = getWidth();
                    scaleValue2 = (int) (ratioHeight * scaleValue / ratioWidth);
                } else {
                    scaleValue2 = getHeight();
                    scaleValue = (int) (ratioWidth * scaleValue2 / ratioHeight);
                }
            }

            // Clamps width, then height, each time rescaling the other side to keep the ratio, so
            // the rectangle never exceeds the view; for 1080x607 neither clamp fires.
            if (scaleValue > getWidth()) {
                scaleValue = getWidth();
                scaleValue2 = (int) (ratioHeight * scaleValue / ratioWidth);
            }

            if (scaleValue2 > getHeight()) {
                scaleValue2 = getHeight();
                scaleValue = (int) (ratioWidth * scaleValue2 / ratioHeight);
            }


            // Centres the rectangle; in the 1080x607 example x is 0 and y is (1920-607)/2=656.
            xIndent = (getWidth() - scaleValue) / 2;
            yIndent = (getHeight() - scaleValue2) / 2;

            imageBounds.set(xIndent, yIndent, xIndent + scaleValue, yIndent + scaleValue2);
            boundsDirty = false;
        }
        // Runs on every draw, so the drawable always gets the cached rectangle even when nothing
        // was recomputed.
        floatDrawable.setBounds(imageBounds);
    }

    public int dpToPx(final Context context, final float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
        // truncating.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
