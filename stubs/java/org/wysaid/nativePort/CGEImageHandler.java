package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the CGE engine's CGEImageHandler (org.wysaid.nativePort, android-gpuimage-plus),
 * which holds an image and runs a filter config over it on the GPU. This one keeps its own copy
 * of the image and renders only the texture blends of a config ("@blend", "@krblend"), in
 * plain Java with the engine's blend rules (cgeBlendFilter.cpp); every other filter renders no
 * effect. A config's image names are resolved through CGENativeLibrary's LoadImageCallback, as
 * the engine does when it builds the filters, and its filters are counted for the per-index
 * intensity.
 */
public class CGEImageHandler {

    /** The engine's blend modes, in the order of its CGETextureBlendMode, with their short names. */
    private static final List<String> MODES = Arrays.asList("mix", "dissolve", "darken", "multiply",
            "colorburn", "linearburn", "darkercolor", "lighten", "screen", "colordodge", "lineardodge",
            "lightercolor", "overlay", "softlight", "hardlight", "vividlight", "linearlight", "pinlight",
            "hardmix", "difference", "exclude", "subtract", "divide", "hue", "saturation", "color",
            "luminosity", "add", "addrev", "colorbw");
    private static final List<String> SHORT_MODES = Arrays.asList("mix", "dsv", "dk", "mp", "cb", "lb",
            "dc", "lt", "sr", "cd", "ld", "lc", "ol", "sl", "hl", "vvl", "ll", "pl", "hm", "dif", "ec",
            "sub", "div", "hue", "sat", "cl", "lum", "add", "addrev", "colorbw");

    /** One texture blend of the config. */
    private static class Blend {
        int index;
        int mode;
        boolean keepRatio;
        /** A texture made by the app (org.wysaid.a.a_2), or 0 for a texture loaded by name. */
        int textureId;
        Bitmap texture;
        float intensity;
    }

    private Bitmap image;
    private int filterCount;
    private final List<Blend> blends = new ArrayList<>();

    public CGEImageHandler() {
        NativeLibraryLoader.load();
    }

    /**
     * Takes a copy of bmp as the image to filter.
     */
    public boolean initWithBitmap(Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) {
            return false;
        }
        Bitmap copy = bmp.copy(Bitmap.Config.ARGB_8888, false);
        if (copy == null) {
            return false;
        }
        if (image != null) {
            image.recycle();
        }
        image = copy;
        return true;
    }

    /**
     * A mutable copy of the result (the image with the config's blends), or null when no image is
     * set.
     */
    public Bitmap getResultBitmap() {
        if (image == null || image.isRecycled()) {
            return null;
        }
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        for (Blend blend : blends) {
            Bitmap texture = blend.textureId != 0 ? org.wysaid.a.a_2.pixels(blend.textureId) : blend.texture;
            if (texture != null && !texture.isRecycled()) {
                render(result, blend, texture);
            }
        }
        return result;
    }

    /**
     * Blends the texture over the image as the engine's blend shader does: the texture stretched
     * over the image ("@blend"), or keeping its shape and covering the image from its centre
     * ("@krblend"); each pixel is blend(src, dst, dst alpha * intensity), keeping the image's alpha.
     */
    private static void render(Bitmap result, Blend blend, Bitmap texture) {
        int w = result.getWidth();
        int h = result.getHeight();
        Bitmap placed = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        RectF dst = new RectF(0, 0, w, h);
        if (blend.keepRatio) {
            float scale = Math.max(w / (float) texture.getWidth(), h / (float) texture.getHeight());
            float tw = texture.getWidth() * scale;
            float th = texture.getHeight() * scale;
            dst.set((w - tw) / 2, (h - th) / 2, (w + tw) / 2, (h + th) / 2);
        }
        new Canvas(placed).drawBitmap(texture, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] src = new int[w * h];
        int[] tex = new int[w * h];
        result.getPixels(src, 0, w, 0, 0, w, h);
        placed.getPixels(tex, 0, w, 0, 0, w, h);
        placed.recycle();
        float[] s = new float[3];
        float[] d = new float[3];
        for (int i = 0; i < src.length; i++) {
            float alpha = (tex[i] >>> 24) / 255f * blend.intensity;
            toRgb(src[i], s);
            toRgb(tex[i], d);
            float x = (i % w + 0.5f) / w;
            float y = (i / w + 0.5f) / h;
            float[] out = BlendModes.blend(blend.mode, s, d, alpha, x, y);
            src[i] = (src[i] & 0xff000000) | channel(out[0]) << 16 | channel(out[1]) << 8 | channel(out[2]);
        }
        result.setPixels(src, 0, w, 0, 0, w, h);
    }

    private static void toRgb(int color, float[] rgb) {
        rgb[0] = (color >> 16 & 0xff) / 255f;
        rgb[1] = (color >> 8 & 0xff) / 255f;
        rgb[2] = (color & 0xff) / 255f;
    }

    private static int channel(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
    }

    /**
     * Sets the filters of a config such as "@adjust lut name.png" or "#unpack @blur lerp 0.5
     * @adjust contrast 1.2"; null clears them.
     */
    public void setFilterWithConfig(String config) {
        filterCount = 0;
        clearBlends();
        if (config == null) {
            return;
        }
        String rule = config.trim();
        if (rule.startsWith("#unpack")) {
            rule = rule.substring("#unpack".length());
        }
        for (String filter : rule.split("@")) {
            String[] args = filter.trim().split("\\s+");
            if (args[0].isEmpty()) {
                continue;
            }
            filterCount++;
            switch (args[0]) {
                case "adjust":
                    // @adjust lut <name> [intensity]
                    if (args.length >= 3 && "lut".equals(args[1])) {
                        recycle(CGENativeLibrary.loadImageByName(args[2]));
                    }
                    break;
                case "blend":
                case "krblend":
                case "tileblend":
                    // @krblend <mode> <name or [texture id,width,height]> <intensity>
                    if (args.length >= 3) {
                        Blend blend = new Blend();
                        blend.index = filterCount - 1;
                        blend.mode = blendMode(args[1]);
                        blend.keepRatio = "krblend".equals(args[0]);
                        blend.intensity = args.length >= 4 ? parseFloat(args[3]) / 100f : 1f;
                        if (isTextureId(args[2])) {
                            blend.textureId = Integer.parseInt(args[2].substring(1).split("\\D")[0]);
                        } else {
                            blend.texture = CGENativeLibrary.loadImageByName(args[2]);
                        }
                        if ("tileblend".equals(args[0])) {
                            // tiling is not rendered here
                            if (blend.texture != null) {
                                blend.texture.recycle();
                            }
                        } else {
                            blends.add(blend);
                        }
                    }
                    break;
                case "style":
                    // @style cm <name> <mapping width> <mapping height> <unit width> <unit height>
                    if (args.length >= 3 && ("cm".equals(args[1]) || "colorMapping".equals(args[1]))) {
                        recycle(CGENativeLibrary.loadImageByName(args[2]));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** The engine's mode of a name; an unknown name is "mix", as in the engine. */
    private static int blendMode(String name) {
        int mode = MODES.indexOf(name);
        if (mode < 0) {
            mode = SHORT_MODES.indexOf(name);
        }
        return Math.max(mode, 0);
    }

    private static float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 100f;
        }
    }

    private static void recycle(Bitmap bmp) {
        if (bmp != null) {
            bmp.recycle();
        }
    }

    private void clearBlends() {
        for (Blend blend : blends) {
            if (blend.texture != null) {
                blend.texture.recycle();
            }
        }
        blends.clear();
    }

    /**
     * "[5,400,300]" names texture 5 of 400x300 instead of an image; a texture id of 0 is read as a
     * name, as the engine does.
     */
    private static boolean isTextureId(String arg) {
        if (!arg.startsWith("[") || !arg.endsWith("]")) {
            return false;
        }
        String[] parts = arg.substring(1, arg.length() - 1).split("\\D", -1);
        if (parts.length != 3) {
            return false;
        }
        try {
            return Integer.parseInt(parts[0]) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The intensity (0 to 1) of every filter; of the filters rendered here, the blends take it.
     */
    public void setFilterIntensity(float intensity) {
        for (Blend blend : blends) {
            blend.intensity = intensity;
        }
    }

    /**
     * The intensity (0 to 1) of the filter at index; a blend there takes it.
     *
     * @return false when index is not one of the config's filters
     */
    public boolean setFilterIntensityAtIndex(float intensity, int index, boolean shouldProcess) {
        for (Blend blend : blends) {
            if (blend.index == index) {
                blend.intensity = intensity;
            }
        }
        return index >= 0 && index < filterCount;
    }

    /**
     * Back to the unfiltered image; the image is kept unfiltered here, the result made from it.
     */
    public void revertImage() {
    }

    /**
     * Runs the filters over the image; here the result is made from the image and the filters
     * each time it is asked for.
     */
    public void processFilters() {
    }

    public void release() {
        if (image != null) {
            image.recycle();
            image = null;
        }
        filterCount = 0;
        clearBlends();
    }
}
