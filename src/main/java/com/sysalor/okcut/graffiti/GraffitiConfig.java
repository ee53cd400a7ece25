package com.sysalor.okcut.graffiti;

/**
 * Start values for a GraffitiView: the brush size and an optional eraser image read from a file.
 */
public class GraffitiConfig {
    /**
     * Brush diameter in screen pixels.
     */
    public float paintSize = 30;
    /**
     * File of the image the eraser paints with; null lets the eraser clear the strokes instead.
     */
    public String eraserPath;
    /**
     * Whether the eraser image is stretched over the whole picture (true) or tiled (false).
     */
    public boolean eraserResizable = true;
}
