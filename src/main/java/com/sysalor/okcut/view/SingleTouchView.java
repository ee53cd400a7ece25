/*
 * Holds one bitmap and its transform, made of centerPoint, scale and degree. updateMatrix builds a
 * matrix from them that puts the bitmap's centre at the origin, scales, rotates and moves it to
 * centerPoint; drawing, the handle lookup and the hit test all use it. A touch near the corner
 * handle scales and turns the picture around its centre, and a touch inside the picture drags it.
 * Other touches are refused. setContainerSize and setImageBitamp both call fit, which resets scale
 * and centre once a bitmap and a non-zero container are both known.
 */
package com.sysalor.okcut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture that one finger can move, and scale and turn by its corner handle, inside a
 * container. It starts fitted into the container at its centre; getImageBitmap gives the picture
 * as shown (scaled and turned) and getCenterPoint where its centre is, both in view pixels.
 */
public class SingleTouchView extends View {
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_CONTROL = 2;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * The handle radius in pixels (12 dp); a touch within 1.5 times this distance grabs the
     * handle.
     */
    private final float controlRadius;

    private Bitmap bitmap;
    /**
     * Dragging offsets this object in place. getCenterPoint returns it and setCenterPoint stores
     * the caller's object, so a holder sees later drags; fit replaces it with a new object.
     */
    private PointF centerPoint = new PointF();
    private float scale = 1f;
    private float degree;
    /**
     * Only the handle drag clamps to these bounds; fit may choose a scale outside them.
     */
    private float maxScale = 10f;
    private float minScale = 0.1f;
    private int containerWidth;
    private int containerHeight;
    private boolean editable = true;
    private boolean frameShown;

    /**
     * lastX and lastY hold the previous touch for moves. The start values are taken on the
     * handle's down event, so scale and angle come from the gesture start rather than summing
     * per-event changes.
     */
    private int touchMode = TOUCH_NONE;
    private float lastX;
    private float lastY;
    private float startScale;
    private float startDegree;
    private float startDistance;
    private float startAngle;

    public SingleTouchView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        controlRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(density);
        controlPaint.setStrokeWidth(2 * density);
        controlPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setFrameWidth(int frameWidth) {
        // The value is in pixels as given, unlike the 1 dp default set in the constructor.
        framePaint.setStrokeWidth(frameWidth);
        invalidate();
    }

    public void setMax_scale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMin_scale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * The area the picture is fitted into at first.
     */
    public void setContainerSize(int width, int height) {
        containerWidth = width;
        containerHeight = height;
        fit();
    }

    /**
     * @param editable   whether touches move, scale and turn the picture
     * @param frameShown whether the frame and handle show all the time (else only while touched)
     */
    public void setEditState(boolean editable, boolean frameShown) {
        this.editable = editable;
        this.frameShown = frameShown;
        invalidate();
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
        invalidate();
    }

    /**
     * Sets the picture, fitted into the container and not turned.
     */
    public void setImageBitamp(Bitmap bitmap) {
        this.bitmap = bitmap;
        degree = 0;
        fit();
    }

    private void fit() {
        // Needs both a picture and a sized container; otherwise scale and centre stay as they
        // were, so the two setters can come in either order.
        if (bitmap != null && containerWidth > 0 && containerHeight > 0) {
            // The largest scale that keeps the whole picture inside: a 2000 x 1000 bitmap in a
            // 1000 x 1000 container gives min(0.5, 1.0) = 0.5, shown as 1000 x 500.
            scale = Math.min(containerWidth / (float) bitmap.getWidth(), containerHeight / (float) bitmap.getHeight());
            centerPoint = new PointF(containerWidth / 2f, containerHeight / 2f);
        }
        invalidate();
    }

    /**
     * The picture as shown: scaled and turned, on a transparent bitmap just large enough for it.
     */
    public Bitmap getImageBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Only scale and rotation are applied, not the on-screen position; the result is then
        // shifted so its rotated bounds start at the origin.
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postRotate(degree);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(bounds);
        // The rotated bounds are rounded to whole pixels, at least 1 each; a 100 x 50 picture at
        // scale 1 turned 90 degrees gives 50 x 100.
        int width = Math.max(1, Math.round(bounds.width()));
        int height = Math.max(1, Math.round(bounds.height()));
        // Moves the bounds' top left to the origin and splits the rounding leftover evenly, so the
        // picture sits centred in the new bitmap.
        m.postTranslate(-bounds.left + (width - bounds.width()) / 2, -bounds.top + (height - bounds.height()) / 2);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, m, bitmapPaint);
        return result;
    }

    private void updateMatrix() {
        // Order matters: moving the centre to the origin first makes scaling and rotation happen
        // about the picture's centre before it is placed at centerPoint.
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(degree);
        matrix.postTranslate(centerPoint.x, centerPoint.y);
    }

    /** The bottom right corner of the picture on screen, where the handle is. */
    private PointF controlPoint() {
        // Maps through the current matrix, so the result is correct only after updateMatrix has
        // run for the current state.
        float[] corner = {bitmap.getWidth(), bitmap.getHeight()};
        matrix.mapPoints(corner);
        return new PointF(corner[0], corner[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Rebuilt every frame because the touch handler changes centerPoint, scale and degree
        // directly.
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (editable && (frameShown || touchMode != TOUCH_NONE)) {
            // The four corners in order, mapped to the screen; each side joins corner i to the
            // next, wrapping from the last corner back to the first.
            float[] corners = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
            matrix.mapPoints(corners);
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(corners[2 * i], corners[2 * i + 1], corners[2 * j], corners[2 * j + 1], framePaint);
            }
            PointF control = controlPoint();
            controlPaint.setStyle(Paint.Style.FILL);
            controlPaint.setColor(Color.WHITE);
            canvas.drawCircle(control.x, control.y, controlRadius, controlPaint);
            controlPaint.setStyle(Paint.Style.STROKE);
            controlPaint.setColor(Color.DKGRAY);
            canvas.drawCircle(control.x, control.y, controlRadius * 0.5f, controlPaint);
        }
    }

    private boolean insidePicture(float x, float y) {
        Matrix inverse = new Matrix();
        // A zero scale leaves the matrix without an inverse, and then no point counts as inside.
        if (!matrix.invert(inverse)) {
            return false;
        }
        // Maps the touch back into bitmap coordinates, so the rectangle test works at any
        // rotation.
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The matrix is rebuilt before hit-testing because the state may have changed
                // since the last draw.
                updateMatrix();
                PointF control = controlPoint();
                // The handle is tested first, so a touch near the corner scales the picture even
                // where it also lies inside it.
                if (Math.hypot(x - control.x, y - control.y) <= controlRadius * 1.5f) {
                    touchMode = TOUCH_CONTROL;
                    startScale = scale;
                    startDegree = degree;
                    startDistance = (float) Math.hypot(x - centerPoint.x, y - centerPoint.y);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerPoint.y, x - centerPoint.x));
                } else if (insidePicture(x, y)) {
                    touchMode = TOUCH_MOVE;
                } else {
                    // Returning false on down means no more events of this gesture arrive, so the
                    // touch goes to views below.
                    return false;
                }
                lastX = x;
                lastY = y;
                // Stops a scrolling parent from taking over while the picture is being edited.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MOVE) {
                    centerPoint.offset(x - lastX, y - lastY);
                } else if (touchMode == TOUCH_CONTROL && startDistance > 0) {
                    float distance = (float) Math.hypot(x - centerPoint.x, y - centerPoint.y);
                    // For example, starting 100 px from the centre at scale 1 and moving to 150 px
                    // gives 1.5, then clamped to minScale and maxScale.
                    scale = Math.max(minScale, Math.min(maxScale, startScale * distance / startDistance));
                    float angle = (float) Math.toDegrees(Math.atan2(y - centerPoint.y, x - centerPoint.x));
                    // Adds the change in the finger's angle about the centre. atan2 returns
                    // -180..180, so crossing the left side jumps by 360, which shows the same
                    // angle.
                    degree = startDegree + angle - startAngle;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                // Hands interception back to the parent once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
