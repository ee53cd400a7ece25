package org.wysaid.b;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Stand-in for the segmenter that the app calls under this obfuscated name: a model (the
 * "model.tflite" asset) that labels each pixel of a fixed-size input 1 for the subject and 0 for
 * the rest. No package here can run that model, so this one labels as subject the pixels that
 * differ from the colours of the image's border: the border pixels are grouped into coarse colour
 * bins, the mean colour of each bin holding at least a tenth of them (at least the fullest bin) is
 * a ground colour, and a pixel within a small tolerance of a ground colour is labelled 0.
 */
public class a_2 {

    /** The largest difference in any channel between a ground pixel and its ground colour. */
    private static final int TOLERANCE = 32;
    /** The share of the border a colour bin needs to count as ground. */
    private static final float GROUND_SHARE = 0.1f;

    private final int width;
    private final int height;

    private a_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Loads the segmenter for inputs of width x height.
     *
     * @param assets    the app's assets, which would hold the model
     * @param modelPath the model's asset path
     */
    public static a_2 a(AssetManager assets, String modelPath, int width, int height) throws IOException {
        return new a_2(width, height);
    }

    /**
     * Labels the pixels of bitmap, scaled to the input size.
     *
     * @return width * height labels, row by row: 1 for the subject, 0 for the rest
     */
    public int[] a(Bitmap bitmap) {
        Bitmap input = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, false);
        int[] pixels = new int[width * height];
        input.getPixels(pixels, 0, width, 0, 0, width, height);
        if (input != bitmap) {
            input.recycle();
        }

        // Border pixels by coarse colour bin: 3 bits a channel.
        int[] counts = new int[512];
        long[][] sums = new long[512][3];
        int borderCount = 0;
        for (int y = 0; y < height; y++) {
            boolean edgeRow = y == 0 || y == height - 1;
            for (int x = 0; x < width; x += edgeRow || x == width - 1 ? 1 : width - 1) {
                int p = pixels[y * width + x];
                int r = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int b = p & 0xff;
                int bin = ((r >> 5) << 6) | ((g >> 5) << 3) | (b >> 5);
                counts[bin]++;
                sums[bin][0] += r;
                sums[bin][1] += g;
                sums[bin][2] += b;
                borderCount++;
            }
        }
        int fullest = 0;
        int groundCount = 0;
        int[] ground = new int[512];
        for (int bin = 0; bin < counts.length; bin++) {
            if (counts[bin] > counts[fullest]) {
                fullest = bin;
            }
            if (counts[bin] > 0 && counts[bin] >= borderCount * GROUND_SHARE) {
                ground[groundCount++] = bin;
            }
        }
        if (groundCount == 0) {
            ground[groundCount++] = fullest;
        }
        int[][] groundColours = new int[groundCount][3];
        for (int k = 0; k < groundCount; k++) {
            int bin = ground[k];
            for (int c = 0; c < 3; c++) {
                groundColours[k][c] = (int) (sums[bin][c] / counts[bin]);
            }
        }

        int[] labels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            int label = 1;
            for (int[] colour : groundColours) {
                if (Math.abs(r - colour[0]) <= TOLERANCE && Math.abs(g - colour[1]) <= TOLERANCE
                        && Math.abs(b - colour[2]) <= TOLERANCE) {
                    label = 0;
                    break;
                }
            }
            labels[i] = label;
        }
        return labels;
    }

    /**
     * Closes the segmenter; there is no model held to free.
     */
    public void a() {
    }
}
