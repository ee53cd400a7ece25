/*
 * Static helpers that resize, rotate, flip, crop, blur, tint, composite, decode and save Android
 * Bitmaps. Most transforms build a Matrix and pass it to Bitmap.createBitmap, and several then
 * recycle their input, so a caller must switch to the returned bitmap unless a method takes a
 * recycle flag. Scale factors come from divideScaled, which divides with BigDecimal to a fixed
 * number of decimal places. The decode methods read the image bounds first, then pick a
 * power-of-two sample size in calculateInSampleSize against the screen size reported by
 * ScreenUtils. The save methods compress into a buffered file stream and report failure in
 * different ways: a thrown exception, false, an empty string or null.
 */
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
import android.graphics.BitmapFactory;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap处理工具类
 */
public class BitmapUtils {

    /**
     * 获取图片大小限制LimitedSize，横图宽度不超过720，竖图高度不超过960
     */
    private static int[] getLimitedSize(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Wider-than-tall images cap the width at 720, and all others, square ones included, cap
        // the height at 960. The other side shrinks by the same ratio and is truncated to an int.
        // For example, 1440x900 gives a ratio of 0.5 and a result of 720x450, and 800x1920 gives
        // 960/1920 = 0.5 and a result of 400x960. Images already within the cap keep their size.
        if (width > height) {
            if (width > 720) {
                double size = BitmapUtils.divideScaled(720, width, 8);
                width = 720;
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
        // Double.toString makes BigDecimal start from the decimal form of each value rather than
        // its exact binary expansion. HALF_UP to three places turns 2/3 into 0.667. A zero divisor
        // throws ArithmeticException.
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
        // Same as divide2, but the caller picks the scale. With a scale of 8, 720/1440 gives 0.5
        // and 960/1000 gives 0.96.
        return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * 压缩图片到限制大小
     */
    public static Bitmap scaleToLimit(Bitmap bitmap) {
        // The limited size sets the target, and each axis is scaled separately by target/actual,
        // rounded to 8 places. Because of that rounding and the truncation in getLimitedSize, the
        // output can differ from the target by a pixel.
        int maxWidth = getLimitedSize(bitmap)[0];
        int maxHeight = getLimitedSize(bitmap)[1];

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = ((float) BitmapUtils.divideScaled(maxWidth, width, 8));
        float scaleHeight = ((float) BitmapUtils.divideScaled(maxHeight, height, 8));

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap endBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // The input is recycled once the scaled copy exists, so the caller must not draw or read
        // the passed bitmap afterwards.
        bitmap.recycle();

        return endBitmap;
    }

    /**
     * 调整图片尺寸到目标尺寸
     */
    public static Bitmap resize(Bitmap bitmap, int aimWidth, int aimHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // When the size already matches, the same bitmap comes back with no copy and no recycle.
        if (width == aimWidth && height == aimHeight) {
            return bitmap;
        }

        // Each axis has its own factor, so the aspect ratio is not kept. For example, 400x300
        // resized to 200x200 scales by 0.5 and about 0.667.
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

        // One factor scales both axes. A 1000x500 bitmap at 0.5 becomes about 500x250. The input
        // is recycled afterwards.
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
        // Quality is fixed at 100. Closing bos in finally also closes fos, and any exception,
        // including one from opening the file, goes to the caller.
        try {
            bitmap.compress(format, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }

    public static boolean trySaveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        // Same steps as saveBitmap, but any failure gives false instead of a thrown exception.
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
            return false;
        }
    }

    public static boolean saveAsWebp(Bitmap bitmap, String dstFile) {
        try {
            FileOutputStream fos = new FileOutputStream(dstFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                // The format is always WEBP at quality 100. Any failure gives false.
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
        // A null or empty string returns without creating the file.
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
            Log.e("Base64", "转码失败");
            e.printStackTrace();
        }
    }


    public static boolean isBitmapValid(Bitmap bitmap) {
        // Applies the same four conditions as isValidBitmap: not null, not recycled, both sides
        // positive and a known config.
        return bitmap != null && !bitmap.isRecycled() && (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) && bitmap.getConfig() != null;
    }


    /**
     * 从空白图片到字体图片
     */
    public static Bitmap applyColorFilter(Bitmap fontImage, int fontColor) {
        Bitmap result = Bitmap.createBitmap(fontImage.getWidth(), fontImage.getHeight(),
                fontImage.getConfig());
        Canvas canvas = new Canvas(result);

        // The output is filled black first. Pixels where fontImage is fully transparent stay
        // black.
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint();
        // SRC_IN on the color filter keeps the source alpha and swaps each pixel's color for
        // fontColor, so the shape of fontImage is drawn in that single color.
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
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The output is always ARGB_8888 and the size of fontImage. The mask is drawn at the
        // origin without scaling, so it needs the same size to line up.
        Bitmap bmResult = Bitmap.createBitmap(fontImage.getWidth(),
                fontImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmResult);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(fontImage, 0, 0, null);
        // SRC_IN keeps the mask's pixels only where fontImage already put alpha, scaled by that
        // alpha. The result is the mask's content cut to the font's shape.
        canvas.drawBitmap(maskImage, 0, 0, paint);
        return bmResult;
    }

    /**
     * 模糊
     */
    public static Bitmap blur(Context ctx, Bitmap sentBitmap, float radius) {

        // A radius of zero returns the input unchanged and does not recycle it.
        if (radius == 0) {
            return sentBitmap;
        }

        Bitmap bitmap = Bitmap.createBitmap(sentBitmap.getWidth(),
                sentBitmap.getHeight(), sentBitmap.getConfig());
        RenderScript rs = RenderScript.create(ctx);
        // U8_4 makes the script work on 4-byte RGBA pixels, which matches ARGB_8888 bitmaps.
        // setRadius in ScriptIntrinsicBlur accepts only values above 0 up to 25.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element
                .U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, sentBitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, bitmap);
        blurScript.setRadius(radius);
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        // The blurred pixels are copied into the new bitmap. The input is then recycled, and the
        // RenderScript context is destroyed on every call.
        allOut.copyTo(bitmap);
        sentBitmap.recycle();
        rs.destroy();

        return bitmap;
    }

    /**
     * index转颜色值
     */
    public static int[] indexToColor(int[] indexs) {
        // Index 0 maps to black and 1 maps to red. Any other index throws
        // ArrayIndexOutOfBoundsException.
        int[] colorArr = new int[]{Color.BLACK, Color.RED};
        int[] colors = new int[indexs.length];
        for (int i = 0; i < indexs.length; i++) {
            colors[i] = colorArr[indexs[i]];
        }
        return colors;
    }

    //图片处理类

    public static Bitmap scaleRotate(Bitmap bitmap, float scaleWidth, float scaleHeight,
                                     float rotate) {
        return scaleRotateRecycle(bitmap, scaleWidth, scaleHeight, rotate, false);
    }

    public static Bitmap scaleRotateRecycle(Bitmap bitmap, float scaleWidth, float scaleHeight,
                                            float rotate, boolean recycle) {
        // Returns null for a null, recycled, empty or config-less bitmap.
        if (!isValidBitmap(bitmap)) return null;
        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleHeight);
        // Rotating by 360 minus (rotate mod 360) turns the image by the negative of rotate. A
        // rotate of 90 becomes 270, and -90 becomes 450, which is the same as 90.
        m.postRotate(360 - (rotate % 360));
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, true);
        // createBitmap can hand back the source object itself, so the bitmap is recycled only when
        // it differs from the result and is still live.
        if (recycle && !bitmap.equals(resizedBitmap) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    //将fg的中心放置到bg的中心
    public static Bitmap overlay(Bitmap bg, Bitmap fg) {
        return overlayRecycle(bg, fg, false);
    }

    public static Bitmap overlayRecycle(Bitmap bg, Bitmap fg, boolean recycle) {
        //合并后的图片的高度和宽度取决于背景图片
        Bitmap bgCopy = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(),
                Bitmap.Config.ARGB_8888);
        // The output takes the size of the background and is always ARGB_8888. The background is
        // drawn with an identity matrix, so it is copied pixel for pixel.
        Canvas canvas = new Canvas(bgCopy);
        Matrix m = new Matrix();
        m.reset();
        m.postScale(1, 1);
        canvas.drawBitmap(bg, m, null);
        // Integer division centers the foreground. A 100x100 background with a 40x60 foreground
        // puts it at (30, 20). A larger foreground gets negative offsets and is clipped evenly on
        // both sides.
        canvas.drawBitmap(fg, (bg.getWidth() - fg.getWidth() )/ 2,
                (bg.getHeight() - fg.getHeight()) / 2, null);
        canvas.save();
        canvas.restore();
        // With recycle set, both inputs are recycled and only the merged copy stays usable.
        if (recycle) {
            bg.recycle();
            fg.recycle();
        }
        return bgCopy;
    }

    public static Bitmap copyBitmap(Bitmap src) {
        if (!isValidBitmap(src)) return null;
        Bitmap result = null;
        try {
            // The copy is always ARGB_8888, whatever the source config. If this allocation runs
            // out of memory, result stays null and null is returned.
            Bitmap copy = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    Bitmap.Config.ARGB_8888);
            result = copy;
            Canvas canvas = new Canvas(copy);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(src, 0, 0, null);
            canvas.save();
            canvas.restore();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Bitmap createBlankBitmap(int width, int height) {
        // A non-positive size returns null. A new ARGB_8888 bitmap starts fully transparent.
        if (width <= 0 || height <= 0) return null;
        Bitmap copy = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.save();
        canvas.restore();
        return copy;
    }

    public static Bitmap cropBitmap(Bitmap src, int x, int y, int width, int height, @Nullable Matrix m, boolean recycle) {
        Bitmap copy = null;
        try {
            if (!isValidBitmap(src)) return null;
            copy = Bitmap.createBitmap(src.getWidth(),
                    src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(copy);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(src, 0, 0, null);
            canvas.save();
            canvas.restore();
            // The last argument of createBitmap is its filter flag. Here the recycle parameter
            // controls bilinear filtering when m is not null. A region outside the copy throws
            // IllegalArgumentException.
            Bitmap crop = Bitmap.createBitmap(copy, x, y, width, height, m, recycle);
            // The source is recycled only after a successful crop.
            if (!src.isRecycled()) {
                src.recycle();
            }
            return crop;
        } catch (Exception e) {
            return copy;
        }
    }

    public static Bitmap createColorBitmap(int width, int height, int color) {
        if (width <= 0 || height <= 0) return null;
        Bitmap copy = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        paint.setColor(color);
        // Filling the whole rectangle with the paint gives a bitmap of one solid color, alpha
        // included.
        canvas.drawRect(0, 0, width, height, paint);
        canvas.save();
        return copy;
    }

    // 自定义水印，以 (left, top) 缩放后的位置为中心绘制在图片上方
    public static Bitmap placeWatermark(Bitmap src, Bitmap water, float left, float top,
                                        float refWidth, float refHeight) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        // Scales map reference coordinates to source pixels. A 1080x1920 source with a 540x960
        // reference gives 2 on both axes, so the watermark is doubled and centered at (2*left,
        // 2*top). A zero reference side gives an infinite scale.
        float widthScale = srcWidth / refWidth;
        float heightScale= srcHeight / refHeight;
        float scale = Math.max(widthScale, heightScale);
        // The watermark is scaled into a new bitmap and the original is not recycled.
        Bitmap scaleWater = BitmapUtils.scaleRotateRecycle(water, widthScale, heightScale, 0, false);

        //合并后的图片的高度和宽度取决于背景图片
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(srcWidth, srcHeight,
                    Bitmap.Config.ARGB_8888);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

        if (result != null) {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(src, 0, 0, null);

            // The scaled watermark's half width and height are integer-divided before the
            // subtraction, which centers it on the mapped point.
            float maskLeft = widthScale * left - scaleWater.getWidth() / 2;
            float maskTop = heightScale * top - scaleWater.getHeight() / 2;
            canvas.drawBitmap(scaleWater, maskLeft, maskTop, null);
            canvas.save();
            canvas.restore();
        }

        return result;
    }

    public static Bitmap placeWatermarkUnder(Bitmap src, Bitmap water, float left, float top,
                                             float refWidth, float refHeight) {
        int w = src.getWidth();
        int h = src.getHeight();

        //合并后的图片的高度和宽度取决于背景图片
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        if (result != null) {
            Canvas cv = new Canvas(result);
            // Same mapping as placeWatermark, and the cast keeps the division in floating point.
            float widthScale = (float)w / refWidth;
            float heightScale= (float)h / refHeight;
            Bitmap scaleWatermark = BitmapUtils.scaleRotateRecycle(water, widthScale, heightScale, 0, false);
            float maskLeft = widthScale * left - scaleWatermark.getWidth() / 2;
            float maskTop = heightScale * top - scaleWatermark.getHeight() / 2;
            // The watermark is drawn before the source, so it shows only where the source has
            // transparent or translucent pixels.
            cv.drawBitmap(scaleWatermark, maskLeft, maskTop, null);
            cv.drawBitmap(src, 0, 0, null);
            cv.save();
            cv.restore();
        }

        return result;
    }

    public static String saveBitmap(Bitmap src, String file) {
        BufferedOutputStream bos = null;
        try {
            File checkFile = new File(file);
            // A missing file is created first. If creation fails, the empty string is returned.
            if (!checkFile.exists() && !checkFile.createNewFile()) {
                return "";
            }
            bos = new BufferedOutputStream(new FileOutputStream(checkFile));
            // WEBP is used from API 21 on and PNG below it. The path's extension is not changed to
            // match.
            Bitmap.CompressFormat postfix = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
            src.compress(postfix, 100, bos);
            bos.flush();
            bos.close();
            // Success returns the given path, and an I/O failure falls through to the empty
            // string.
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(bos);
        }

        return "";
    }

    public static String saveBitmapWithFormat(Bitmap src, String file, String format, int quality) {
        BufferedOutputStream bos = null;
        try {
            File checkFile = new File(file);
            if (!checkFile.exists() && !checkFile.createNewFile()) {
                return "";
            }
            bos = new BufferedOutputStream(new FileOutputStream(checkFile));
            Bitmap.CompressFormat postfix = Bitmap.CompressFormat.PNG;
            // Matching is case-sensitive, and an unrecognised format stays PNG. A null format
            // throws NullPointerException from the switch, which no catch handles.
            switch (format) {
                case "PNG":
                    postfix = Bitmap.CompressFormat.PNG;
                    break;
                case "JPEG":
                    postfix = Bitmap.CompressFormat.JPEG;
                    break;
                case "WEBP":
                    postfix = Bitmap.CompressFormat.WEBP;
                    break;
                default:
                    break;
            }

            // Quality passes straight to compress. PNG output ignores it.
            src.compress(postfix, quality, bos);
            bos.flush();
            bos.close();
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(bos);
        }

        return "";
    }

    public static String saveBitmapAsPng(Bitmap src, String id) {
        FileOutputStream out = null;
        try {
            // The id is used as the file path. Failure returns null, unlike the empty string from
            // the other save methods.
            out = new FileOutputStream(id);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            src.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return id;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(out);
        }
        return null;
    }

    public static Bitmap decodeSampledUri(Context context, Uri uri) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass sets only the outWidth and outHeight fields of options. The stream is
        // used up, so the pixels are decoded from a second stream opened on the same Uri.
        InputStream boundsStream = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            FileUtils.closeQuietly(boundsStream);
        }
        // Calculate inSampleSize
        int inSampleSize = calculateInSampleSize(options, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));

        // A fresh Options object has inJustDecodeBounds false, so this pass decodes the pixels at
        // the chosen sample size.
        BitmapFactory.Options newOptions = new BitmapFactory.Options();
        newOptions.inSampleSize = inSampleSize;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, newOptions);
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    public static Bitmap decodeSampledResource(Context context, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), id, options);

        // Reuses the bounds-only options, turning inJustDecodeBounds off before the real decode.
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        return BitmapFactory.decodeResource(context.getResources(), id, options);
    }

    public static Bitmap decodeSampledFile(Context context, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Same two passes as for resources. An unreadable path leaves the size fields unset and
        // the second decode returns null.
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static Bitmap decodeSampledBytes(Context context, byte[] src) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Both passes read the same array, so it is not copied in between.
        BitmapFactory.decodeByteArray(src, 0, src.length, options);

        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        return BitmapFactory.decodeByteArray(src, 0, src.length, options);
    }

    // Power-of-two sample size that keeps the decoded pixel count within 1.5x the requested area
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             float reqWidth, float reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        // The allowed pixel count is 1.5 times the requested area. A non-positive area, such as an
        // unknown screen size, gives 1.
        final float maxPixels = reqWidth * reqHeight * 1.5f;
        final float bitmapPixels = width * height;

        if (maxPixels <= 0)
            return 1;
        if (bitmapPixels <= maxPixels)
            return 1;

        // Doubling stops at the first size whose pixel count fits. A 4000x3000 image (12M pixels)
        // against 1080x1920 allows 3,110,400 pixels, and 12M/4 = 3M fits, giving 2. An 8000x6000
        // image (48M pixels) needs 48M/16 = 3M, giving 4.
        int inSampleSize = 2;
        float result = bitmapPixels / (inSampleSize * inSampleSize);
        while (result > maxPixels) {
            inSampleSize *= 2;
            result = bitmapPixels / (inSampleSize * inSampleSize);
        }

        return inSampleSize;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float angle, boolean recycle) {
        // A zero angle or a null bitmap returns the argument as it is, without recycling it.
        if (angle != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            // The rotation is about the center. createBitmap sizes the result to the bounds of the
            // rotated rectangle, so angles that are not multiples of 90 give a larger bitmap.
            matrix.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            if (recycle) {
                bitmap.recycle();
            }
            return result;
        } else {
            return bitmap;
        }
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        if (bitmap == null) return null;

        // Flip a picture horizontally
        Matrix m = new Matrix();
        // A scale of -1 on x mirrors the image left to right. createBitmap shifts the result back
        // into positive coordinates.
        m.setScale(-1, 1);// 水平翻转
        Bitmap flipBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
                true);
        // The input is always recycled, so the caller must keep only the flipped bitmap.
        bitmap.recycle();
        return flipBmp;
    }

    public static Bitmap recycleBitmap(Bitmap src) {
        // Returns null when it recycled the bitmap, and otherwise returns the argument, whether
        // null or already recycled. Callers assign the result back to drop their reference.
        if (src != null && !src.isRecycled()) {
            src.recycle();
            src = null;
        }

        return src;
    }

    public static Bitmap transformBitmap(Bitmap src, int width, int height, Matrix matrix, boolean recycle) {
        if (!isValidBitmap(src)) return null;
        // Only both sizes at zero fall back to the source size. A single zero makes createBitmap
        // throw, which gives null.
        if (width == 0 && height == 0) {
            width = src.getWidth();
            height = src.getHeight();
        }
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Clearing no flags and setting anti-aliasing and bitmap filtering smooths edges and
            // resampling when the matrix scales or rotates.
            PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                    Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(filter);
            canvas.drawBitmap(src, matrix, null);
            canvas.save();
        } catch (Exception e) {
            result = null;
        }
        // With recycle set, the source is recycled even when drawing failed and null is returned.
        if (recycle && result != src) recycleBitmap(src);
        return result;
    }

    public static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled()
                && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 &&
                bitmap.getConfig() != null;
    }

    public static Bitmap copyWithConfig(Bitmap srcBmp) {
        // Makes a mutable copy in the same config. The source is left untouched and not recycled.
        return srcBmp.copy(srcBmp.getConfig(), true);
    }
}
