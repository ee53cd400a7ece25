package org.wysaid.nativePort;

import android.graphics.Bitmap;

/**
 * Stand-in for the CGE engine's CGEImageHandler (org.wysaid.nativePort, android-gpuimage-plus),
 * which holds an image and runs a filter config over it on the GPU. This one renders no effect:
 * it keeps its own copy of the image, and that copy is the result. A config is read only so far
 * as to resolve the image names in it through CGENativeLibrary's LoadImageCallback, as the engine
 * does when it builds the filters, and to count its filters for the per-index intensity.
 */
public class CGEImageHandler {

    private Bitmap image;
    private int filterCount;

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
     * A mutable copy of the result, or null when no image is set.
     */
    public Bitmap getResultBitmap() {
        if (image == null || image.isRecycled()) {
            return null;
        }
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Sets the filters of a config such as "@adjust lut name.png" or "#unpack @blur lerp 0.5
     * @adjust contrast 1.2"; null clears them.
     */
    public void setFilterWithConfig(String config) {
        filterCount = 0;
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
                        CGENativeLibrary.loadImageByName(args[2]);
                    }
                    break;
                case "blend":
                case "krblend":
                case "tileblend":
                    // @krblend <mode> <name or [texture id,width,height]> <intensity>
                    if (args.length >= 3 && !isTextureId(args[2])) {
                        CGENativeLibrary.loadImageByName(args[2]);
                    }
                    break;
                case "style":
                    // @style cm <name> <mapping width> <mapping height> <unit width> <unit height>
                    if (args.length >= 3 && ("cm".equals(args[1]) || "colorMapping".equals(args[1]))) {
                        CGENativeLibrary.loadImageByName(args[2]);
                    }
                    break;
                default:
                    break;
            }
        }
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
     * No effect is rendered, so the intensity changes nothing in the result.
     */
    public void setFilterIntensity(float intensity) {
    }

    /**
     * No effect is rendered, so the intensity changes nothing in the result.
     *
     * @return false when index is not one of the config's filters
     */
    public boolean setFilterIntensityAtIndex(float intensity, int index, boolean shouldProcess) {
        return index >= 0 && index < filterCount;
    }

    /**
     * Back to the unfiltered image; with no effect rendered the result already is that image.
     */
    public void revertImage() {
    }

    /**
     * Runs the filters over the image; they render no effect here, so the result stays the image.
     */
    public void processFilters() {
    }

    public void release() {
        if (image != null) {
            image.recycle();
            image = null;
        }
        filterCount = 0;
    }
}
