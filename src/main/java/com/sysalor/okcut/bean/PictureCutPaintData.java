/*
 * Holds brush settings for four painting tools: a size and an offset for each, plus an alpha for
 * restore. The fields are public and the class is Serializable, so the whole set can travel as one
 * object.
 */
package com.sysalor.okcut.bean;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class PictureCutPaintData implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after the class is recompiled, as long as
     * field changes stay compatible.
     */
    private static final long serialVersionUID = 6289038967353016503L;

    /**
     * ai_cut
     */
    public int aiCutPaintSize = 80;
    public int aiCutOffset;


    /**
     * magic
     */
    public int magicPaintSize = 40;
    public int magicOffset;


    /**
     * restore
     */
    public int restorePaintSize = 40;
    public int restoreOffset;
    public int restoreAlpha;


    /**
     * eraser
     */
    public int eraserPaintSize = 40;
    public int eraserOffset;


    /**
     * Prints one name:value pair per line. On a fresh instance the first line is
     * aiCutPaintSize:80.
     */
    @Override
    @NotNull
    public String toString() {
        return "aiCutPaintSize:" + aiCutPaintSize + "\n" +
                "aiCutOffset:" + aiCutOffset + "\n" +
                "magicPaintSize:" + magicPaintSize + "\n" +
                "magicOffset:" + magicOffset + "\n" +
                "restorePaintSize:" + restorePaintSize + "\n" +
                "restoreOffset:" + restoreOffset + "\n" +
                "restoreAlpha:" + restoreAlpha + "\n" +
                "eraserPaintSize:" + eraserPaintSize + "\n" +
                "eraserOffset:" + eraserOffset;
    }
}
