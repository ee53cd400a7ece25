/*
 * Holds one sticker on a view: its bitmap, a Matrix that places that bitmap, an axis-aligned
 * content box, a padded border box and corner handle boxes. setBitmap builds all of these.
 * translate, scaleAndRotate, scaleAndRotateTo and applyTransform then post changes onto the matrix
 * and move the boxes in step. Set fullControls and load the icons before setBitmap: it creates
 * handles only when the shared top-left icon is loaded, and creates four or two according to
 * fullControls. draw paints the bitmap through the matrix, then the border and icons on a canvas
 * turned by the total rotation.
 */
package com.sysalor.okcut.view.sticker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.Adjust;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.view.sticker.util.GeometryUtils;

public class StickerItem {

    /**
     * Maps bitmap pixels to view coordinates. It is null until setBitmap, and every transform
     * method posts its change onto it, so the effects accumulate.
     */
    public Matrix matrix;
    public Bitmap bitmap;
    /**
     * A separate mutable copy made by setOriginalBitmap, so it does not share pixels with bitmap.
     */
    public Bitmap originalBitmap;

    public Matrix drawMatrix = new Matrix(); // copy of the matrix taken at the last draw

    private Bitmap overlayBitmap;
    private Bitmap secondaryBitmap;

    /**
     * Starts from Adjust.setDefault in the constructor; setAdjust replaces the object itself.
     */
    private Adjust adjust;

    /**
     * Total rotation in degrees, summed across gestures and never wrapped into 0–360. draw turns
     * the border by it, and the rotated handles are recomputed from it.
     */
    public float rotation = 0f;

    private boolean selected;
    /**
     * Chooses four corner handles when true, or only top-left and bottom-right when false. Set it
     * before loadIcons and setBitmap, since both allocate according to it, and translate offsets
     * the extra handles without null checks.
     */
    private boolean fullControls;
    private boolean backCutEnabled;
    private boolean deleteEnabled;
    private boolean worksEnabled;
    private boolean locked;
    private boolean hidden;
    private boolean flipped;

    /**
     * Set true by setBitmap. When false, draw paints only the bitmap, with no border or icons.
     */
    boolean visible;
    /**
     * contentRect grown by 25 px on every side. It is always rebuilt from contentRect rather than
     * scaled, so the padding stays 25 px at any size.
     */
    public RectF bounds;

    private Rect sourceRect;

    /**
     * Unrotated on-screen box of the sticker. Rotation lives only in matrix and the rotation
     * field, so this box stays axis-aligned and its center is the pivot for scaling and turning.
     */
    private RectF contentRect;
    /**
     * Whole-icon source rectangle, sized from topLeftIcon and used for every icon draw.
     */
    private Rect iconRect;

    /**
     * Each handle is a 60×60 square centered on a bounds corner and kept unrotated; draw turns
     * them with the canvas.
     */
    private RectF topLeftHandle;
    private RectF topRightHandle;
    private RectF bottomRightHandle;
    private RectF bottomLeftHandle;

    /**
     * Copies of the handles. They are reset to the unrotated corners and then passed to
     * GeometryUtils.rotate with the total rotation about the content center. scaleAndRotate takes
     * its drag start from rotatedBottomRight.
     */
    public RectF rotatedTopLeft;
    public RectF rotatedTopRight;
    public RectF rotatedBottomRight;
    public RectF rotatedBottomLeft;

    private Context context;

    /**
     * Static, so one decoded set is shared by every StickerItem; loading or recycling them affects
     * all instances.
     */
    private static Bitmap topLeftIcon;
    private static Bitmap topRightIcon;
    private static Bitmap bottomRightIcon;
    private static Bitmap bottomLeftIcon;

    /**
     * Factor applied by the latest scale step, relative to the size just before that step, not to
     * the size at setBitmap.
     */
    private float scale;
    /**
     * Angle passed to the previous scaleAndRotateTo call that passed the size check; starts at 0.
     */
    private float lastAngle;

    /**
     * Limits on contentRect width divided by baseWidth, so a sticker ranges from 15% to 300% of
     * its width at setBitmap.
     */
    private float maxScale;
    private float minScale;

    /**
     * contentRect width right after setBitmap, the reference for the scale limits.
     */
    private float baseWidth;

    private Paint borderPaint;
    private Paint redPaint;
    private Paint greenPaint;

    private int stickerIndex;

    /**
     * Sets up the paints, the scale limits and default adjustments only; matrix, rectangles and
     * handles stay null until setBitmap.
     */
    public StickerItem(Context context) {
        this.context = context;

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(4);

        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setAlpha(120);

        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setAlpha(120);

        maxScale = 3.0f;
        minScale = 0.15f;

        adjust = new Adjust();
        adjust.setDefault();
    }

    /**
     * Fits the bitmap to at most half the parent's width, centers it, and builds matrix, boxes and
     * handles. Example: a 1080×1920 parent and an 800×600 bitmap give w = min(800, 540) = 540 and
     * h = 540·600/800 = 405. Then left = 540 − 270 = 270 and top = 960 − 202 = 758, so contentRect
     * is (270, 758, 810, 1163) and bounds is (245, 733, 835, 1188). A parent of width zero makes w
     * and h zero.
     */
    public void setBitmap(Bitmap bitmap, View parentView) {
        // An invalid bitmap returns before any field changes, so a new item keeps no matrix or
        // boxes.
        if (!BitmapUtils.isValidBitmap(bitmap))
            return;

        this.bitmap = bitmap;

        int w = bitmap.getWidth(),
                h = bitmap.getHeight();

        sourceRect = new Rect(0, 0, w, h);

        // Caps the width at half the parent's width and never enlarges a smaller bitmap.
        w = Math.min(w, parentView.getWidth() >> 1);
        // Keeps the aspect ratio; integer division truncates, so h can come out one pixel short.
        h = w * bitmap.getHeight() / bitmap.getWidth();

        // Centers the box on the parent's midpoint; >> 1 halves with rounding down.
        int left = (parentView.getWidth() >> 1) - (w >> 1);
        int top = (parentView.getHeight() >> 1) - (h >> 1);

        contentRect = new RectF(left, top, left + w, top + h);

        // Translate first, then scale about the translated top-left. That pivot stays fixed, so
        // the bitmap's corner lands at (left, top) and its size becomes w×h.
        matrix = new Matrix();
        matrix.postTranslate(contentRect.left, contentRect.top);
        matrix.postScale((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight(),
                contentRect.left, contentRect.top);

        baseWidth = contentRect.width();

        visible = true;

        bounds = new RectF(contentRect);

        inflateBounds();

        // Without the shared top-left icon, no handles and no iconRect are created, so loadIcons
        // must run first for handles to exist; translate offsets them unconditionally.
        if (!BitmapUtils.isValidBitmap(topLeftIcon))
            return;

        iconRect = new Rect(0, 0, topLeftIcon.getWidth(), topLeftIcon.getHeight());

        if (fullControls) {

            // Example: bounds.left 245 and bounds.top 733 give a top-left handle of (215, 703,
            // 275, 763).
            topLeftHandle = new RectF(bounds.left - 30f, bounds.top - 30f,
                    bounds.left + 30f, bounds.top + 30f);

            topRightHandle = new RectF(bounds.right - 30f, bounds.top - 30f,
                    bounds.right + 30f, bounds.top + 30f);

            bottomRightHandle = new RectF(bounds.right - 30f, bounds.bottom - 30f,
                    bounds.right + 30f, bounds.bottom + 30f);

            bottomLeftHandle = new RectF(bounds.left - 30f, bounds.bottom - 30f,
                    bounds.left + 30f, bounds.bottom + 30f);

            // The rotated copies start equal to the plain handles, since rotation is still 0 here.
            rotatedTopLeft = new RectF(topLeftHandle);
            rotatedTopRight = new RectF(topRightHandle);
            rotatedBottomRight = new RectF(bottomRightHandle);
            rotatedBottomLeft = new RectF(bottomLeftHandle);

        } else {

            // The compact set keeps only the top-left and bottom-right handles; topRightHandle,
            // bottomLeftHandle and their rotated copies stay null.
            topLeftHandle = new RectF(bounds.left - 30f, bounds.top - 30f,
                    bounds.left + 30f, bounds.top + 30f);

            bottomRightHandle = new RectF(bounds.right - 30f, bounds.bottom - 30f,
                    bounds.right + 30f, bounds.bottom + 30f);

            rotatedTopLeft = new RectF(topLeftHandle);
            rotatedBottomRight = new RectF(bottomRightHandle);
        }
    }

    /**
     * Pads bounds by 25 px per side. Callers reset bounds from contentRect first, otherwise the
     * padding would pile up.
     */
    private void inflateBounds() {
        bounds.left -= 25;
        bounds.right += 25;
        bounds.top -= 25;
        bounds.bottom += 25;
    }

    /**
     * Shifts the matrix and every box by the same amount, with no limit. The rotated handles move
     * too, because the pivot they turn about moves with contentRect. This needs the handles
     * created by setBitmap, as there are no null checks here.
     */
    public void translate(float tranX, float tranY) {
        matrix.postTranslate(tranX, tranY);
        contentRect.offset(tranX, tranY);
        bounds.offset(tranX, tranY);

        if (fullControls) {

            topLeftHandle.offset(tranX, tranY);
            topRightHandle.offset(tranX, tranY);
            bottomRightHandle.offset(tranX, tranY);
            bottomLeftHandle.offset(tranX, tranY);

            rotatedTopLeft.offset(tranX, tranY);
            rotatedTopRight.offset(tranX, tranY);
            rotatedBottomRight.offset(tranX, tranY);
            rotatedBottomLeft.offset(tranX, tranY);

        } else {

            topLeftHandle.offset(tranX, tranY);
            bottomRightHandle.offset(tranX, tranY);

            rotatedTopLeft.offset(tranX, tranY);
            rotatedBottomRight.offset(tranX, tranY);
        }
    }

    /**
     * Handles a drag of the bottom-right handle by (dX, dY). The ratio of the new to the old
     * center-to-handle distance gives the scale, and the angle between the two vectors gives the
     * turn. Example: center (540, 960), handle (840, 960), drag (0, 300) give old vector (300, 0)
     * and new (300, 300), with lengths 300 and 424.26, so scale is 1.414. Then cos = 90000 /
     * (300·424.26) = 0.7071, which is 45°, and cross = 90000 > 0 keeps it positive.
     */
    public void scaleAndRotate(float dX, float dY) {
        float scaleCenterX = contentRect.centerX();
        float scaleCenterY = contentRect.centerY();

        // The drag starts at the rotated handle's center, so the vectors follow the sticker's
        // on-screen orientation.
        final float dstX = rotatedBottomRight.centerX();
        final float dstY = rotatedBottomRight.centerY();

        // vector old
        final float oVecX = dstX - scaleCenterX;
        final float oVecY = dstY - scaleCenterY;

        // vector new
        final float nVecX = dstX + dX - scaleCenterX;
        final float nVecY = dstY + dY - scaleCenterY;

        final float oVecSize = (float) Math.sqrt(oVecX * oVecX + oVecY * oVecY);
        final float nVecSize = (float) Math.sqrt(nVecX * nVecX + nVecY * nVecY);

        scale = nVecSize / oVecSize;
        float testWidth = (contentRect.width() * scale);

        // A step that would leave the 0.15–3.0 range of baseWidth returns before both scaling and
        // rotation, so the whole step is dropped. Example: baseWidth 540, width 1600 and scale 1.1
        // give 1760 / 540 = 3.26 > 3, so nothing changes.
        if (testWidth / baseWidth < minScale || testWidth / baseWidth > maxScale)
            return;

        // Scales about the content center, which therefore stays put; contentRect gets the same
        // factor through GeometryUtils.scale.
        matrix.postScale(scale, scale, contentRect.centerX(), contentRect.centerY());

        GeometryUtils.scale(contentRect, scale);

        bounds.set(contentRect);

        inflateBounds();

        // offsetTo moves each handle onto its new corner and keeps its 60 px size. The rotated
        // copies are reset to unrotated positions here and turned again below.
        if (fullControls) {

            if (topLeftHandle != null)
                topLeftHandle.offsetTo(bounds.left - 30f, bounds.top - 30f);
            if (topRightHandle != null)
                topRightHandle.offsetTo(bounds.right - 30f, bounds.top - 30f);
            if (bottomRightHandle != null)
                bottomRightHandle.offsetTo(bounds.right - 30f, bounds.bottom - 30f);
            if (bottomLeftHandle != null)
                bottomLeftHandle.offsetTo(bounds.left - 30f, bounds.bottom - 30f);

            if (rotatedTopLeft != null)
                rotatedTopLeft.offsetTo(bounds.left - 30f, bounds.top - 30f);
            if (rotatedTopRight != null)
                rotatedTopRight.offsetTo(bounds.right - 30f, bounds.top - 30f);
            if (rotatedBottomRight != null)
                rotatedBottomRight.offsetTo(bounds.right - 30f, bounds.bottom - 30f);
            if (rotatedBottomLeft != null)
                rotatedBottomLeft.offsetTo(bounds.left - 30f, bounds.bottom - 30f);

        } else {

            if (topLeftHandle != null)
                topLeftHandle.offsetTo(bounds.left - 30f, bounds.top - 30f);
            if (bottomRightHandle != null)
                bottomRightHandle.offsetTo(bounds.right - 30f, bounds.bottom - 30f);

            if (rotatedTopLeft != null)
                rotatedTopLeft.offsetTo(bounds.left - 30f, bounds.top - 30f);
            if (rotatedBottomRight != null)
                rotatedBottomRight.offsetTo(bounds.right - 30f, bounds.bottom - 30f);
        }

        // vector dot
        final float dotVec = (oVecX * nVecX + oVecY * nVecY);

        // acos is undefined outside [-1, 1]
        double angleCos = dotVec / (oVecSize * nVecSize);
        // Float rounding can push the ratio just past ±1, so it is clamped back into range and
        // the handles below are still turned by the total rotation.
        if (angleCos > 1.0 || angleCos < -1.0)
            angleCos = Math.max(-1.0, Math.min(1.0, angleCos));

        // cross vector
        final float crossVec = oVecX * nVecY - nVecX * oVecY;

        // acos yields 0 to 180°, so the cross product's sign supplies the direction. With y
        // pointing down, a positive value is a clockwise turn on screen.
        float deltaAngle = (float) Math.toDegrees(Math.acos(angleCos));

        // cross-product to know if we're clockwise or counter-clockwise
        deltaAngle *= (crossVec > 0) ? 1 : -1;

        // rotation accumulates, while the matrix below gets only the delta, because earlier turns
        // are already in it.
        rotation += deltaAngle;

        matrix.postRotate(deltaAngle, contentRect.centerX(), contentRect.centerY());

        // The rotated handles take the total rotation, not the delta, since they were just reset
        // to unrotated corners.
        if (fullControls) {

            GeometryUtils.rotate(rotatedTopLeft, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

            GeometryUtils.rotate(rotatedTopRight, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

            GeometryUtils.rotate(rotatedBottomRight, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

            GeometryUtils.rotate(rotatedBottomLeft, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

        } else {

            GeometryUtils.rotate(rotatedTopLeft, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

            GeometryUtils.rotate(rotatedBottomRight, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);
        }
    }

    /**
     * Pinch-style variant. scale is a factor on the current size, and angle is an absolute gesture
     * angle of which only the change since lastAngle is applied. Example: lastAngle 10 and angle
     * 25 turn the sticker by 15°.
     */
    public void scaleAndRotateTo(float scale, float angle) {

        // Stored before the limit check, so a rejected factor is still what getScale and
        // applyTransform see.
        this.scale = scale;

        float testWidth = (contentRect.width() * scale);

        // The lower limit is written as 0.15 here, the same value minScale receives in the
        // constructor.
        if (testWidth / baseWidth < 0.15f || testWidth / baseWidth > maxScale)
            return;

        matrix.postScale(scale, scale, contentRect.centerX(), contentRect.centerY());

        GeometryUtils.scale(contentRect, scale);

        bounds.set(contentRect);

        inflateBounds();

        if (fullControls) {

            if (topLeftHandle != null)
                topLeftHandle.offsetTo(bounds.left - 30f, bounds.top - 30f);
            if (topRightHandle != null)
                topRightHandle.offsetTo(bounds.right - 30f, bounds.top - 30f);
            if (bottomRightHandle != null)
                bottomRightHandle.offsetTo(bounds.right - 30f, bounds.bottom - 30f);
            if (bottomLeftHandle != null)
                bottomLeftHandle.offsetTo(bounds.left - 30f, bounds.bottom - 30f);

            if (rotatedTopLeft != null)
                rotatedTopLeft.offsetTo(bounds.left - 30f, bounds.top - 30f);
            if (rotatedTopRight != null)
                rotatedTopRight.offsetTo(bounds.right - 30f, bounds.top - 30f);
            if (rotatedBottomRight != null)
                rotatedBottomRight.offsetTo(bounds.right - 30f, bounds.bottom - 30f);
            if (rotatedBottomLeft != null)
                rotatedBottomLeft.offsetTo(bounds.left - 30f, bounds.bottom - 30f);

        } else {

            if (topLeftHandle != null)
                topLeftHandle.offsetTo(bounds.left - 30f, bounds.top - 30f);
            if (bottomRightHandle != null)
                bottomRightHandle.offsetTo(bounds.right - 30f, bounds.bottom - 30f);

            if (rotatedTopLeft != null)
                rotatedTopLeft.offsetTo(bounds.left - 30f, bounds.top - 30f);
            if (rotatedBottomRight != null)
                rotatedBottomRight.offsetTo(bounds.right - 30f, bounds.bottom - 30f);
        }

        // A change beyond 45° in either direction is replaced by a fixed 5° step of the opposite
        // sign. Example: lastAngle 170 and angle −175 give −345 < −45, so the sticker turns +5°
        // instead of −345°.
        if (angle - lastAngle > 45f) {
            matrix.postRotate(-5f, contentRect.centerX(), contentRect.centerY());
            rotation += -5f;
        } else if (angle - lastAngle < -45f) {
            matrix.postRotate(5f, contentRect.centerX(), contentRect.centerY());
            rotation += 5f;
        } else {
            matrix.postRotate(angle - lastAngle, contentRect.centerX(), contentRect.centerY());
            rotation += angle - lastAngle;
        }

        // Reached only when the scale check passed. After a rejected call lastAngle keeps its
        // older value, so the next call applies both changes together.
        lastAngle = angle;

        if (fullControls) {

            GeometryUtils.rotate(rotatedTopLeft, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

            GeometryUtils.rotate(rotatedTopRight, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

            GeometryUtils.rotate(rotatedBottomRight, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

            GeometryUtils.rotate(rotatedBottomLeft, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

        } else {

            GeometryUtils.rotate(rotatedTopLeft, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

            GeometryUtils.rotate(rotatedBottomRight, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);
        }
    }

    /**
     * Applies the stored scale and rotation fields again on top of the current matrix, so each
     * call compounds them. With scale 1.2 and rotation 30, two calls add 1.44× and 60° to the
     * matrix. The size check and the handle updates follow the same steps as scaleAndRotate.
     */
    public void applyTransform() {

        // Reads the field as set by setScale or by the latest gesture step.
        scale = getScale();

        float testWidth = (contentRect.width() * scale);

        if (testWidth / baseWidth < minScale || testWidth / baseWidth > maxScale)
            return;

        matrix.postScale(scale, scale, contentRect.centerX(), contentRect.centerY());

        GeometryUtils.scale(contentRect, scale);

        bounds.set(contentRect);

        inflateBounds();

        if (fullControls) {

            if (topLeftHandle != null)
                topLeftHandle.offsetTo(bounds.left - 30f, bounds.top - 30f);
            if (topRightHandle != null)
                topRightHandle.offsetTo(bounds.right - 30f, bounds.top - 30f);
            if (bottomRightHandle != null)
                bottomRightHandle.offsetTo(bounds.right - 30f, bounds.bottom - 30f);
            if (bottomLeftHandle != null)
                bottomLeftHandle.offsetTo(bounds.left - 30f, bounds.bottom - 30f);

            if (rotatedTopLeft != null)
                rotatedTopLeft.offsetTo(bounds.left - 30f, bounds.top - 30f);
            if (rotatedTopRight != null)
                rotatedTopRight.offsetTo(bounds.right - 30f, bounds.top - 30f);
            if (rotatedBottomRight != null)
                rotatedBottomRight.offsetTo(bounds.right - 30f, bounds.bottom - 30f);
            if (rotatedBottomLeft != null)
                rotatedBottomLeft.offsetTo(bounds.left - 30f, bounds.bottom - 30f);

        } else {

            if (topLeftHandle != null)
                topLeftHandle.offsetTo(bounds.left - 30f, bounds.top - 30f);
            if (bottomRightHandle != null)
                bottomRightHandle.offsetTo(bounds.right - 30f, bounds.bottom - 30f);

            if (rotatedTopLeft != null)
                rotatedTopLeft.offsetTo(bounds.left - 30f, bounds.top - 30f);
            if (rotatedBottomRight != null)
                rotatedBottomRight.offsetTo(bounds.right - 30f, bounds.bottom - 30f);
        }

        rotation = getRotation();

        matrix.postRotate(rotation, contentRect.centerX(), contentRect.centerY());

        if (fullControls) {

            GeometryUtils.rotate(rotatedTopLeft, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

            GeometryUtils.rotate(rotatedTopRight, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

            GeometryUtils.rotate(rotatedBottomRight, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

            GeometryUtils.rotate(rotatedBottomLeft, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

        } else {

            GeometryUtils.rotate(rotatedTopLeft, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);

            GeometryUtils.rotate(rotatedBottomRight, contentRect.centerX(),
                    contentRect.centerY(),
                    rotation);
        }
    }

    /**
     * Paints the bitmap through matrix, then the border and icons on a canvas turned by rotation
     * about the bounds center. Because bounds is contentRect padded evenly, that center is also
     * the sticker's pivot. setBitmap must have run, since bitmap and matrix are null before it.
     */
    public void draw(Canvas canvas) {
        // Snapshot of the matrix used for this frame, kept apart from matrix, which later gestures
        // keep changing.
        drawMatrix.set(matrix);
        canvas.drawBitmap(bitmap, matrix, null);

        if (visible) {

            // save and restore confine the rotation to the border and icons.
            canvas.save();

            canvas.rotate(rotation, bounds.centerX(), bounds.centerY());

            canvas.drawRoundRect(bounds, 10f, 10f, borderPaint);

            if (fullControls) {

                // Each icon is skipped when BitmapUtils.isValidBitmap rejects it, so a missing
                // icon leaves only the border.
                if (BitmapUtils.isValidBitmap(topLeftIcon))
                    canvas.drawBitmap(topLeftIcon, iconRect, topLeftHandle, null);

                if (BitmapUtils.isValidBitmap(topRightIcon))
                    canvas.drawBitmap(topRightIcon, iconRect, topRightHandle, null);

                if (BitmapUtils.isValidBitmap(bottomRightIcon))
                    canvas.drawBitmap(bottomRightIcon, iconRect, bottomRightHandle, null);

                if (BitmapUtils.isValidBitmap(bottomLeftIcon))
                    canvas.drawBitmap(bottomLeftIcon, iconRect, bottomLeftHandle, null);

            } else {

                if (BitmapUtils.isValidBitmap(topLeftIcon))
                    canvas.drawBitmap(topLeftIcon, iconRect, topLeftHandle, null);

                if (BitmapUtils.isValidBitmap(bottomRightIcon))
                    canvas.drawBitmap(bottomRightIcon, iconRect, bottomRightHandle, null);
            }

            canvas.restore();
        }
    }

    public int getStickerIndex() {
        return stickerIndex;
    }

    public void setStickerIndex(int stickerIndex) {
        this.stickerIndex = stickerIndex;
    }

    public Bitmap getOverlayBitmap() {
        return overlayBitmap;
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public Bitmap getSecondaryBitmap() {
        return secondaryBitmap;
    }

    public void setSecondaryBitmap(Bitmap secondaryBitmap) {
        this.secondaryBitmap = secondaryBitmap;
    }

    public Adjust getAdjust() {
        return adjust;
    }

    public void setAdjust(Adjust adjust) {
        this.adjust = adjust;
    }

    /**
     * Returns the live matrix; changes made through it move the bitmap without updating the boxes
     * or handles.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Copies values into the existing matrix, so setBitmap must have run; boxes, handles and
     * rotation are left unchanged.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /**
     * This getter and those below return the live rectangles themselves.
     */
    public RectF getContentRect() {
        return contentRect;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Rect getIconRect() {
        return iconRect;
    }

    public RectF getTopLeftHandle() {
        return topLeftHandle;
    }

    public RectF getTopRightHandle() {
        return topRightHandle;
    }

    public RectF getBottomRightHandle() {
        return bottomRightHandle;
    }

    public RectF getBottomLeftHandle() {
        return bottomLeftHandle;
    }

    public RectF getRotatedTopLeft() {
        return rotatedTopLeft;
    }

    public RectF getRotatedTopRight() {
        return rotatedTopRight;
    }

    public RectF getRotatedBottomRight() {
        return rotatedBottomRight;
    }

    public RectF getRotatedBottomLeft() {
        return rotatedBottomLeft;
    }

    /**
     * Per-step factor, not the sticker's total size relative to baseWidth.
     */
    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Only stores the angle; the matrix changes when applyTransform runs.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Call before loadIcons and setBitmap; the fullControls field describes why.
     */
    public void setFullControls(boolean fullControls) {
        this.fullControls = fullControls;
    }

    public boolean isBackCutEnabled() {
        return backCutEnabled;
    }

    /**
     * In full-control mode this flag, then worksEnabled, then deleteEnabled picks the top-left
     * icon. A change shows only after loadBackCutIcon, as loadIcons keeps an icon that is still
     * valid.
     */
    public void setBackCutEnabled(boolean backCutEnabled) {
        this.backCutEnabled = backCutEnabled;
    }

    public boolean isDeleteEnabled() {
        return deleteEnabled;
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
    }

    public boolean isWorksEnabled() {
        return worksEnabled;
    }

    public void setWorksEnabled(boolean worksEnabled) {
        this.worksEnabled = worksEnabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Skips invalid bitmaps and those whose getConfig is null, since copy needs a config; the copy
     * is mutable.
     */
    public void setOriginalBitmap(Bitmap bitmap) {
        if (!BitmapUtils.isValidBitmap(bitmap) || bitmap.getConfig() == null)
            return;

        originalBitmap = bitmap.copy(bitmap.getConfig(), true);
    }

    /**
     * Decodes only icons that are missing or invalid. Because they are static, the top-left choice
     * made for the first instance applies to every other instance until loadBackCutIcon.
     */
    public void loadIcons() {

        if (fullControls) {

            if (!BitmapUtils.isValidBitmap(topLeftIcon)) {
                // Priority order is back cut, works, delete, then a placeholder icon.
                if (backCutEnabled) {
                    topLeftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_layer_back_cut);
                } else if (worksEnabled) {
                    topLeftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sticker_works);
                } else if (deleteEnabled) {
                    topLeftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_layer_delete);
                } else {
                    topLeftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sticker_null);
                }
            }

            if (!BitmapUtils.isValidBitmap(topRightIcon))
                topRightIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sticker_add);

            if (!BitmapUtils.isValidBitmap(bottomRightIcon))
                bottomRightIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_layer_rotate);

            if (!BitmapUtils.isValidBitmap(bottomLeftIcon))
                bottomLeftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_layer_mirror);

        } else {

            // Compact mode always uses the delete icon at top-left, whatever the flags.
            if (!BitmapUtils.isValidBitmap(topLeftIcon))
                topLeftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_layer_delete);

            if (!BitmapUtils.isValidBitmap(bottomRightIcon))
                bottomRightIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_layer_rotate);
        }
    }

    // reloads the top-left icon to match the current flags
    public void loadBackCutIcon() {

        // Decodes even when the current icon is valid, so every instance switches icon; compact
        // mode keeps its delete icon untouched.
        if (fullControls) {
            if (backCutEnabled) {
                topLeftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_layer_back_cut);
            } else if (worksEnabled) {
                topLeftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sticker_works);
            } else if (deleteEnabled) {
                topLeftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_layer_delete);
            } else {
                topLeftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sticker_null);
            }
        }
    }

    /**
     * Recycles this sticker's bitmap and its copy, plus the shared icons. Other instances draw an
     * icon only while BitmapUtils.isValidBitmap accepts it, and loadIcons decodes afresh any icon
     * it rejects.
     */
    public void recycleBitmaps() {

        BitmapUtils.recycleBitmap(bitmap);
        BitmapUtils.recycleBitmap(originalBitmap);

        // In compact mode only the two compact icons are recycled; top-right and bottom-left icons
        // loaded by a full-control instance are left alone.
        if (fullControls) {
            BitmapUtils.recycleBitmap(topLeftIcon);
            BitmapUtils.recycleBitmap(topRightIcon);
            BitmapUtils.recycleBitmap(bottomRightIcon);
            BitmapUtils.recycleBitmap(bottomLeftIcon);
        } else {
            BitmapUtils.recycleBitmap(topLeftIcon);
            BitmapUtils.recycleBitmap(bottomRightIcon);
        }
    }
}
