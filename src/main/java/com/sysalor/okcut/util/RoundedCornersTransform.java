/*
 * Glide bitmap transformation that redraws the image through a rounded-rectangle shader into a
 * pooled bitmap of the same size. It keys Glide's disk and memory caches on the radius, so the
 * same image rounded with two radii is cached twice.
 */
package com.sysalor.okcut.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds all four corners of the image with the given radius in pixels.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.sysalor.okcut.util.RoundedCornersTransform";

    private final float radius;

    public RoundedCornersTransform(float radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's own size and ignores outWidth and outHeight. It needs
        // ARGB_8888 with alpha so the cut-off corners stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // The rectangle covers the whole bitmap, so the shader paints the source one to one and
        // only the corner arcs are left empty.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The disk key is the id followed by the radius's four float bytes, so radius 8 and 8.5
        // give different keys. equals and hashCode compare the same float, so the memory-cache
        // keys agree with it.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(radius);
    }
}
