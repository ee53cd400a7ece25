/*
 * Draws with two paints set up once from the display density: a stroked outline one dp wide and
 * filled corner bars. setAlpha and setColorFilter change both paints and redraw.
 */
package com.sysalor.okcut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The frame of a crop box: a thin white border over its bounds with thick corner marks, the
 * corners being where the box is grabbed to resize it (getCornerWidth x getCornerHeight).
 */
public class FloatDrawable extends Drawable {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerSize;
    private final float cornerThickness;

    public FloatDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Marks are 24 dp long and 3 dp thick, e.g. 72 px and 9 px at density 3. getCornerWidth
        // and getCornerHeight both report that length.
        cornerSize = (int) (24 * density);
        cornerThickness = 3 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(density);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(Color.WHITE);
    }

    public int getCornerWidth() {
        return cornerSize;
    }

    public int getCornerHeight() {
        return cornerSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) {
            return;
        }
        canvas.drawRect(b, linePaint);
        // Bars never pass the middle of a side, so marks from neighbouring corners can meet but
        // not overlap. A 30 by 100 px box at density 3 gives 15 px bars instead of 72.
        float length = Math.min(cornerSize, Math.min(b.width(), b.height()) / 2f);
        float t = cornerThickness;
        // Each corner: one bar along the top or bottom edge and one along the side, inside the box.
        canvas.drawRect(b.left, b.top, b.left + length, b.top + t, cornerPaint);
        canvas.drawRect(b.left, b.top, b.left + t, b.top + length, cornerPaint);
        canvas.drawRect(b.right - length, b.top, b.right, b.top + t, cornerPaint);
        canvas.drawRect(b.right - t, b.top, b.right, b.top + length, cornerPaint);
        canvas.drawRect(b.left, b.bottom - t, b.left + length, b.bottom, cornerPaint);
        canvas.drawRect(b.left, b.bottom - length, b.left + t, b.bottom, cornerPaint);
        canvas.drawRect(b.right - length, b.bottom - t, b.right, b.bottom, cornerPaint);
        canvas.drawRect(b.right - t, b.bottom - length, b.right, b.bottom, cornerPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        linePaint.setAlpha(alpha);
        cornerPaint.setAlpha(alpha);
        // Both paints change together, and invalidateSelf asks the drawable's callback to redraw
        // it.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        linePaint.setColorFilter(colorFilter);
        cornerPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because only the outline and the corner bars are painted and the inside of
        // the box is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
