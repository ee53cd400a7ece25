/*
 * Lets the user erase or restore pixels of one layer item by dragging a finger, drawing into an
 * offscreen buffer. The public init(zoomLayerImageView, zoomLayout, item) posts work that runs
 * after the background view is laid out. That work sizes this view to the displayed image, builds
 * a buffer padded by offset on every side, and draws the item plus a rotated white frame into it.
 * Touch moves call drawBuffer, which strokes only segments whose two ends fall inside the rotated
 * frame. onDraw shows the buffer shifted back by offset, and getEditedBitmap un-rotates the buffer
 * and crops the frame interior. setRestorePaint and touch handling need srcMatrix and rectF, so
 * they work only after that posted block has run.
 */
package com.sysalor.okcut.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.okcut.R;
import com.sysalor.okcut.layers.LayerItem;
import com.sysalor.okcut.layers.ZoomLayerImageView;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.view.sticker.util.GeometryUtils;
import com.sysalor.okcut.view.zoom.ZoomLayout;

public class EdgEditView extends View {

    /**
     * Scale applied to the composed bitmap in drawMagnifier before it is used as the lens shader.
     */
    private static final float FACTOR = 1.5f;//放大倍数
    private final static String TAG = "EdgeEditView";

    private Paint magfierFrame;//放大镜边框的画笔
    private Paint textPaint;
    /**
     * Lens radius in screen pixels; drawMagnifier divides it by the current zoom so the lens keeps
     * its on-screen size.
     */
    private static final int RADIUS = 150;
    public static final int STATE_ERASER = 10001;
    public static final int STATE_RESTORE = 10002;
    private int state = STATE_ERASER;
    private Bitmap bufferBitmap;
    private Paint eraserPaint = new Paint();
    private Paint restorePaint = new Paint();
    private Paint indicatorPaint = new Paint();
    private  Paint touchPointPaint = new Paint();//绘制手指所在触摸点
    private Paint framePaint = new Paint();
    private int frameWidth = 2;
    private Bitmap currentBitmap;
    private RectF rectF;
    private float rotateAngle;
    private Canvas bufferCanvas;
    private float startX, startY, stopX, stopY;
    private Matrix srcMatrix;
    private float paintSize = 50f;
    private long lastTime;
    /**
     * Padding added on each side of the buffer; touch points are shifted by it into buffer
     * coordinates, and onDraw shifts back by it.
     */
    private float offset;
    /**
     * Vertical distance the stroke is drawn above the finger, so the finger does not hide the
     * edited pixels.
     */
    private float indicatorOffset;


    /**
     * Width and height of the background image as displayed, before the zoom layout's own zoom.
     */
    private float realWith, realHeight;
    private Bitmap backgroundBitmap;
    private Matrix matrix = new Matrix();
    /**
     * Touch point in view coordinates, raised by indicatorOffset so it marks where the stroke
     * lands.
     */
    public float currentX, currentY;
    public ZoomLayout zoomLayout;
    public ZoomLayerImageView background;
    private LayerItem item;
    private boolean openMagnifier;
    private float sourceBitmapWidth;
    private float sourceBitmapHeight;
    private float indicatorX;
    private float indicatorY;

    public EdgEditView(Context context) {
        this(context, null);
    }

    public EdgEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public EdgEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The eraser uses CLEAR, so its strokes make buffer pixels fully transparent. The restore
     * paint gets no shader until setRestorePaint supplies one.
     */
    private void init() {
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setAntiAlias(true);
        framePaint.setStrokeWidth(frameWidth);

        magfierFrame = new Paint();
        magfierFrame.setAntiAlias(true);
        magfierFrame.setStyle(Paint.Style.STROKE);
        magfierFrame.setStrokeJoin(Paint.Join.ROUND);
        magfierFrame.setStrokeCap(Paint.Cap.ROUND);
        magfierFrame.setColor(Color.WHITE);
        magfierFrame.setStrokeWidth(2);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(30f);


        indicatorPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(ContextCompat.getColor(getContext(), R.color.app_green));
        indicatorPaint.setStyle(Paint.Style.FILL);
        
        touchPointPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        touchPointPaint.setAntiAlias(true);
        touchPointPaint.setColor(ContextCompat.getColor(getContext(), R.color.app_green));
        touchPointPaint.setStyle(Paint.Style.FILL);

        eraserPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setARGB(0, 0, 0, 0);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(paintSize);

        restorePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        restorePaint.setAntiAlias(true);
        restorePaint.setStyle(Paint.Style.STROKE);
        restorePaint.setStrokeJoin(Paint.Join.ROUND);
        restorePaint.setStrokeCap(Paint.Cap.ROUND);
        restorePaint.setStrokeWidth(paintSize);

    }


    @Override
    public void onDraw(Canvas canvas) {
        if (bufferBitmap == null) {
            return;
        }
        //移动画布
        canvas.save();
        // Moves buffer point (offset, offset) to the view origin, so the padding stays outside the
        // visible area.
        canvas.translate(-offset, -offset);
        canvas.drawBitmap(bufferBitmap, 0, 0, null);
        // The brush-sized circle is drawn indicatorOffset above the finger, where drawBuffer
        // actually strokes. The small dot on the next line marks the finger itself.
        canvas.drawCircle(indicatorX, indicatorY-indicatorOffset, paintSize / 2, indicatorPaint);
        canvas.drawCircle(indicatorX, indicatorY, 10, touchPointPaint);
        canvas.restore();

    }

    private void drawMagnifier(Canvas canvas) {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            return;
        }
        //获得放大倍数
        float zoom = zoomLayout.getZoom();
        //以圆的横坐标为基准点，放大镜的半径
        float radius = (float) BitmapUtils.divide2(RADIUS, zoom);
        float width = getResources().getDimension(R.dimen.x320);
        Bitmap bitmap = backgroundBitmap.copy(backgroundBitmap.getConfig(), true);
        Canvas canvas1 = new Canvas(bitmap);
        Bitmap editedBitmap = getEditedBitmap();
        canvas1.drawBitmap(editedBitmap, item.matrix, null);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (FACTOR * bitmap.getWidth()), (int) (FACTOR * bitmap.getHeight()), true);
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        ShapeDrawable mShapeDrawable = new ShapeDrawable(new OvalShape());
        mShapeDrawable.getPaint().setShader(shader);
        matrix.setTranslate(radius - (currentX) * FACTOR, radius - (currentY) * FACTOR);
        mShapeDrawable.getPaint().getShader().setLocalMatrix(matrix);
        Rect rect;
        //判断漫游的框位置
        int[] location = new int[2];
        getLocationInWindow(location);
        float left = location[0];
        float top = location[1];
        float right = location[0] + realWith * zoom;
        float bottom = location[1];
        if (left >= 0 && top >= 0 && right <= width && bottom >= 0) {//xy都在一个屏幕中，放大镜移动到右边
            //移动到右侧
            if (currentX > 2 * radius || currentY > 2 * radius) {
                rect = new Rect(0, 0, (int) (2 * radius), (int) (2 * radius));
            } else {
                rect = new Rect((int) (realWith - radius * 2), 0, (int) (realWith), (int) (radius * 2));
            }
        } else if (left >= 0 && top >= 0 && (right > width || bottom < 0)) {//Y左浮层但放大镜还是在整个屏幕内，放大镜移动到左边
            float x = (float) BitmapUtils.divide2(width - (left), zoom);
            float y = 0;
            if (x < 0) {
                x = 0;
            }
            if (currentX > 2 * radius || currentY > 2 * radius) {
                rect = new Rect(0, 0, (int) (2 * radius), (int) (2 * radius));
            } else {
                rect = new Rect((int) (x - 2 * radius), (int) (y), (int) (x), (int) (y + 2 * radius));
            }
        } else if ((left < 0 || top < 0) && right <= width && bottom >= 0) {//X上浮层但此时XY都还在屏幕内，放大镜移动到右边
            float x = (float) BitmapUtils.divide2(-(left), zoom);
            float y = 0;
            if (currentX > x + 2 * radius || currentY > y + 2 * radius) {
                rect = new Rect((int) (x), (int) (y), (int) (x + 2 * radius), (int) (y + 2 * radius));
            } else {
                rect = new Rect((int) (realWith - 2 * radius), (int) (y), (int) (realWith), (int) (y + 2 * radius));
            }
        } else {//画布上都有浮层时
            float x = (float) BitmapUtils.divide2(-(left), zoom);
            if (x < 0) {
                x = 0;
            }
            float y = (float) BitmapUtils.divide2(-(top), zoom);
            if (y < 0) {
                y = 0;
            }

            float clipWidth = right < width ? realWith : (float) BitmapUtils.divide2(width - left, zoom);
            float clipHeight = top > 0 ? 0 : (float) BitmapUtils.divide2(-top, zoom);


            if (currentX > x + 2 * radius || currentY > y + 2 * radius) {
                rect = new Rect((int) (x), (int) (y), (int) (x + 2 * radius), (int) (y + 2 * radius));
            } else {
                rect = new Rect((int) (clipWidth - 2 * radius), (int) (clipHeight), (int) (clipWidth), (int) (clipHeight + 2 * radius));
            }
        }
        mShapeDrawable.setBounds(rect);
        mShapeDrawable.draw(canvas);
        canvas.drawCircle(rect.left+radius, rect.top+radius, radius, magfierFrame);

        float textWidth = textPaint.measureText("＋");
        float centerX1 = rect.left + radius;
        float startX = centerX1 - textWidth / 2;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        float distance = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;

        float baseline = rect.top + radius + distance;

        canvas.drawText("＋", startX, baseline, textPaint);


    }


    /**
     * Stores the collaborators and defers the setup. The buffer, frame and matrices below exist
     * only once the posted runnable has run.
     */
    public void init(ZoomLayerImageView zoomLayerImageView, ZoomLayout zoomLayout, LayerItem item) {

        this.item = item;
        this.zoomLayout = zoomLayout;
        background = zoomLayerImageView;
        // Posting waits until the image view is laid out, so its display matrix and drawable
        // bounds are final.
        zoomLayerImageView.post(() -> {
            Matrix imageViewMatrix = zoomLayerImageView.getImageViewMatrix();
            float[] values = new float[9];
            //获得图片经过localMatrix 和 baseMatrix 变换后的值 ,也就是在手机展示的大小
            imageViewMatrix.getValues(values);
            //这是相对于自身Bitmap 而言的，所以要用Bounds
            Rect rect = zoomLayerImageView.getDrawable().getBounds();
            //sx sy 就是相当于对原图片bitmap压缩后再放大 所以可以这样
            float sx = values[0];
            float sy = values[4];
            // Displayed size is the drawable size times the matrix scale. For example, a
            // 1000-px-wide drawable at scale 0.5 gives realWith 500.
            realWith = rect.width() * sx;
            realHeight = rect.height() * sy;
            backgroundBitmap = BitmapUtils.resize(zoomLayerImageView.getBitmap(), (int) realWith, (int) realHeight);
            Bitmap sourceBitmap = item.getSourceBitmap();
            sourceBitmapWidth = sourceBitmap.getWidth();
            sourceBitmapHeight = sourceBitmap.getHeight();

            Bitmap bitmap = item.bitmap;
            Matrix m = item.matrix;
            float mvalues[] = new float[9];
            m.getValues(mvalues);
            // hypot of a matrix column gives its scale whatever the rotation. For example, scale 2
            // rotated 90° stores 0 and 2, and hypot gives 2.
            float mx = (float) Math.hypot(mvalues[0], mvalues[3]);
            float my = (float) Math.hypot(mvalues[1], mvalues[4]);
            // Item size after scaling. For example, a 100×200 bitmap at scale 2 is 200×400, so
            // offset below becomes about 447.
            float mwidth = bitmap.getWidth() * mx;
            float mheight = bitmap.getHeight() * my;

            // Pad the buffer by the item's diagonal so the rotated item stays inside it
            offset = (float) Math.sqrt(mwidth * mwidth + mheight * mheight);

            // Starts the indicator 100 px in from the image's bottom-right corner, in buffer
            // coordinates.
            indicatorX = realWith + offset - 100;
            indicatorY = realHeight + offset - 100;

            // The buffer is the displayed image grown by offset on every side, so strokes and the
            // rotated frame can extend past the image edges.
            bufferBitmap = Bitmap.createBitmap((int) (realWith + offset * 2), (int) (realHeight + offset * 2),
                    Bitmap.Config.ARGB_8888);

            bufferCanvas = new Canvas(bufferBitmap);
            // Adds anti-aliasing and bitmap filtering to every paint drawn on the buffer.
            bufferCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            bufferCanvas.drawColor(Color.TRANSPARENT);
            // The view takes only the displayed image size; the larger buffer is cropped by the
            // translate in onDraw.
            getLayoutParams().width = (int) realWith;
            getLayoutParams().height = (int) realHeight;
            requestLayout();

            currentBitmap = bitmap.copy(bitmap.getConfig(), true);

            // The item matrix shifted into buffer space. setRestorePaint reuses it so restored
            // pixels line up with the item.
            srcMatrix = new Matrix(item.matrix);

            // The item's helpBox shifted into buffer space. It is drawn rotated by rotateAngle
            // about its centre, and strokes are limited to it.
            rectF = new RectF(
                    item.helpBox.left + offset,
                    item.helpBox.top + offset,
                    item.helpBox.right + offset,
                    item.helpBox.bottom + offset
            );
            rotateAngle = item.rotateAngle;
            Log.d("旋转角度", "rotateAngle :" + rotateAngle);
            srcMatrix.postTranslate(offset, offset);
            bufferCanvas.drawBitmap(currentBitmap, srcMatrix, null);
            bufferCanvas.save();
            bufferCanvas.rotate(rotateAngle, rectF.centerX(), rectF.centerY());
            bufferCanvas.drawRect(rectF, framePaint);
            bufferCanvas.restore();
            invalidate();
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts the touch point to buffer coordinates, which drawBuffer and inRectFRange
        // expect.
        float x = event.getX() + offset;
        float y = event.getY() + offset;
        currentX = x;
        currentY = y;

        // Goes back to view coordinates and raises by indicatorOffset, matching where the stroke
        // lands on screen.
        currentX = currentX - offset;
        currentY = currentY - offset-indicatorOffset;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //手指按下
            case MotionEvent.ACTION_DOWN:
                // Marks when a single-finger gesture began; moves redraw the view only once 100 ms
                // have passed since then.
                if(event.getPointerCount()==1){
                    lastTime = System.currentTimeMillis();
                }
                startX = x;
                indicatorX = x;
                startY = y;
                indicatorY = y;
                openMagnifier = true;
                break;
            //滑动中
            case MotionEvent.ACTION_MOVE:
                stopX = x;
                stopY = y;
                boolean single = event.getPointerCount() == 1;

                // A segment is drawn only if both ends are inside the rotated frame. A skipped
                // segment still moves the start point below, so the next segment does not jump
                // back.
                boolean inFrameRange = inRectFRange(rectF, startX, startY);//判断光标是否出框
                boolean inFrameRange1 = inRectFRange(rectF, stopX, stopY);//判断光标是否出框
                if (single && inFrameRange && inFrameRange1) {
                    drawBuffer();
                }
                if (single && System.currentTimeMillis() - lastTime > 100) {
                    invalidate();
                }
                startX = stopX;
                indicatorX = stopX;
                startY = stopY;
                indicatorY = stopY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to 0 makes the 100 ms check true straight away on the next move.
                lastTime = 0;
                openMagnifier = false;
                invalidate();
                break;
        }
        // Returns true for every event, so this view keeps receiving the whole gesture.
        return true;
    }


    /**
     * Strokes from the previous to the current point, both raised by indicatorOffset, with the
     * paint chosen by state; any other state value draws no stroke. The frame is then redrawn,
     * because a wide stroke near the edge can paint over or clear it.
     */
    public void drawBuffer() {
        switch (state) {
            case STATE_ERASER:
                bufferCanvas.drawLine(startX, startY-indicatorOffset, stopX, stopY-indicatorOffset, eraserPaint);
                break;
            case STATE_RESTORE:
                bufferCanvas.drawLine(startX, startY-indicatorOffset, stopX, stopY-indicatorOffset, restorePaint);
                break;
        }
        bufferCanvas.save();
        bufferCanvas.rotate(rotateAngle, rectF.centerX(), rectF.centerY());
        bufferCanvas.drawRect(rectF, framePaint);
        bufferCanvas.restore();

    }


    public void setState(int state) {
        this.state = state;
    }

    /**
     * The shader uses srcMatrix, so each restored buffer pixel takes the bitmap pixel at the
     * item's own placement, with tiling beyond the bitmap's edges. srcMatrix is null until init's
     * posted block runs.
     */
    public void setRestorePaint(Bitmap bitmap) {
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        shader.setLocalMatrix(srcMatrix);
        restorePaint.setShader(shader);
    }

    /**
     * Rotates the buffer by minus rotateAngle about the frame centre to make the frame
     * axis-aligned, then crops inside it. Each side is inset by frameWidth + 1 = 3 px so the frame
     * line is left out; a 400-px-wide frame gives a 394-px clip. The clip is then scaled by a
     * factor computed from the source bitmap width and the clip width.
     */
    public Bitmap getEditedBitmap() {
        Matrix m = new Matrix();
        m.setRotate(360 - rotateAngle, rectF.centerX(), rectF.centerY());
        Bitmap edited = Bitmap.createBitmap(bufferBitmap.getWidth(), bufferBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(edited);
        canvas.drawColor(0);
        canvas.drawBitmap(bufferBitmap, m, null);//重新绘制一遍
        Bitmap clip = Bitmap.createBitmap(
                edited,
                (int) rectF.left + frameWidth + 1,
                (int) rectF.top + frameWidth + 1,
                (int) rectF.width() - 2 * (frameWidth + 1),
                (int) rectF.height() - 2 * (1 + frameWidth));
        return BitmapUtils.scale(clip, (float) BitmapUtils.divideScaled(sourceBitmapWidth, clip.getWidth(), 5));
    }

    public boolean inRectFRange(RectF rect, float x, float y) {
        // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel; for
        // example, 12.6 becomes 13.
        Point ov = new Point((int) (x + 0.5), (int) (y - indicatorOffset + 0.5));
        // The touch point is turned back by the frame's rotation so it can be tested against the
        // unrotated rect. Y is raised by indicatorOffset first to match where the stroke is drawn.
        GeometryUtils.rotatePoint(ov, rect.centerX(), rect.centerY(), 360 - rotateAngle);
        return rect.contains(ov.x, ov.y);
    }

    public void updatePaintSize(float paintSize) {
        // A size of zero is stored as 1; the stroke width of both paints follows the stored value.
        this.paintSize = paintSize != 0f ? paintSize : 1f;
        eraserPaint.setStrokeWidth(this.paintSize);
        restorePaint.setStrokeWidth(this.paintSize);
        invalidate();
    }

    public void updateIndicatorOffset(float offset){
        // Stored tripled; for example, 20 puts the stroke 60 px above the finger.
        this.indicatorOffset = offset*3;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int count = event.getPointerCount();
        // With one finger the parent is told not to intercept, so the drag edits the buffer. With
        // two or more fingers the parent may take the gesture.
        getParent().requestDisallowInterceptTouchEvent(count < 2);
        return super.dispatchTouchEvent(event);
    }
}
