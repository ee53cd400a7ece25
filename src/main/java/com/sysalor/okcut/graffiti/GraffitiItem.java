package com.sysalor.okcut.graffiti;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One stroke of a GraffitiView, kept in picture coordinates so that the view can replay it after
 * an undo, a resize or a new zoom. It remembers the pen, colour and size it was drawn with and the
 * layer it paints into.
 */
public class GraffitiItem {
    /** Paints into the stroke layer. */
    static final int TARGET_STROKES = 0;
    /** Cuts holes into the alpha layer (the copy of the picture over the background). */
    static final int TARGET_HOLES = 1;
    /** Paints its colour into the cut-out's alpha mask (restore white, erase black). */
    static final int TARGET_MASK = 2;
    /** A magic stroke; once refined it carries the whole new alpha mask. */
    static final int TARGET_MAGIC = 3;

    final GraffitiView.PenType pen;
    final GraffitiView.ShapeType shape;
    final int target;
    final Path path = new Path();
    final List<PointF> points = new ArrayList<>();
    /** Stroke width in picture pixels. */
    float size;
    int color;
    int shadowColor;
    Bitmap colorBitmap;
    /** What an eraser stroke shows while it is drawn (restore: the original; erase: a grid). */
    Bitmap texture;
    /** Stamps placed along the path: the bitmap and its centre. */
    final List<Bitmap> stamps = new ArrayList<>();
    final List<PointF> stampCentres = new ArrayList<>();
    /** Picture pixels per screen pixel when the stamps were placed, so replays keep their size. */
    float stampScale = 1f;
    /** Distance walked since the last stamp. */
    float stampDistance;
    /** The refined alpha mask of a magic stroke. */
    Bitmap magicAlpha;

    GraffitiItem(GraffitiView.PenType pen, GraffitiView.ShapeType shape, int target) {
        this.pen = pen;
        this.shape = shape;
        this.target = target;
    }

    /**
     * Whether the picture point lies on the stroke, allowing tolerance picture pixels around it.
     */
    boolean contains(float x, float y, float tolerance) {
        float reach = size / 2 + tolerance;
        for (PointF p : points) {
            float dx = p.x - x;
            float dy = p.y - y;
            if (dx * dx + dy * dy <= reach * reach) {
                return true;
            }
        }
        for (PointF c : stampCentres) {
            if (Math.abs(c.x - x) <= reach && Math.abs(c.y - y) <= reach) {
                return true;
            }
        }
        return false;
    }

    /**
     * The area the stroke covers, including its width.
     */
    RectF bounds() {
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        float half = size / 2;
        rect.inset(-half, -half);
        return rect;
    }
}
