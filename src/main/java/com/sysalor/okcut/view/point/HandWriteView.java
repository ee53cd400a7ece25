/*
 * Captures a freehand signature as touch points and renders it, as variable-width dots, onto an
 * off-screen bitmap. Touch events feed pooled TimedPoints into a sliding four-point window. Once
 * the window holds four points, addPoint builds a Bezier between the middle two and stamps one dot
 * per unit of its estimated length onto cacheCanvas. It then drops the oldest point. onDraw only
 * blits that cache, then informs the listeners. The Bezier's width state persists across strokes
 * and clear().
 */
package com.sysalor.okcut.view.point;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.okcut.R;
import com.sysalor.okcut.interfaces.SignatureListener;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ListCheckUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class HandWriteView extends View {
    /**
     * Sliding window of recent stroke points; after each drawn curve it shrinks back to three.
     */
    List<TimedPoint> points = new ArrayList<>();
    /**
     * Recycled TimedPoints; reused points get a fresh timestamp in obtainPoint via update.
     */
    Stack<TimedPoint> pointPool = new Stack<>();
    Bezier bezier = new Bezier();
    private Paint paint;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private boolean finished = false;
    private SignatureListener signatureListener;
    private PathEmptyListener pathEmptyListener;
    private int pendingCount = 0;


    public HandWriteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWriteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.HandWriteView);
        // Styleable attributes are read by index, falling back to 16 px maximum width, 8 px
        // minimum width and black.
        final int maxWidth = arr.getDimensionPixelSize(2, 16);
        final int minWidth = arr.getDimensionPixelSize(3, 8);
        final int paintColor = arr.getColor(1, Color.BLACK);

        bezier.setWidths(minWidth, maxWidth);

        paint = new Paint();
        paint.setColor(paintColor);
        // Base stroke width; addPoint overrides it per dot and restores it afterwards.
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        arr.recycle();

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {


        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parent containers from stealing the gesture mid-stroke; this is released
                // again on ACTION_UP. Other actions, such as cancel, only trigger a redraw.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A new stroke starts an empty window so no curve bridges two strokes.
                points.clear();
                addPoint(obtainPoint(x,y));
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(obtainPoint(x,y));
                break;
            case MotionEvent.ACTION_UP:
                finished = true;
                addPoint(obtainPoint(x,y));
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;

        }
        invalidate();
        // Consuming the event keeps the later MOVE and UP events of the gesture coming to this
        // view.
        return true;
    }

    private TimedPoint obtainPoint(float x, float y) {
        TimedPoint point;
        if (pointPool.empty()) {
            point = new TimedPoint(x, y);
        } else {
            point = pointPool.pop();
            point.update(x, y);
        }
        return point;
    }

    private void recyclePoint(TimedPoint point) {
        pointPool.push(point);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The cache exists only after the first drawn curve, clear() or setCachebBitmap().
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);

            //添加监听
            if(signatureListener != null) {
                // The listener receives an independent mutable copy on every redraw, which costs a
                // full bitmap allocation each frame.
                Bitmap copy = cacheBitmap.copy(cacheBitmap.getConfig(), true);
                signatureListener.onSignatureChanged(copy);
            }

        }

        // Any buffered point means the user has started writing, so the sign prompt is hidden.
        if(ListCheckUtils.isNotEmpty(points)){
            if(pathEmptyListener != null){
                pathEmptyListener.showSignText(false);
            }
        }
    }

    private void addPoint(TimedPoint newPoint) {
        points.add(newPoint);
        if (points.size() > 3) {
            ensureCacheBitmap();
            TimedPoint point1 = points.get(0);
            TimedPoint point2 = points.get(1);
            TimedPoint point3 = points.get(2);
            TimedPoint point4 = points.get(3);

            // The control points follow the neighbouring chords: c2 = p2 + (p3 - p1)/4. For
            // p1=(0,0), p2=(4,0) and p3=(8,4), c2 = (6,1), which keeps the tangent at p2 parallel
            // to p1→p3.
            float c2x = point2.x + (point3.x - point1.x) / 4;
            float c2y = point2.y + (point3.y - point1.y) / 4;
            float c3x = point3.x - (point4.x - point2.x) / 4;
            float c3y = point3.y - (point4.y - point2.y) / 4;
            bezier.addCurve(point2, obtainPoint(c2x, c2y), obtainPoint(c3x, c3y), point3);

            float originWidth = paint.getStrokeWidth();

            float t = 0.0f;
            // One dot per whole unit of approximate length. A curve shorter than 1 draws nothing,
            // but the window still advances.
            int widthCount = (int) Math.floor(bezier.getLength());
            for (int i = 0; i < widthCount; i++) {
                // t stays below 1; the end point is drawn as t = 0 of the next curve.
                t = (float) i / widthCount;
                // pointAt returns a shared object, so its fields are used immediately.
                WidthPoint widthPoint = bezier.pointAt(t);
                paint.setStrokeWidth(widthPoint.width);

                cacheCanvas.drawPoint(widthPoint.x, widthPoint.y, paint);
            }

            paint.setStrokeWidth(originWidth);

            // Dropping the oldest point slides the window. The temporary control points go back to
            // the pool, while point2 and point3 stay in the list for the next curve.
            recyclePoint(points.remove(0));
            recyclePoint(bezier.controlPoint1);
            recyclePoint(bezier.controlPoint2);

        } else if (points.size() == 1) {
            // The first touch point is duplicated so the stroke's first curve begins at the
            // touch-down location. [p0, p0] plus two moves makes four points, giving a curve from
            // p0 to the first move.
            points.add(obtainPoint(newPoint.x, newPoint.y));
        }
    }



    /**
     * Sized from the view's current size, so it needs a laid-out view with nonzero dimensions;
     * Bitmap.createBitmap rejects zero sizes.
     */
    private void ensureCacheBitmap() {
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }
    }

    public void setPaintColor(int paintColor){
        paint.setColor(paintColor);
    }
    /**
     * Replaces the drawing with a blank bitmap of the view's size; the Bezier's carried-over speed
     * and width are left as they are.
     */
    public void clear() {
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }

        cacheBitmap = null;
        ensureCacheBitmap();

        points.clear();
        invalidate();
        finished = false;
    }


    /**
     * Renders the whole view, background included, through the drawing cache. If that yields null,
     * a blank bitmap sized from the x320 and y105 dimensions is returned.
     */
    public Bitmap getBitmap() {

        setDrawingCacheEnabled(true);
        buildDrawingCache();
        Bitmap bmp = getDrawingCache();
        // Copy the cache before disabling it, since disabling recycles the cache bitmap
        if (bmp != null) {
            bmp = Bitmap.createBitmap(bmp);
        }

        setDrawingCacheEnabled(false);
        if (null == bmp) {
            return Bitmap.createBitmap(
                    (int) getContext().getResources().getDimension(R.dimen.x320), (int)getContext().getResources().getDimension(R.dimen.y105),
                    Bitmap.Config.ARGB_8888);
        }
        return bmp;
    }

    public void setCachebBitmap(Bitmap bitmap){
        // Later strokes draw onto the resized bitmap, so it becomes the base of the signature.
        cacheBitmap=BitmapUtils.resize(bitmap, (int)getContext().getResources().getDimension(R.dimen.x320), (int)getContext().getResources().getDimension(R.dimen.y105));
        cacheCanvas=new Canvas(cacheBitmap);
    }
    public void setOnSignatureChangedListener(SignatureListener listener){
        this.signatureListener = listener;
    }

    public void setPathEmptyListener(PathEmptyListener pathEmptyListener) {
        this.pathEmptyListener = pathEmptyListener;
    }

    /**
     * Only ever called with false here, once points exist.
     */
    public interface PathEmptyListener{
        void showSignText(boolean isShow);
    }

}
