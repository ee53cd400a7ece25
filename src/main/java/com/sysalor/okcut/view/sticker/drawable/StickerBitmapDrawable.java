/*
 * Wraps a Bitmap as a Drawable that draws it unscaled at the canvas origin. It reports the
 * bitmap's own size as both its intrinsic and its minimum size. Alpha and color filter are applied
 * through a single Paint, so they affect every later draw call.
 */
package com.sysalor.okcut.view.sticker.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class StickerBitmapDrawable extends Drawable {
    protected Bitmap bitmap;
    protected Paint paint;

    public StickerBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint = new Paint();
        // Dithering and bitmap filtering smooth the result when the canvas is scaled or rotated.
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn at (0,0) regardless of getBounds(), so any positioning has to come from the canvas
        // transform.
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the bitmap's actual alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    /**
     * The minimum size equals the bitmap size, so layouts won't shrink the drawable below it.
     */
    @Override
    public int getMinimumWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return bitmap.getHeight();
    }
}
