/*
 * A view that draws an image scaled to fit and centered, dims everything outside a crop rectangle,
 * lets one finger move that rectangle or drag its corners within the image, and then copies the
 * cropped area to a bitmap. setDrawable and setClipMode mark the bounds dirty and invalidate.
 * onDraw then calls updateCropBounds, which rebuilds imageRect and a centered default cropRect
 * only when dirty, and on every draw passes those rects to the drawable and to cropHandle. Touch
 * hit-testing reads cropHandle's bounds, so it sees cropRect as of the last draw. getCropImage
 * likewise relies on bounds set by an earlier draw.
 */
package com.sysalor.okcut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SeniorCropImageView extends AppCompatImageView {
    protected Drawable drawable;
    protected Context context;
    protected FloatDrawable cropHandle;
    private int drawableWidth;
    private int drawableHeight;
    private float aspectRatio;
    private int clipMode;
    private float lastTouchX = 0f;
    private float lastTouchY = 0f;
    /**
     * Touch state moves from idle to two to three while more than one pointer is down; any
     * single-pointer event resets it to idle, and only idle moves edit the crop.
     */
    private final int touchStateIdle = 1;
    private final int touchStatePointer2 = 2;
    private final int touchStatePointer3 = 3;
    private int touchState = touchStateIdle;
    private final int regionTopLeft = 1;
    private final int regionTopRight = 2;
    private final int regionBottomLeft = 3;
    private final int regionBottomRight = 4;
    private final int regionInside = 5;
    private final int regionOutside = 6;
    private final int regionNone = 7;
    /**
     * Chosen on ACTION_DOWN by getTouchRegion and used by every later single-finger ACTION_MOVE of
     * the same gesture.
     */
    public int touchRegion = regionNone;
    protected float imageAspect = 0f;
    private Paint paint;
    protected final float minCropSize = 5;
    protected final float defaultScale = 0.333333f;
    /**
     * imageRect is where the scaled image sits in view pixels and bounds every crop edit;
     * displayRect is set from it and becomes the drawable's bounds; cropRect is also in view
     * pixels.
     */
    protected Rect imageRect = new Rect();
    protected Rect displayRect = new Rect();
    protected Rect cropRect = new Rect();
    /**
     * Set by setDrawable and setClipMode; while true, the next updateCropBounds recomputes the
     * layout and resets cropRect to its centered default.
     */
    protected boolean boundsDirty = true;
    /**
     * True only when the gesture began inside cropRect; it gates moving the whole rectangle.
     */
    private boolean canDragCrop = true;

    public SeniorCropImageView(final Context context, AttributeSet set) {
        super(context, set);
        setup(context);
    }

    @SuppressLint("NewApi")
    private void setup(Context context) {
        this.context = context;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Renders this view through a software layer; onDraw depends on a
                // Region.Op.DIFFERENCE clip to dim only the area outside the crop.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cropHandle = new FloatDrawable(context);
        paint = new Paint();
        paint.setColor(Color.parseColor("#FF000000"));
        paint.setStrokeWidth(2);
    }

    /**
     * width and height are the preset crop size in dp, converted by dpToPx in updateCropBounds,
     * and not the drawable's pixel size.
     */
    public void setDrawable(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        this.drawableWidth = width;
        this.drawableHeight = height;
        boundsDirty = true;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            if (touchState == touchStateIdle) {
                touchState = touchStatePointer2;
            } else if (touchState == touchStatePointer2) {
                touchState = touchStatePointer3;
            }
        } else {
            // On returning to one finger after a multi-touch, the anchor is reset to the remaining
            // finger so the first single-finger move does not jump by the distance between
            // fingers.
            if (touchState == touchStatePointer2
                    || touchState == touchStatePointer3) {
                lastTouchX = event.getX();
                lastTouchY = event.getY();
            }
            touchState = touchStateIdle;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_UP:
                touchRegion = regionNone;
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // Hit-tests against cropHandle's bounds, which hold cropRect as of the last draw.
                touchRegion = getTouchRegion((int) lastTouchX, (int) lastTouchY);
                canDragCrop = cropRect.contains((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == touchStateIdle) {
                    // 单指操作
                    int dx = (int) (event.getX() - lastTouchX);
                    int dy = (int) (event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    if (dx == 0 && dy == 0) {
                        break;
                    }
                    switch (touchRegion) {
                        case regionTopLeft:
                            // With a fixed ratio, the larger signed delta drives the other. With
                            // ratio 4/3, dx = 8 and dy = 2 give dy = 6, moving left and top in the
                            // same direction.
                            if (aspectRatio > 0) {
                                if (dx >= dy) {
                                    dy = (int) (dx / aspectRatio);
                                } else {
                                    dx = (int) (dy * aspectRatio);
                                }
                            }
                            // The whole move is rejected, with no redraw, if the corner would
                            // touch the image edge or come within 60 px horizontally or 30 px
                            // vertically of the opposite side.
                            if (cropRect.left + dx <= imageRect.left
                                    || cropRect.top + dy <= imageRect.top
                                    || (cropRect.left + dx) >= (cropRect.right - 60f)
                                    || (cropRect.top + dy) >= (cropRect.bottom - 30f)) {
                                return true;
                            }

                            cropRect.set(cropRect.left + dx,
                                    cropRect.top + dy,
                                    cropRect.right,
                                    cropRect.bottom);
                            break;
                        case regionTopRight:
                            if (aspectRatio > 0) {
                                if (dx >= dy) {
                                    // For the top-right corner, growing means dx > 0 but dy < 0,
                                    // so the derived delta takes the opposite sign. With ratio 1,
                                    // dx = 10 and dy = 0 give dy = -10.
                                    dy = -(int) (dx / aspectRatio);
                                } else {
                                    dx = -(int) (dy * aspectRatio);
                                }
                            }

                            if ((cropRect.right + dx) >= imageRect.right
                                    || (cropRect.top + dy) <= imageRect.top
                                    || cropRect.right + dx <= (cropRect.left + 60f)
                                    || (cropRect.top + dy) >= (cropRect.bottom - 30f)) {
                                return true;
                            }

                            cropRect.set(cropRect.left,
                                    cropRect.top + dy,
                                    cropRect.right + dx,
                                    cropRect.bottom);
                            break;
                        case regionBottomLeft:
                            if (aspectRatio > 0) {
                                if (dx >= dy) {
                                    // Mirrors the top-right case: growing to the left (dx < 0)
                                    // pairs with growing downward (dy > 0).
                                    dy = -(int) (dx / aspectRatio);
                                } else {
                                    dx = -(int) (dy * aspectRatio);
                                }
                            }

                            if (cropRect.left + dx <= imageRect.left
                                    || cropRect.bottom + dy >= imageRect.bottom
                                    || cropRect.left + dx >= cropRect.right - 60f
                                    || cropRect.bottom + dy <= cropRect.top + 30f) {
                                return true;
                            }

                            cropRect.set(cropRect.left + dx,
                                    cropRect.top,
                                    cropRect.right,
                                    cropRect.bottom + dy);
                            break;
                        case regionBottomRight:
                            if (aspectRatio > 0) {
                                if (dx >= dy) {
                                    // Bottom-right grows with positive dx and dy, so the derived
                                    // delta keeps the sign, as for top-left.
                                    dy = (int) (dx / aspectRatio);
                                } else {
                                    dx = (int) (dy * aspectRatio);
                                }
                            }

                            // Same limits as the other corners: the image edge, plus the 60 px
                            // width and 30 px height minimums against the opposite sides.
                            if (cropRect.right + dx >= imageRect.right
                                    || cropRect.bottom + dy >= imageRect.bottom
                                    || cropRect.right + dx <= cropRect.left + 60f
                                    || cropRect.bottom + dy <= cropRect.top + 30f) {
                                return true;
                            }
                            cropRect.set(cropRect.left,
                                    cropRect.top,
                                    cropRect.right + dx,
                                    cropRect.bottom + dy);
                            break;
                        case regionInside:
                            if (canDragCrop) {
                                // A move that would push the rectangle past the image horizontally
                                // is reduced to its vertical part, and one that would push it past
                                // vertically is reduced to its horizontal part. The rectangle then
                                // slides along the edge instead of stopping; if nothing is left,
                                // the event is consumed without change.
                                if (cropRect.left + dx < imageRect.left
                                        || cropRect.right + dx > imageRect.right) {
                                    if (dy != 0) {
                                        if (cropRect.top + dy < imageRect.top
                                                || cropRect.bottom + dy > imageRect.bottom) {
                                            return true;
                                        }
                                        cropRect.offset(0, dy);
                                    } else {
                                        return true;
                                    }
                                } else {
                                    if (cropRect.top + dy < imageRect.top
                                            || cropRect.bottom + dy > imageRect.bottom) {
                                        if (dx != 0) {
                                            if (cropRect.left + dx < imageRect.left
                                                    && cropRect.right + dx > imageRect.right) {
                                                return true;
                                            }
                                            cropRect.offset(dx, 0);
                                        } else {
                                            return true;
                                        }
                                    } else {
                                        cropRect.offset(dx, dy);
                                    }
                                }
                            }
                            break;
                        case regionOutside:
                            break;
                        case regionNone:
                            break;
                    }
                    // Keeps left <= right and top <= bottom; invalidate redraws and, through
                    // updateCropBounds, moves cropHandle to the new rect.
                    cropRect.sort();
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * Tests corner boxes of getCornerWidth by getCornerHeight inside the handle's bounds in the
     * order top-left, top-right, bottom-left, bottom-right, using half-open ranges. When the rect
     * is smaller than two boxes and they overlap, the earlier corner wins. Any other point inside
     * the bounds is regionInside, and every other point is regionOutside.
     */
    public int getTouchRegion(int x, int y) {
        if (cropHandle.getBounds().left <= x && x < cropHandle.getBounds().left + cropHandle.getCornerWidth()
                && cropHandle.getBounds().top <= y && y < cropHandle.getBounds().top + cropHandle.getCornerHeight()) {
            return regionTopLeft;
        } else if (cropHandle.getBounds().right - cropHandle.getCornerWidth() <= x && x < cropHandle.getBounds().right
                && cropHandle.getBounds().top <= y && y < cropHandle.getBounds().top + cropHandle.getCornerHeight()) {
            return regionTopRight;
        } else if (cropHandle.getBounds().left <= x && x < cropHandle.getBounds().left + cropHandle.getCornerWidth()
                && cropHandle.getBounds().bottom - cropHandle.getCornerHeight() <= y && y < cropHandle.getBounds().bottom) {
            return regionBottomLeft;
        } else if (cropHandle.getBounds().right - cropHandle.getCornerWidth() <= x && x < cropHandle.getBounds().right
                && cropHandle.getBounds().bottom - cropHandle.getCornerHeight() <= y && y < cropHandle.getBounds().bottom) {
            return regionBottomRight;
        } else if (cropHandle.getBounds().contains(x, y)) {
            return regionInside;
        } else {
            return regionOutside;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) return;
        // Making sure that we have bounds to work with
        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
            return;

        // Must run before drawing so the drawable and cropHandle get their bounds from the current
        // rects.
        updateCropBounds();
        drawable.draw(canvas);
        canvas.save();
        // The DIFFERENCE clip limits the semi-transparent black fill to the area outside cropRect;
        // save and restore drop the clip so cropHandle draws unclipped.
        canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.parseColor("#74000000"));
        canvas.restore();
        cropHandle.draw(canvas);
    }

    protected void updateCropBounds() {
        if (boundsDirty) {
            // The image is fitted by width first, using intrinsic size times density, capped at
            // the view width and then at the view height. For example, a 1080x1500 view at density
            // 3 with a 400x300 drawable gives 1080x810, offset by (0, 345). Portrait images
            // (aspect < 1) are fitted by height first instead.
            imageAspect = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            float density = context.getResources().getDisplayMetrics().density;

            int width = Math.min(getWidth(), (int) (drawable.getIntrinsicWidth() * density + 0.5f));
            int height = (int) (width / imageAspect);
            if (height > getHeight()) {
                height = getHeight();
                width = (int) (height * imageAspect);
            }
            if (imageAspect < 1) {
                height = Math.min(getHeight(), (int) (drawable.getIntrinsicHeight() * density + 0.5f));
                width = (int) (height * imageAspect);
                if (width > getWidth()) {
                    width = getWidth();
                    height = (int) (width / imageAspect);
                }
            }

            int x = (getWidth() - width) / 2;
            int y = (getHeight() - height) / 2;

            imageRect.set(x, y, width + x, height + y);
            displayRect.set(imageRect);

            // The preset crop size in dp is adjusted to the ratio by keeping the shorter side.
            // 300x200 dp with ratio 1 becomes 200x200; with ratio 3/4, cropHeight = 300 / 0.75
            // gives 300x400.
            float cropWidth = drawableWidth;
            float cropHeight = drawableHeight;
            // 预设裁剪模式
            if (aspectRatio > 0) {
                if (cropWidth > cropHeight) {
                    if (aspectRatio >= 1f) {
                        // 宽大于高的情况，宽比大于1则取高
                        cropWidth = cropHeight * aspectRatio;
                    } else if (aspectRatio < 1f) {
                        // 宽大于高的情况，高比大于宽则取高
                        cropHeight = cropWidth / aspectRatio;
                    }
                } else {
                    if (aspectRatio >= 1f) {
                        // 宽小于高的情况，宽比大于1则取宽
                        cropHeight = cropWidth / aspectRatio;
                    } else if (aspectRatio < 1f) {
                        // 宽小于高的情况，高比大于宽则取宽
                        cropWidth = cropHeight * aspectRatio;
                    }
                }
            }
            float cropWidthPx = dpToPx(context, cropWidth);
            float cropHeightPx = dpToPx(context, cropHeight);
            //处理裁剪框大于图片的边界的情况
            if (cropWidthPx > imageRect.width()) {
                cropWidthPx = (imageRect.width());
                cropHeightPx = cropHeight * cropWidthPx / cropWidth;
            }

            if (cropHeightPx > imageRect.height()) {
                cropHeightPx = (imageRect.height());
                cropWidthPx = cropWidth * cropHeightPx / cropHeight;
            }

            // Free mode (ratio 0) starts at 80% of the fitted preset size.
            if (aspectRatio == 0) {
                cropWidthPx = cropWidthPx * 0.8f;
                cropHeightPx = cropHeightPx * 0.8f;
            }

            // Centered in the view, which matches the center of the image rect up to rounding
            // because the image is centered the same way.
            float cropX = (getWidth() - cropWidthPx) / 2;
            float cropY = (getHeight() - cropHeightPx) / 2;
            cropRect.set((int) (cropX),
                    (int) (cropY),
                    (int) (cropX + cropWidthPx),
                    (int) (cropY + cropHeightPx));
            boundsDirty = false;
        }

        // Applied on every draw, not only when dirty, so touch edits to cropRect reach cropHandle
        // on the next frame.
        drawable.setBounds(displayRect);

        cropHandle.setBounds(cropRect);
    }

    /**
     * Returns null when there is no drawable, when the view has no size yet, or when cutting the
     * bitmap throws. The result is in screen pixels, not the source image's resolution.
     */
    public Bitmap getCropImage() {
        if (drawable == null) return null;
        Bitmap result = null;
        if (getWidth() > 0 && getHeight() > 0) {
            /*创建bitmap*/
            Bitmap out = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // The drawable draws at displayRect in a view-sized bitmap, so cropRect's view
            // coordinates index that bitmap directly.
            Canvas canvas = new Canvas(out);
            /*绘制到画布*/
            this.drawable.draw(canvas);
            /*裁剪*/
            Matrix matrix = new Matrix();
            // displayRect is only ever set from imageRect, so this ratio is 1 and the matrix
            // leaves the size unchanged.
            float scale = (float) imageRect.width() / (float) displayRect.width();
            matrix.postScale(scale, scale);

            try {
                result = Bitmap.createBitmap(out,
                        cropRect.left,
                        cropRect.top,
                        cropRect.width(),
                        cropRect.height(),
                        matrix,
                        true);
                out.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel: 100 dp at density 2.625 gives 262.5 + 0.5, which truncates
        // to 263.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A source-only marker on setClipMode's parameter; nothing checks it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    /**
     * Modes 0 to 5 map to free, 1:1, 4:3, 3:4, 16:9 and 9:16. Any other value is stored but keeps
     * the previous aspectRatio. Every call resets the crop to its centered default on the next
     * draw.
     */
    public void setClipMode(@Mode int clipMode) {
        this.clipMode = clipMode;
        switch (clipMode) {
            case 0:
                aspectRatio = 0;
                break;
            case 1:
                aspectRatio = 1;
                break;
            case 2:
                aspectRatio = 4f / 3;
                break;
            case 3:
                aspectRatio = 3f / 4;
                break;
            case 4:
                aspectRatio = 16f / 9;
                break;
            case 5:
                aspectRatio = 9f / 16;
                break;
        }
        boundsDirty = true;
        invalidate();
    }
}
