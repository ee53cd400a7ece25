package org.wysaid.nativePort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for CGEFaceTracker (org.wysaid.nativePort), here a custom native build of the CGE
 * engine that does the cut-out work: matting, splitting an image by its alpha, dilation,
 * inpainting, the subject's bounds and the request signature. This one is plain Java on the
 * bitmaps' pixels and runs no model: matting takes the mask it is given as the alpha.
 * <p>
 * Masks. A mask bitmap is read per pixel as a strength 0..255: from its alpha when the bitmap has
 * any pixel that is not opaque (strokes or a cut-out on a transparent ground), else from its
 * brightest channel (an opaque matte: black ground, white or red subject). A mask of another size
 * is scaled to the image first. The alpha and masks made here are white, with the strength in
 * their alpha.
 */
public class CGEFaceTracker {

    /** A mask pixel at least this strong is part of the area to inpaint. */
    private static final int INPAINT_THRESHOLD = 8;

    public static CGEFaceTracker createFaceTracker() {
        return new CGEFaceTracker();
    }

    /**
     * @param mask the rough subject mask (from the segmenter or the server's cut-out)
     * @return the alpha of the subject, the size of src; null if src or mask is not usable
     */
    public Bitmap autoMatting(Context context, Bitmap src, Bitmap mask) {
        return alphaFromMask(src, mask);
    }

    /**
     * @param mask the user's strokes over the subject
     * @return the alpha of the subject, the size of src; null if src or mask is not usable
     */
    public Bitmap manualMatting(Context context, Bitmap src, Bitmap mask) {
        return alphaFromMask(src, mask);
    }

    /**
     * @param mask an alpha edited by hand (restore and erase strokes, magic selection)
     * @return the refined alpha, the size of src; null if src or mask is not usable
     */
    public Bitmap manualRefine(Context context, Bitmap src, Bitmap mask) {
        return alphaFromMask(src, mask);
    }

    private static Bitmap alphaFromMask(Bitmap src, Bitmap mask) {
        if (!usable(src) || !usable(mask)) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        return maskBitmap(maskValues(mask, width, height), width, height);
    }

    /**
     * The subject cut out of src: src with its alpha multiplied by the given alpha.
     *
     * @return an ARGB_8888 bitmap the size of src, or null when src or alpha is not usable or
     * the alpha holds no subject at all
     */
    public Bitmap getForeground(Bitmap src, Bitmap alpha) {
        if (!usable(src) || !usable(alpha)) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] strength = maskValues(alpha, width, height);
        boolean hasSubject = false;
        for (int value : strength) {
            if (value > 0) {
                hasSubject = true;
                break;
            }
        }
        if (!hasSubject) {
            return null;
        }
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = withAlpha(pixels[i], (pixels[i] >>> 24) * strength[i] / 255);
        }
        return newBitmap(pixels, width, height);
    }

    /**
     * src with the subject taken out: its pixels made transparent by the given alpha.
     *
     * @return an ARGB_8888 bitmap the size of src, or null when src or alpha is not usable
     */
    public Bitmap getBackground(Bitmap src, Bitmap alpha) {
        if (!usable(src) || !usable(alpha)) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] strength = maskValues(alpha, width, height);
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = withAlpha(pixels[i], (pixels[i] >>> 24) * (255 - strength[i]) / 255);
        }
        return newBitmap(pixels, width, height);
    }

    /**
     * Dilates the mask of src by radius pixels (every pixel takes the strongest value within
     * radius of it, across and down) and writes it into dst, a mutable bitmap.
     */
    public void dilation(Bitmap src, Bitmap dst, int radius) {
        if (!usable(src) || !usable(dst)) {
            return;
        }
        int width = dst.getWidth();
        int height = dst.getHeight();
        int[] strength = maskValues(src, width, height);
        if (radius > 0) {
            int[] line = new int[Math.max(width, height)];
            int[] out = new int[line.length];
            int[] window = new int[line.length];
            for (int y = 0; y < height; y++) {
                System.arraycopy(strength, y * width, line, 0, width);
                slidingMax(line, width, radius, out, window);
                System.arraycopy(out, 0, strength, y * width, width);
            }
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    line[y] = strength[y * width + x];
                }
                slidingMax(line, height, radius, out, window);
                for (int y = 0; y < height; y++) {
                    strength[y * width + x] = out[y];
                }
            }
        }
        for (int i = 0; i < strength.length; i++) {
            strength[i] = maskPixel(strength[i]);
        }
        dst.setPixels(strength, 0, width, 0, 0, width, height);
    }

    /**
     * out[i] = the largest of in[i - radius .. i + radius] within 0 .. n - 1, kept in a queue of
     * indices whose values fall from front to back.
     */
    private static void slidingMax(int[] in, int n, int radius, int[] out, int[] window) {
        int head = 0;
        int tail = 0;
        int next = 0;
        for (int i = 0; i < n; i++) {
            int last = Math.min(n - 1, i + radius);
            while (next <= last) {
                while (tail > head && in[window[tail - 1]] <= in[next]) {
                    tail--;
                }
                window[tail++] = next++;
            }
            while (window[head] < i - radius) {
                head++;
            }
            out[i] = in[window[head]];
        }
    }

    /**
     * Fills the pixels of image under the mask from their unmasked neighbours, from the edge of
     * the masked area inwards: each ring takes the mean colour of its already known neighbours.
     *
     * @return a new ARGB_8888 bitmap the size of image, or null when image or mask is not usable
     */
    public Bitmap inpaint(Bitmap image, Bitmap mask) {
        if (!usable(image) || !usable(mask)) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = pixels(image);
        int[] strength = maskValues(mask, width, height);
        boolean[] known = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            known[i] = strength[i] < INPAINT_THRESHOLD;
        }
        boolean[] queued = new boolean[pixels.length];
        int[] ring = new int[pixels.length];
        int ringSize = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (!known[i] && hasKnownNeighbour(known, i % width, i / width, width, height)) {
                queued[i] = true;
                ring[ringSize++] = i;
            }
        }
        int[] nextRing = new int[pixels.length];
        int[] colours = new int[pixels.length];
        while (ringSize > 0) {
            for (int k = 0; k < ringSize; k++) {
                colours[k] = meanOfKnownNeighbours(pixels, known, ring[k], width, height);
            }
            for (int k = 0; k < ringSize; k++) {
                pixels[ring[k]] = colours[k];
                known[ring[k]] = true;
            }
            int nextSize = 0;
            for (int k = 0; k < ringSize; k++) {
                int x = ring[k] % width;
                int y = ring[k] / width;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = x + dx;
                        int ny = y + dy;
                        if (nx < 0 || ny < 0 || nx >= width || ny >= height) {
                            continue;
                        }
                        int n = ny * width + nx;
                        if (!known[n] && !queued[n]) {
                            queued[n] = true;
                            nextRing[nextSize++] = n;
                        }
                    }
                }
            }
            int[] swap = ring;
            ring = nextRing;
            nextRing = swap;
            ringSize = nextSize;
        }
        return newBitmap(pixels, width, height);
    }

    private static boolean hasKnownNeighbour(boolean[] known, int x, int y, int width, int height) {
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                int nx = x + dx;
                int ny = y + dy;
                if (nx >= 0 && ny >= 0 && nx < width && ny < height && known[ny * width + nx]) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int meanOfKnownNeighbours(int[] pixels, boolean[] known, int index, int width, int height) {
        int x = index % width;
        int y = index / width;
        int count = 0;
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                int nx = x + dx;
                int ny = y + dy;
                if (nx < 0 || ny < 0 || nx >= width || ny >= height || !known[ny * width + nx]) {
                    continue;
                }
                int p = pixels[ny * width + nx];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                count++;
            }
        }
        return ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
    }

    /**
     * The bounds of the subject: the pixels of bmp that are not fully transparent. When there are
     * none, the whole bitmap.
     */
    public Rect getROI(Context context, Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = pixels(bmp);
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[y * width + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return new Rect(0, 0, width, height);
        }
        return new Rect(left, top, right + 1, bottom + 1);
    }

    /**
     * The signature of a request: the MD5 of s in lower-case hex.
     */
    public String getSessionKey(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte value : digest) {
                hex.append(Character.forDigit((value >> 4) & 0xf, 16)).append(Character.forDigit(value & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void release() {
    }

    // ---- pixels ----

    private static boolean usable(Bitmap bmp) {
        return bmp != null && !bmp.isRecycled() && bmp.getWidth() > 0 && bmp.getHeight() > 0;
    }

    private static int[] pixels(Bitmap bmp) {
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return pixels;
    }

    /**
     * The strength 0..255 of each pixel of mask scaled to width x height (see the class comment).
     */
    private static int[] maskValues(Bitmap mask, int width, int height) {
        Bitmap scaled = mask.getWidth() == width && mask.getHeight() == height
                ? mask : Bitmap.createScaledBitmap(mask, width, height, true);
        int[] values = pixels(scaled);
        if (scaled != mask) {
            scaled.recycle();
        }
        boolean fromAlpha = mask.getConfig() == Bitmap.Config.ALPHA_8;
        for (int i = 0; i < values.length && !fromAlpha; i++) {
            fromAlpha = (values[i] >>> 24) != 0xff;
        }
        for (int i = 0; i < values.length; i++) {
            int p = values[i];
            values[i] = fromAlpha ? p >>> 24 : Math.max((p >> 16) & 0xff, Math.max((p >> 8) & 0xff, p & 0xff));
        }
        return values;
    }

    private static Bitmap maskBitmap(int[] strength, int width, int height) {
        int[] pixels = new int[strength.length];
        for (int i = 0; i < strength.length; i++) {
            pixels[i] = maskPixel(strength[i]);
        }
        return newBitmap(pixels, width, height);
    }

    /**
     * A mutable ARGB_8888 bitmap holding pixels.
     */
    private static Bitmap newBitmap(int[] pixels, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmp;
    }

    private static int maskPixel(int strength) {
        return (strength << 24) | 0x00ffffff;
    }

    private static int withAlpha(int colour, int alpha) {
        return (alpha << 24) | (colour & 0x00ffffff);
    }
}
