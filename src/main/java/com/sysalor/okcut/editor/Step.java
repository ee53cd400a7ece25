/*
 * Represents one history entry whose images live on disk. It holds file paths for a current bitmap
 * and a source bitmap and decodes them through BitmapUtils.decodeSampledFile on every get, using
 * the context given at construction. Callers set its type flag, matrix and null flag.
 */
package com.sysalor.okcut.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.sysalor.okcut.util.BitmapUtils;

/**
 * 步骤
 */
public class Step {
    /**
     * Type values. SketchpadView checks STEP_TYPE_UNDATEBACKGROUND to notify its background
     * listener, and steps saved from strokes keep the default 0.
     */
    public static final int STEP_TYPE_PAINT = 0;
    public static final int STEP_TYPE_ERASER = 1;
    public static final int STEP_TYPE_UNDATEBACKGROUND = 2;

    private String currentBitmapPath;
    private String sourceBitmapPath;

    private int type;

    private Matrix matrix;

    private boolean isNULL;

    public boolean isNULL() {
        return isNULL;
    }

    public void setNULL(boolean NULL) {
        isNULL = NULL;
    }

    private Context context;

    public Step(Context context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Decodes from disk on each call, so every call returns a new bitmap.
     */
    public Bitmap getBitmap() {
        return BitmapUtils.decodeSampledFile(context, getCurrentBitmapPath());
    }

    public Bitmap getSourceBitmap() {
        return BitmapUtils.decodeSampledFile(context, getSourceBitmapPath());
    }

    public String getCurrentBitmapPath() {
        return currentBitmapPath;
    }

    public void setCurrentBitmapPath(String currentBitmapPath) {
        this.currentBitmapPath = currentBitmapPath;
    }

    public String getSourceBitmapPath() {
        return sourceBitmapPath;
    }

    public void setSourceBitmapPath(String sourceBitmapPath) {
        this.sourceBitmapPath = sourceBitmapPath;
    }
}
