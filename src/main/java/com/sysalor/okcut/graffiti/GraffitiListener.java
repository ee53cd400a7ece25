package com.sysalor.okcut.graffiti;

import android.graphics.Bitmap;

/**
 * Callbacks of a GraffitiView. Every method is empty here, so a screen overrides only the ones it
 * needs. All of them run on the thread that caused them: touches and setters on the main thread,
 * save on the thread that calls it.
 */
public abstract class GraffitiListener {

    /**
     * The view has been laid out and fitted its picture; it is called once, after onBitmapReady.
     */
    public void onReady() {
    }

    /**
     * The layers of the picture are made; bitmap is the picture the view paints over.
     */
    public void onBitmapReady(Bitmap bitmap) {
    }

    /**
     * Answer to save(). bitmap is the result: the cut-out's alpha mask in its second step, the
     * picture with the eraser's holes once an alpha layer exists, otherwise the picture with the
     * strokes drawn on it. graffitiBitmap is the stroke layer alone. Both are copies the receiver
     * owns.
     */
    public void onSaved(Bitmap bitmap, Bitmap graffitiBitmap) {
    }

    /**
     * A finger went down; x and y are the point the pen draws at, in picture coordinates.
     */
    public void onTouchPoint(GraffitiView.PenType pen, float x, float y) {
    }

    /**
     * A stroke was selected with a tap (selected true) or let go (selected false).
     */
    public void onItemSelected(GraffitiItem item, boolean selected) {
    }

    /**
     * The number of strokes that undo can take back has changed.
     */
    public void onPathChanged(int count) {
    }

    /**
     * A magic stroke was finished. bitmap is the alpha mask with the stroke added in white; the
     * receiver refines it and hands the result back through GraffitiView.setMagicAlpha.
     */
    public void onMagicSelected(Bitmap bitmap) {
    }

    /**
     * A restore or erase stroke, or an undo, has changed the alpha mask; bitmap is a copy of it.
     */
    public void onAlphaChanged(Bitmap bitmap) {
    }

    /**
     * A stroke, an undo or clear has changed the drawing; bitmap is the layer that changed.
     */
    public void onBitmapUpdated(Bitmap bitmap) {
    }

    /**
     * setBitmap replaced the picture; oldBitmap is no longer used by the view.
     */
    public void onBitmapChanged(Bitmap bitmap, Bitmap oldBitmap) {
    }

    /**
     * The pen colour was set.
     */
    public void onColorChanged(int color) {
    }

    /**
     * The pen was set; size is the brush diameter in screen pixels and scale the current zoom.
     */
    public void onPenChanged(GraffitiView.PenType pen, float size, float scale) {
    }

    /**
     * The brush size was set, in screen pixels.
     */
    public void onPaintSizeChanged(int size) {
    }
}
