/*
 * Stamps a drawable resource as a square watermark near the bottom-right corner of each image,
 * sized and padded in proportion to the image width. The resource id drives both the drawing and
 * the cache identity: updateDiskCacheKey, equals and hashCode all depend on it, so transformations
 * with different watermarks are cached separately.
 */
package com.sysalor.okcut.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.sysalor.okcut.util.BitmapUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;

public class WatermarkTransformation extends BitmapTransformation {

    /**
     * 0 means no watermark, and transform then returns its input unchanged.
     */
    private int resourceId = 0;

    public WatermarkTransformation(int resourceId) {
        this.resourceId = resourceId;
    }


    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

        if(resourceId == 0){
            return toTransform;
        }

        //添加水印
        Drawable drawable = ContextCompat.getDrawable(context,resourceId);

        // The resource must decode to a BitmapDrawable, otherwise this cast throws.
        Bitmap watermark = ((BitmapDrawable) drawable).getBitmap();
        // Drawing needs a mutable bitmap, so the image is copied to ARGB_8888 and the copy is
        // drawn on instead of the input.
        final Bitmap bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        matrix.reset();

        float scaleXY = (float) (BitmapUtils.divide2(bitmap.getWidth(), 7.5));
        // For a 1080 px wide image the padding is 1080 / 27 = 40 px, so the watermark's
        // bottom-right corner sits 40 px in from both the right and the bottom edge.
        float padding = (float) ((double)bitmap.getWidth()/27);
        Bitmap scaledWatermark = Bitmap.createScaledBitmap(watermark,(int)scaleXY,(int)scaleXY,true);
        matrix.postTranslate(bitmap.getWidth() - scaleXY - padding, bitmap.getHeight() - scaleXY - padding);
        canvas.drawBitmap(scaledWatermark, matrix, null);

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        try {
            messageDigest.update(("com.sysalor.okcut.glide.transformation.watermark" + resourceId).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof WatermarkTransformation && ((WatermarkTransformation) o).resourceId == resourceId

        );
    }


    @Override
    public int hashCode() {
        // Equal resource ids give equal hashes, which keeps this consistent with equals.
        return "com.sysalor.okcut.glide.transformation.watermark".hashCode() + resourceId * 31;
    }

}
