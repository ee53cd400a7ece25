package com.sysalor.okcut.ad;

/**
 * Size of a banner-like ad in dp. A width of -1 means as wide as the parent (MATCH_PARENT).
 * The sizes are shared instances, so they compare by identity.
 */
public class AdSize {

    public static final AdSize BANNER_320_50 = new AdSize(320, 50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
