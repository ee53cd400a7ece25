/*
 * Draws an HSV colour picker: a hue ring built from a sweep gradient around the view centre, with
 * a saturation/value square over the middle 40% of each dimension and a draggable thumb on each.
 * onMeasure derives every size from the width and height and drops the cached shaders, and onDraw
 * paints the ring first and then the square on top. onTouchEvent decides on ACTION_DOWN which part
 * the finger grabbed and keeps that in mHueTouched or mSatValTouched until UP or CANCEL. It turns
 * finger positions into mHue, mSat and mVal. Changes made on DOWN, MOVE, CANCEL and in setColor
 * repaint the current-colour thumb and pass the opaque colour to the listener.
 */
package com.sysalor.okcut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 颜色选择器
 */
public class ColorPicker extends View {
    /**
     * Receives the colour after a press, a drag, a cancel or setColor; it may stay null, and every
     * call site checks for that.
     */
    private OnColorChangedListener mListener;

    private Paint mRingPaint, mSatValPaint, mAlphaPaint, mHueBorderPaint,
            mColorPaint, mSatValOvalRingPaint;
    /**
     * mValShader and mHueShader depend only on the view size and are cached until the next
     * onMeasure; mSatShader depends on the hue and is rebuilt on every draw.
     */
    private Shader mValShader, mSatShader, mHueShader;
    private RectF mSatValRect = new RectF();
    /**
     * Holds 361 fully saturated colours for the sweep gradient, in reverse hue order (see
     * createBitmapRainbow).
     */
    private int[] mHueColors;

    /**
     * mHue is in degrees, 0 to 360; mSat and mVal run from 0 to 1 across and down the square. mVal
     * is stored inverted: 0 is the top edge and full brightness, so every HSV conversion uses 1 -
     * mVal.
     */
    private float mHue = 0f, mSat = 0f, mVal = 0f;
    private float viewWidth;
    private float viewHeight;
    /**
     * Radius of the saturation/value thumb; it grows by 10 px while that thumb is held.
     */
    private float mSatValOvalRingRadius;
    /**
     * Radius of the hue thumb, also grown by 10 px while it is held.
     */
    private float mAlphaOvalRingRadius;
    /**
     * Distance from the view centre to the middle of the ring's stroke; the stroke spans
     * mRingWidth around it.
     */
    private float mRingRadius;
    private float mRingWidth;
    /**
     * Offset from the hue thumb's centre to the finger at grab time, subtracted in ACTION_MOVE so
     * the thumb doesn't jump under the finger.
     */
    private float mTouchX;
    private float mTouchY;

    /**
     * Hue thumb position in radians as returned by Math.atan2 in screen coordinates, so -PI to PI,
     * with positive angles below the centre.
     */
    private float mHueAngle = 0f;
    private boolean mAlphaRingEnabled = true;
    /**
     * Set on ACTION_DOWN for the part being dragged; ACTION_MOVE hands the gesture back unless one
     * of the two is set.
     */
    private boolean mHueTouched;
    private boolean mSatValTouched;

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public ColorPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        mHueColors = createBitmapRainbow();

        //饱和度&明度色板画笔
        mSatValPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSatValPaint.setDither(true);
        mSatValPaint.setFilterBitmap(true);

        //圆环画笔
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setDither(true);
        mRingPaint.setFilterBitmap(true);

        //色相外圈边框画笔
        mAlphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAlphaPaint.setColor(Color.WHITE);
        mAlphaPaint.setShadowLayer(3f, 0, 0, 0x50000000);
        mAlphaPaint.setDither(true);
        mAlphaPaint.setStrokeWidth(6);
        mAlphaPaint.setStyle(Paint.Style.STROKE);
        mAlphaPaint.setFilterBitmap(true);

        //当前选中色的颜色画笔
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The value is inverted here too; with the initial zeros this gives saturation 0 and
        // brightness 1, which is white.
        mColorPaint.setColor(Color.HSVToColor(new float[]{mHue, mSat, (1.0f - mVal)}));
        mColorPaint.setDither(true);
        mColorPaint.setShadowLayer(3f, 2f, 2f, 0x50000000);
        mColorPaint.setStyle(Paint.Style.FILL);
        mColorPaint.setFilterBitmap(true);

        //当前选中色的边框画笔
        mSatValOvalRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSatValOvalRingPaint.setColor(Color.WHITE);
        mSatValOvalRingPaint.setShadowLayer(3f, 2f, 2f, 0x50000000);
        mSatValOvalRingPaint.setDither(true);
        mSatValOvalRingPaint.setStrokeWidth(2);
        mSatValOvalRingPaint.setStyle(Paint.Style.STROKE);
        mSatValOvalRingPaint.setFilterBitmap(true);

        //色相画笔
        mHueBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHueBorderPaint.setColor(Color.WHITE);
        mHueBorderPaint.setDither(true);
        mHueBorderPaint.setShadowLayer(3f, 2f, 2f, 0x50000000);
        mHueBorderPaint.setStrokeWidth(3);
        mHueBorderPaint.setStyle(Paint.Style.STROKE);
        mHueBorderPaint.setFilterBitmap(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the sizes straight from the measure specs rather than from the dimensions set by
        // super.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // All radii and the ring width scale with the width only. On a 1000 px wide view the
        // stroke centre is 410 px out, the band spans 335 to 485 px, and each thumb radius is 50
        // px.
        mAlphaOvalRingRadius = 0.05f * viewWidth;
        mSatValOvalRingRadius = 0.05f * viewWidth;
        mRingRadius = 0.41f * viewWidth;
        mRingWidth = 0.15f * viewWidth;
        mRingPaint.setStrokeWidth(mRingWidth);
        // The square covers the middle 40% of each dimension, e.g. 300 to 700 on a 1000 x 1000
        // view, inside the ring's inner edge.
        mSatValRect.set(viewWidth * 0.3f, viewHeight * 0.3f, viewWidth * 0.7f, viewHeight * 0.7f);
        // Cleared so the next draw rebuilds them for the new size.
        mValShader = null;
        mHueShader = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawHue(canvas);
        drawSatVal(canvas);
    }

    private void drawSatVal(Canvas canvas) {
        RectF rect = mSatValRect;

        // The white-to-black vertical gradient depends only on the rect, so it is built once per
        // measured size and reused.
        if (mValShader == null) {
            mValShader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom,
                    0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        }

        // The current hue at full saturation and brightness, used for the right edge of the
        // square.
        int rgb = Color.HSVToColor(new float[]{mHue, 1f, 1f});

        mSatShader = new LinearGradient(rect.left, rect.top, rect.right, rect.top,
                0xFFFFFFFF, rgb, Shader.TileMode.CLAMP);

        // Multiplying the vertical white-to-black gradient by the horizontal white-to-hue gradient
        // gives white at the top left, the pure hue at the top right and black along the bottom.
        ComposeShader mShader = new ComposeShader(mValShader, mSatShader, PorterDuff.Mode.MULTIPLY);
        mSatValPaint.setShader(mShader);
        canvas.drawRect(rect, mSatValPaint);

        // The thumb is filled with the current colour and then outlined in white.
        Point pointF = satValToPoint(mSat, mVal);
        canvas.drawCircle(pointF.x, pointF.y, mSatValOvalRingRadius, mColorPaint);
        canvas.drawCircle(pointF.x, pointF.y, mSatValOvalRingRadius, mSatValOvalRingPaint);
    }

    private void drawHue(Canvas canvas) {
        if (mHueShader == null) {
            // Spreads the colours evenly around the centre, starting at the positive x axis and
            // running clockwise on screen.
            mHueShader = new SweepGradient(viewWidth * 0.5f, viewHeight * 0.5f, mHueColors, null);
        }

        mRingPaint.setShader(mHueShader);
        // Stroking an oval of radius mRingRadius with width mRingWidth produces the ring band.
        RectF rectF = new RectF(viewWidth * 0.5f - mRingRadius, viewHeight * 0.5f - mRingRadius,
                viewWidth * 0.5f + mRingRadius, viewHeight * 0.5f + mRingRadius);
        canvas.drawOval(rectF, mRingPaint);
        // Draws a white outline along the ring's outer edge.
        canvas.drawCircle(viewWidth * 0.5f, viewHeight * 0.5f, mRingRadius + 0.5f * mRingWidth,
                mAlphaPaint);

        //绘制当前色相指示标记
        Point pointF = hueToPoint(mHueAngle);
        canvas.drawCircle(pointF.x, pointF.y, mAlphaOvalRingRadius, mHueBorderPaint);
    }

    private int[] createBitmapRainbow() {
        // Fills from the last index down, so colors[360] is hue 0 and colors[0] is hue 360. Going
        // clockwise round the ring therefore lowers the hue, which matches angleToHue's 360 minus
        // angle.
        int[] colors = new int[361];

        float h = 0;
        for (int x = colors.length - 1; x >= 0; x--, h += 1f) {
            colors[x] = Color.HSVToColor(new float[]{h, 1f, 1f});
        }

        return colors;
    }

    private Point hueToPoint(float hueAngle) {
        // Places the thumb on the middle of the ring's stroke. Because screen y grows downward,
        // angle PI/2 lands directly below the centre; the coordinates are truncated to int.
        float x = (viewWidth * 0.5f) + (float) (mRingRadius * Math.cos(hueAngle));
        float y = (viewHeight * 0.5f) + (float) (mRingRadius * Math.sin(hueAngle));

        Point pointF = new Point();
        pointF.x = (int) x;
        pointF.y = (int) y;
        return pointF;
    }

    private Point satValToPoint(float sat, float val) {
        RectF rect = mSatValRect;
        float height = rect.height();
        float width = rect.width();

        Point pointF = new Point();
        // Maps the 0-to-1 values linearly onto the square: sat 0.5 and val 0.25 on a 300-700
        // square give (500, 400).
        pointF.x = (int) (sat * width + rect.left);
        pointF.y = (int) (val * height + rect.top);
        return pointF;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Stops parents from intercepting the gesture; every path that returns false releases this
        // first.
        getParent().requestDisallowInterceptTouchEvent(true);
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Point pointF = hueToPoint(mHueAngle);

                // The hue thumb hit test uses the square bounding box of the thumb, not its
                // circle.
                if (x >= pointF.x - mAlphaOvalRingRadius && x <= pointF.x + mAlphaOvalRingRadius &&
                        y >= pointF.y - mAlphaOvalRingRadius && y <= pointF.y + mAlphaOvalRingRadius) {
                    // Remembers where on the thumb the finger landed.
                    mTouchX = x - pointF.x;
                    mTouchY = y - pointF.y;
                    mHueTouched = true;
                    mAlphaOvalRingRadius += 10;
                } else if (mSatValRect.contains(x, y)) {
                    mSatValTouched = true;
                    // A tap inside the square sets saturation and inverted value directly, and the
                    // hue is re-derived from the thumb angle.
                    mSat = (x - mSatValRect.left) / (mSatValRect.right - mSatValRect.left);
                    mVal = (y - mSatValRect.top) / (mSatValRect.bottom - mSatValRect.top);
                    mHue = angleToHue(mHueAngle);
                    mSatValOvalRingRadius += 10;
                } else if (Math.sqrt((x - viewWidth / 2f) * (x - viewWidth / 2f)
                        + (y - viewHeight / 2f) * (y - viewHeight / 2f)) <=
                        mRingRadius + 0.5 * mRingWidth) {
                    // Reached only within the ring's outer edge. The inner-edge check below
                    // rejects the gap between the ring and the square, and that touch falls
                    // through to the parent.
                    double distance = Math.sqrt((x - viewWidth / 2f) * (x - viewWidth / 2f)
                            + (y - viewHeight / 2f) * (y - viewHeight / 2f));
                    if (distance >= mRingRadius - 0.5 * mRingWidth && mAlphaRingEnabled) {
                        mAlphaOvalRingRadius += 10;
                        // A tap on the band moves the thumb straight under the finger, so no grab
                        // offset is kept.
                        mTouchX = 0;
                        mTouchY = 0;
                        mHueAngle = (float) Math.atan2(y - viewHeight * 0.5f - mTouchY,
                                x - viewWidth * 0.5f - mTouchX);
                        mHue = angleToHue(mHueAngle);
                        mHueTouched = true;
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }

                // ACTION_DOWN reaches here only on a hit, and then the colour thumb and the
                // listener get the new colour.
                mColorPaint.setColor(Color.HSVToColor(new float[]{mHue, mSat, (1.0f - mVal)}));
                if (null != mListener) {
                    mListener.onColorChanged(Color.HSVToColor(new float[]{mHue, mSat, (1.0f - mVal)}));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger shrinks the thumb back; no listener call is made here.
                endThumbTouch();

                mColorPaint.setColor(Color.HSVToColor(new float[]{mHue, mSat, (1.0f - mVal)}));
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHueTouched) {
                    // Measures the angle from the centre to where the thumb centre should sit,
                    // which is the finger position minus the grab offset.
                    mHueAngle = (float) Math.atan2(y - viewHeight * 0.5f - mTouchY,
                            x - viewWidth * 0.5f - mTouchX);
                    mHue = angleToHue(mHueAngle);
                } else if (mSatValTouched) {
                    // Clamping to the square keeps mSat and mVal within 0 to 1 while the finger
                    // strays outside it.
                    if (x < mSatValRect.left) {
                        x = mSatValRect.left;
                    }

                    if (x > mSatValRect.right) {
                        x = mSatValRect.right;
                    }

                    if (y < mSatValRect.top) {
                        y = mSatValRect.top;
                    }

                    if (y > mSatValRect.bottom) {
                        y = mSatValRect.bottom;
                    }

                    mSat = (x - mSatValRect.left) / (mSatValRect.right - mSatValRect.left);
                    mVal = (y - mSatValRect.top) / (mSatValRect.bottom - mSatValRect.top);
                } else {
                    // A move with no grabbed part hands the gesture back to the parent.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }

                mColorPaint.setColor(Color.HSVToColor(new float[]{mHue, mSat, (1.0f - mVal)}));
                if (null != mListener) {
                    mListener.onColorChanged(Color.HSVToColor(new float[]{mHue, mSat, (1.0f - mVal)}));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel restores the thumb size and still reports the current colour.
                endThumbTouch();
                invalidate();
                if (null != mListener) {
                    mListener.onColorChanged(Color.HSVToColor(new float[]{mHue, mSat, (1.0f - mVal)}));
                }
                break;
        }
        return true;
    }

    /** A lifted or cancelled finger shrinks the touched thumb back and ends the touch. */
    private void endThumbTouch() {
        // Undoes the 10 px enlargement applied on ACTION_DOWN for whichever thumb was held.
        if (mHueTouched) {
            mAlphaOvalRingRadius -= 10;
        }

        if (mSatValTouched) {
            mSatValOvalRingRadius -= 10;
        }

        mHueTouched = false;
        mSatValTouched = false;
    }

    /**
     * Turns an atan2 angle into a hue: radians to degrees, negatives wrapped into 0 to 360, then
     * mirrored. Below the centre, PI/2 becomes 90 degrees and hue 270; above it, -PI/2 becomes 270
     * degrees and hue 90.
     */
    private float angleToHue(float hueAngle) {
        float hue;
        if (hueAngle >= 0) {
            hue = (float) (hueAngle * 180f / Math.PI);
        } else {
            hue = (float) (hueAngle * 180f / Math.PI) + 360;
        }
        return 360 - hue;
    }

    /**
     * Inverse of angleToHue, returning an angle in atan2's range. For hue 90 the angle is PI/2,
     * and 2PI - PI/2 = 3PI/2 is at least PI, so it becomes -PI/2. Hue 270 first maps to -PI/2 and
     * ends at PI/2.
     */
    private float hueToAngle(float hue) {
        float angle;
        if (hue >= 0 && hue <= 180) {
            angle = (float) (hue * Math.PI / 180);
        } else {
            angle = (float) ((hue - 360) * Math.PI / 180);
        }

        float angle1 = (float) (2 * Math.PI - angle) % (float) (2 * Math.PI);
        if (angle1 >= Math.PI && angle1 <= 2 * Math.PI) {
            angle1 = angle1 - (float) (2 * Math.PI);
        }
        return angle1;
    }

    public void setOnColorChangedListener(OnColorChangedListener colorChangedListener) {
        this.mListener = colorChangedListener;
    }

    /**
     * Accepts any string Color.parseColor reads, and anything it rejects falls back to opaque
     * white. "#FF0000" gives hue 0, saturation 1 and value 1, stored as mVal 0, and hueToAngle
     * puts the hue thumb at angle 0, right of the centre.
     */
    public void setColor(String color) {
        int rgb;
        try {
            rgb = Color.parseColor(color);
        } catch (Exception e) {
            rgb = 0xFFFFFFFF;   //默认白色
        }

        // Only hue, saturation and value are kept, so the parsed colour's alpha is dropped.
        float[] hsv = new float[3];
        Color.colorToHSV(rgb, hsv);
        mHue = hsv[0];
        mSat = hsv[1];
        mVal = 1 - hsv[2];
        mHueAngle = hueToAngle(mHue);

        mColorPaint.setColor(Color.HSVToColor(new float[]{mHue, mSat, (1.0f - mVal)}));
        if (null != mListener) {
            mListener.onColorChanged(Color.HSVToColor(new float[]{mHue, mSat, (1.0f - mVal)}));
        }

        invalidate();
    }
}
