package com.sysalor.okcut.util;

import Decoder.BASE64Decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * Bitmap处理工具类
 */
public class BitmapUtils {

    /**
     * 获取图片大小限制LimitedSize，横图宽度不超过720，竖图高度不超过960
     */
    private static int[] getLimitedSize(Bitmap bitmap) {
        // Landscape images are capped at 720 wide and all others at 960 high, keeping the aspect
        // ratio. Smaller images keep their size. Example: 1440x900 gives a ratio of 0.5, so the
        // result is 720x450.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // A square image goes to the else branch, so the 960 height rule applies to it.
        if (width > height) {
            if (width > 720) {
                double size = BitmapUtils.divideScaled(720, width, 8);
                width = 720;
                // The cast truncates, so the derived side can lose a fraction. Example: 1000x333
                // gives 0.72 * 333 = 239.76, stored as 239.
                height = (int) (height * size);
            }
        } else {
            if (height > 960) {
                double size = BitmapUtils.divideScaled(960, height, 8);
                width = (int) (width * size);
                height = 960;
            }
        }

        return new int[]{width, height};
    }

    /**
     * 浮点数除法，保留3位小数
     */
    public static double divide2(double v1, double v2) {
        BigDecimal bd1 = new BigDecimal(Double.toString(v1));
        BigDecimal bd2 = new BigDecimal(Double.toString(v2));
        // Double.toString keeps the decimal form of the inputs rather than their binary expansion,
        // so 2/3 gives 0.667. A zero divisor throws ArithmeticException.
        return bd1.divide(bd2, 3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 浮点数除法,可以设置保留的小数位数
     *
     * @param scale 保留scale位小数
     */
    public static double divideScaled(double v1, double v2, int scale) {
        BigDecimal bd1 = new BigDecimal(Double.toString(v1));
        BigDecimal bd2 = new BigDecimal(Double.toString(v2));
        // Eight places keep the scale factors precise. A zero v2 throws ArithmeticException.
        return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * 压缩图片到限制大小
     */
    public static Bitmap scaleToLimit(Bitmap bitmap) {
        // The limits come from the source size, so an image already within limits gets a scale of
        // 1 in both directions.
        int maxWidth = getLimitedSize(bitmap)[0];
        int maxHeight = getLimitedSize(bitmap)[1];

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = ((float) BitmapUtils.divideScaled(maxWidth, width, 8));
        float scaleHeight = ((float) BitmapUtils.divideScaled(maxHeight, height, 8));

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // The filter flag turns on bilinear smoothing while the whole source rectangle is drawn
        // through the scale.
        Bitmap endBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // The source is recycled here, so the caller must use only the returned bitmap from now
        // on.
        bitmap.recycle();

        return endBitmap;
    }

    /**
     * 调整图片尺寸到目标尺寸
     */
    public static Bitmap resize(Bitmap bitmap, int aimWidth, int aimHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // When the size already matches, the same object comes back and it is not recycled.
        // Otherwise a new bitmap comes back and the input is recycled.
        if (width == aimWidth && height == aimHeight) {
            return bitmap;
        }

        float scaleWidth = ((float) BitmapUtils.divideScaled(aimWidth, width, 8));
        float scaleHeight = ((float) BitmapUtils.divideScaled(aimHeight, height, 8));

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap endBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        bitmap.recycle();

        return endBitmap;
    }

    /**
     * 调整图片尺寸到指定倍率
     *
     * @param scale 缩放倍率
     * @return 返回缩放后的图片
     */
    public static Bitmap scale(Bitmap bitmap, float scale) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap endBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        bitmap.recycle();

        return endBitmap;
    }

    /**
     * 保存图片
     */
    public static void saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) throws Exception {
        FileOutputStream fos = new FileOutputStream(filePath);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        try {
            // Quality 100 is passed for every format. PNG ignores it because PNG is lossless.
            bitmap.compress(format, 100, bos);
            bos.flush();
        } finally {
            // Closing the buffered stream also closes the file stream under it. Any exception from
            // opening, compressing or flushing reaches the caller.
            bos.close();
        }
    }

    public static boolean trySaveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                bitmap.compress(format, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            return true;
        } catch (Exception e) {
            // Every failure, such as a missing directory, shows up only as false.
            return false;
        }
    }

    public static boolean saveAsWebp(Bitmap bitmap, String dstFile) {
        try {
            FileOutputStream fos = new FileOutputStream(dstFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Base64转码，将Base64编码保存为文件
     */
    public static void decodeBase64ToFile(String base64Str, String filePath) {
        // Null or empty input writes nothing and leaves any existing file as it is.
        if (TextUtils.isEmpty(base64Str)) {
            return;
        }

        BASE64Decoder decoder = new BASE64Decoder();
        try {
            //Base64解码
            byte[] bytes = decoder.decodeBuffer(base64Str);
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] < 0) {
                    bytes[i] += 256;
                }
            }
            OutputStream out = new FileOutputStream(filePath);
            try {
                out.write(bytes);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Decode and write failures are only logged, so the caller cannot tell whether the
            // file was written.
            Log.e("Base64", "转码失败");
            e.printStackTrace();
        }
    }


    public static boolean isBitmapValid(Bitmap bitmap) {
        // A null config is rejected because applyColorFilter and blur copy the config from their
        // source.
        return bitmap != null && !bitmap.isRecycled() && (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) && bitmap.getConfig() != null;
    }


    /**
     * 从空白图片到字体图片
     */
    public static Bitmap applyColorFilter(Bitmap fontImage, int fontColor) {
        Bitmap result = Bitmap.createBitmap(fontImage.getWidth(), fontImage.getHeight(),
                fontImage.getConfig());
        Canvas canvas = new Canvas(result);

        // The canvas starts black, so pixels outside the glyphs stay black, not transparent.
        // SRC_IN gives each glyph pixel fontColor at that pixel's alpha.
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        canvas.drawBitmap(fontImage, 0, 0, paint);
        return result;
    }

    /**
     * 应用蒙版到图片
     */
    public static Bitmap applyMask(Bitmap fontImage, Bitmap maskImage) {

        Paint paint = new Paint();
        // The mask is drawn second with SRC_IN, so the result shows mask colors only where the
        // font image has alpha. The mask is placed at the origin and is not scaled.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap bmResult = Bitmap.createBitmap(fontImage.getWidth(),
                fontImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmResult);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(fontImage, 0, 0, null);
        canvas.drawBitmap(maskImage, 0, 0, paint);
        return bmResult;
    }

    /**
     * 模糊
     */
    public static Bitmap blur(Context ctx, Bitmap sentBitmap, float radius) {

        // A zero radius returns the input itself without recycling it. Any other radius recycles
        // the input.
        if (radius == 0) {
            return sentBitmap;
        }

        Bitmap bitmap = Bitmap.createBitmap(sentBitmap.getWidth(),
                sentBitmap.getHeight(), sentBitmap.getConfig());
        RenderScript rs = RenderScript.create(ctx);
        // ScriptIntrinsicBlur accepts a radius above 0 and up to 25, and setRadius throws outside
        // that range. U8_4 means four bytes per pixel, as in ARGB_8888.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element
                .U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, sentBitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, bitmap);
        blurScript.setRadius(radius);
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        // Copy the result back before destroy, because destroy releases the allocations.
        allOut.copyTo(bitmap);
        sentBitmap.recycle();
        rs.destroy();

        return bitmap;
    }

    /**
     * index转颜色值
     */
    public static int[] indexToColor(int[] indexs) {
        // Only indices 0 and 1 are valid, giving black and red. Any other index throws
        // ArrayIndexOutOfBoundsException.
        int[] colorArr = new int[]{Color.BLACK, Color.RED};
        int[] colors = new int[indexs.length];
        for (int i = 0; i < indexs.length; i++) {
            colors[i] = colorArr[indexs[i]];
        }
        return colors;
    }
}
