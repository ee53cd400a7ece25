/*
 * Runs a drawing surface laid over a zoomable background image. Touch strokes become quadratic
 * paths drawn into an off-screen buffer bitmap, and onDraw shows that buffer at reduced alpha.
 * When the finger lifts, the buffer is copied and saved to the project folder on a pool thread,
 * and a Step for that file is pushed on the main thread. Undo and redo move steps between two
 * stacks and reload the buffer from the top step's saved file. While a finger is down, a magnifier
 * circle shows the background with the buffer composited on it. init(ZoomLayout,
 * ZoomLayerImageView) must run before any touch, because its posted runnable creates the buffer
 * and canvas that strokes and undo write into.
 */
package com.sysalor.okcut.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.okcut.R;
import com.sysalor.okcut.interfaces.BackgroundListener;
import com.sysalor.okcut.interfaces.ModifyListener;
import com.sysalor.okcut.layers.ZoomLayerImageView;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ThreadPoolUtils;
import com.sysalor.okcut.util.MainThreadUtils;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.view.zoom.ZoomLayout;

import java.io.File;
import java.util.Stack;

public class SketchpadView extends View {
    /**
     * Values for state. drawBuffer compares state against them to pick the eraser or the colour
     * paint; any other value draws nothing.
     */
    public static final int STATE_ERASER = 0x2711;
    public static final int STATE_PAINT = 0x2712;
    public int state = STATE_PAINT;

    //编辑历史
    private String projectFolder;//临时工程文件路径
    /**
     * The top of undoStack always holds the latest saved buffer. Strokes push to it on the main
     * thread once the task given to ThreadPoolUtils.execute has saved the buffer.
     */
    private Stack<Step> undoStack = new Stack<>();
    /**
     * Receives steps popped by undo. It is cleared whenever a stroke or addStep pushes a new step,
     * so redo only replays an unbroken line of history.
     */
    private Stack<Step> redoStack = new Stack<>();
    /**
     * Recreated on each ACTION_DOWN and extended on each move. The whole path is redrawn into the
     * buffer every time, not only the newest segment.
     */
    private Path path;
    private Paint paint = new Paint();
    private float paintSize = 30;

    private Paint eraser = new Paint();
    private float eraserSize = 30;
    /**
     * Last point added to path. It serves as the quad control point and as the origin of the
     * 5-pixel move threshold.
     */
    private float startX, startY;
    /**
     * Multiplies alpha by 0.7 through the matrix set in init, so strokes show semi-transparently
     * both on screen and in the magnifier.
     */
    private Paint alphaPaint = new Paint();

    //放大镜
    public float currentX, currentY;
    /**
     * Copy of the background image, resized to the buffer size on each ACTION_DOWN; the magnifier
     * samples from it.
     */
    private Bitmap backgroundBitmap;
    private Matrix matrix = new Matrix();
    /**
     * RADIUS is the magnifier radius in screen pixels before it is divided by zoom, and FACTOR is
     * the enlargement applied to the sampled image.
     */
    private static final int RADIUS = 150;
    private static final float FACTOR = 1.5f;
    private Paint magfierFrame = new Paint();
    private Paint textPaint = new Paint();
    boolean openMagnifier;
    /**
     * Set by undo and redo so that the next onDraw draws the top step's saved bitmap instead of
     * the buffer; onDraw then resets them.
     */
    boolean isUndo;
    boolean isRedo;


    /**
     * Displayed size of the background drawable at its image-matrix scale, set in init's posted
     * runnable. The buffer, this view's layout size and the magnifier all depend on it, and it
     * stays zero until that runnable runs.
     */
    public float realWith;
    public float realHeight;
    public Bitmap bufferBitmap;
    private Canvas bufferCanvas;

    /**
     * Time of the last single-pointer ACTION_DOWN. Moves trigger a redraw only after more than 100
     * ms have passed since it.
     */
    private long lastTime;

    private OnTouchListener onTouchListener;

    private ModifyListener modifyListener;
    private BackgroundListener backgroundUpdateListener;
    public ZoomLayerImageView background;
    public ZoomLayout zoomLayout;
    private boolean enableTouch = true;

    /**
     * Set only when a move actually extends path, so a tap without movement saves no step.
     */
    private boolean haveContent = false;

    public SketchpadView(Context context) {
        this(context, null);
    }

    public SketchpadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SketchpadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Leaves RGB unchanged and multiplies alpha by 0.7. For example, a stroke pixel with alpha
        // 255 is drawn with alpha of about 178.
        float alphaMatrix[] = {
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, .7f, 0
        };
        ColorMatrix cm = new ColorMatrix();
        cm.set(alphaMatrix);
        alphaPaint.setColorFilter(new ColorMatrixColorFilter(alphaMatrix));


        magfierFrame.setAntiAlias(true);
        magfierFrame.setStyle(Paint.Style.STROKE);
        magfierFrame.setStrokeJoin(Paint.Join.ROUND);
        magfierFrame.setStrokeCap(Paint.Cap.ROUND);
        magfierFrame.setColor(Color.WHITE);
        magfierFrame.setStrokeWidth(2);

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(30);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#039082"));
        paint.setStrokeWidth(paintSize);

        eraser.setAntiAlias(true);
        eraser.setDither(true);
        eraser.setARGB(0, 0, 0, 0);
        // The CLEAR mode makes eraser strokes set buffer pixels to fully transparent, whatever the
        // paint colour.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeWidth(eraserSize);
    }

    public void init(ZoomLayout zoomLayout, ZoomLayerImageView background) {
        this.zoomLayout = zoomLayout;
        this.background = background;

        // Posted so that it runs after the background has laid out its image matrix and drawable
        // bounds. For example, a 1000x800 drawable at scale 0.5 gives realWith 500, realHeight 400
        // and a 500x400 buffer.
        background.post(() -> {
            Matrix m = background.getImageViewMatrix();
            float values[] = new float[9];
            m.getValues(values);
            Rect originalRect = background.getDrawable().getBounds();
            realWith = originalRect.width() * values[Matrix.MSCALE_X];
            realHeight = originalRect.height() * values[Matrix.MSCALE_Y];

            // Adding 0.5 before the int cast rounds to the nearest pixel, so 499.6 becomes 500.
            bufferBitmap = Bitmap.createBitmap((int) (realWith + 0.5f),
                    (int) (realHeight + 0.5f),
                    Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(bufferBitmap);
            bufferCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            bufferCanvas.drawColor(Color.TRANSPARENT);

            // Sizes this view to the displayed image so that touch coordinates map directly onto
            // buffer pixels.
            getLayoutParams().width = (int) (realWith + 0.5f);
            getLayoutParams().height = (int) (realHeight + 0.5f);
            requestLayout();
        });
    }

    public void setProjectFolder(String projectFolder) {
        this.projectFolder = projectFolder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After undo or redo, draws a freshly decoded copy of the top step. If the stack has
        // become empty, nothing is drawn in this frame.
        if (isUndo || isRedo) {
            if (!undoStack.isEmpty()) {
                canvas.drawBitmap(undoStack.lastElement().getBitmap(), 0, 0, alphaPaint);
            }
            isUndo = isRedo = false;
        } else {
            // Returns early until init's posted runnable has created the buffer.
            if (bufferBitmap == null) {
                return;
            }
            canvas.drawBitmap(bufferBitmap, 0, 0, alphaPaint);
        }
        if (openMagnifier) {
            drawMagnifier(canvas);
        }
    }

    /**
     * Composites the buffer over a background copy, scales the result by FACTOR and uses it as the
     * shader of an oval. The radius is divided by zoom so the circle keeps its on-screen size; at
     * zoom 2 it is 75 view pixels.
     */
    private void drawMagnifier(Canvas canvas) {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            return;
        }
        float zoom = zoomLayout.getZoom();
        float radius = (float) BitmapUtils.divide2(RADIUS, zoom);

        Resources resources = getResources();
        float screenWidth = resources.getDimension(R.dimen.x320);

        Bitmap bitmap = backgroundBitmap.copy(backgroundBitmap.getConfig(), true);
        Canvas canvas1 = new Canvas(bitmap);

        canvas1.drawBitmap(bufferBitmap, 0, 0, alphaPaint);

        BitmapShader bitmapShader = new BitmapShader(
                Bitmap.createScaledBitmap(
                        bitmap, (int) (bitmap.getWidth() * FACTOR),
                        (int) (bitmap.getHeight() * FACTOR), true),
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setShader(bitmapShader);

        // ShapeDrawable draws relative to its bounds' top-left, so this offset puts the scaled
        // touch point at the circle's centre. For example, with radius 150 and touch x 100, the
        // offset is 0 and the scaled x of 150 lands at the radius.
        matrix.setTranslate(radius - currentX * FACTOR, radius - currentY * FACTOR);
        Shader shader = shapeDrawable.getPaint().getShader();
        shader.setLocalMatrix(matrix);

        Rect rect;
        int[] rg = new int[2];
        // Gets this view's window position. startY and endY are shifted up by the y40 dimension,
        // and endX is the right edge after scaling by zoom.
        getLocationInWindow(rg);
        float startX = rg[0];
        float startY = rg[1] - resources.getDimension(R.dimen.y40);
        float endX = rg[0] + realWith * zoom;
        float endY = rg[1] - resources.getDimension(R.dimen.y40);

        // The four branches test which of this view's edges are on screen. Each one places the
        // circle at the top-left of the visible area, or at its top-right when the finger is
        // inside that corner's square of side 2*radius, so the circle does not sit under the
        // touch.
        if (startX >= 0 && startY >= 0 && endX <= screenWidth && endY >= 0) {
            if (currentX <= radius * 2 && currentY <= radius * 2) {
                rect = new Rect((int) (realWith - radius * 2), 0, (int) realWith, (int) (radius * 2));
            } else {
                rect = new Rect(0, 0, (int) (radius * 2), (int) (radius * 2));
            }
        } else if ((startX >= 0 && startY >= 0) && (endX > screenWidth || endY < 0)) {
            // X2 is the screen's right edge in view coordinates. For example, screenWidth 720,
            // startX 100 and zoom 2 give 310; the value is clamped at 0.
            float X2 = (float) BitmapUtils.divide2((screenWidth - startX), zoom);
            if (X2 < 0) {
                X2 = 0;
            }
            if (currentX <= radius * 2 && currentY <= radius * 2) {
                rect = new Rect((int) (X2 - radius * 2), (int) (0), (int) X2, (int) (0 + radius * 2));
            } else {
                rect = new Rect(0, 0, (int) (radius * 2), (int) (radius * 2));
            }
        } else if ((startX < 0 || startY < 0) && (endX <= screenWidth) && (endY >= 0)) {
            // X1 is the view x at the screen's left edge. For example, startX -200 at zoom 2 gives
            // 100.
            float X1 = (float) BitmapUtils.divide2((-startX), zoom);
            if (currentX <= X1 + radius * 2 && currentY <= 0 + radius * 2) {
                rect = new Rect((int) (realWith - radius * 2), 0, (int) (realWith), (int) (radius * 2));
            } else {
                rect = new Rect((int) X1, 0, (int) (X1 + radius * 2), (int) (radius * 2));
            }
        } else {
            float X1 = (float) BitmapUtils.divide2((-startX), zoom);
            if (X1 < 0) {
                X1 = 0;
            }
            float Y2 = (float) BitmapUtils.divide2(-startY, zoom);
            if (Y2 < 0) {
                Y2 = 0;
            }
            // X2 and Y1 fall back to the full width and to the top when those edges are on screen.
            float X2 = endX < screenWidth ? realWith : (float) BitmapUtils.divide2((screenWidth - startX), zoom);
            float Y1 = endY > 0 ? 0 : (float) BitmapUtils.divide2((-endY), zoom);

            if (currentX <= X1 + radius * 2 && currentY <= Y2 + radius * 2) {
                rect = new Rect((int) (X2 - radius * 2), (int) Y1, (int) X2, (int) (Y1 + radius * 2));
            } else {
                rect = new Rect((int) X1, (int) (Y2), (int) (X1 + radius * 2), (int) (Y2 + radius * 2));
            }
        }

        shapeDrawable.setBounds(rect);
        shapeDrawable.draw(canvas);
        canvas.drawCircle(rect.left + radius, rect.top + radius, radius, magfierFrame);
        // Centres the "＋" glyph: it is moved left by half its width, and the baseline offset
        // (descent - ascent)/2 - descent centres it vertically.
        float width = textPaint.measureText("＋");
        float v = rect.left + radius - width / 2;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float v1 = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        canvas.drawText("＋", v, rect.top + radius + v1, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes events while touch is disabled, so no stroke starts and the listener is not
        // called.
        if (!enableTouch) {
            return true;
        }
        currentX = event.getX();
        currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() == 1) {
                    lastTime = System.currentTimeMillis();
                }
                if (onTouchListener != null) {
                    onTouchListener.onTouch(this, event);
                }
                // Rebuilt on every down, so the magnifier reflects the current background.
                createMagnafierBitmap();
                openMagnifier = true;
                path = new Path();
                path.moveTo(currentX, currentY);
                startX = currentX;
                startY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float dx = Math.abs(currentX - startX);
                    float dy = Math.abs(currentY - startY);
                    // Ignores moves under 5 pixels on both axes. The previous point is the control
                    // point, and the end point comes from BitmapUtils.divideScaled applied to the
                    // sum of both coordinates and 2.
                    if (dx >= 5 || dy >= 5) {
                        float cX = (float) BitmapUtils.divideScaled((startX + currentX), 2, 5);
                        float cY = (float) BitmapUtils.divideScaled((startY + currentY), 2, 5);
                        path.quadTo(startX, startY, cX, cY);
                        drawBuffer();
                        startX = currentX;
                        startY = currentY;
                        haveContent = true;
                        // lastTime is not updated on moves, so once 100 ms have passed since the
                        // down, every qualifying move invalidates.
                        if (System.currentTimeMillis() - lastTime > 100) {
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onTouchListener != null) {
                    onTouchListener.onTouch(this, event);
                }
                lastTime = 0;
                openMagnifier = false;
                if (haveContent) {
                    // Copied on the main thread so that later strokes do not change what gets
                    // saved.
                    Bitmap bitmap = bufferBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    ThreadPoolUtils.execute(() -> {
                        Step step = new Step(getContext());
                        // Step file name made distinct per step by its hashCode within
                        // projectFolder.
                        String currentBitmap = projectFolder + "/" + "step_current_" + step.hashCode();
                        BitmapUtils.saveBitmap(bitmap, currentBitmap);
                        step.setCurrentBitmapPath(currentBitmap);
                        // Stack changes are posted to the main thread, where undo, redo and onDraw
                        // read the stacks.
                        MainThreadUtils.post(() -> {
                            undoStack.push(step);
                            redoStack.clear();
                            if (modifyListener != null) {
                                modifyListener.onModify(canUndo(), canRedo());
                            }
                        });
                    });
                }
                haveContent = false;
                // Redraws without the magnifier now that openMagnifier is false.
                postInvalidate();
        }
        return true;
    }

    private void createMagnafierBitmap() {
        // Resized to the buffer size so that buffer pixels line up with background pixels when the
        // magnifier composites them.
        backgroundBitmap = background.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        if (backgroundBitmap != null && realWith != 0 && realHeight != 0) {
            backgroundBitmap = BitmapUtils.resize(backgroundBitmap, (int) realWith, (int) realHeight);
        }
    }

    private void drawBuffer() {
        switch (state) {
            case STATE_ERASER: {
                bufferCanvas.drawPath(path, eraser);
                break;
            }
            case STATE_PAINT: {
                bufferCanvas.drawPath(path, paint);
                break;
            }
        }
    }

    /**
     * Moves the top step to redoStack, then rebuilds the buffer from the new top step's file, or
     * as a blank bitmap when no step remains. Background-type steps are passed to the background
     * listener, and the modify listener is notified even when there was nothing to undo.
     */
    public void undo() {
        if (canUndo()) {
            isUndo = true;
            Step pop = undoStack.pop();
            redoStack.push(pop);
            postInvalidate();
            if (undoStack.isEmpty()) {
                bufferBitmap = Bitmap.createBitmap((int) (realWith + 0.5f),
                        (int) (realHeight + 0.5f),
                        Bitmap.Config.ARGB_8888);
                bufferCanvas.setBitmap(bufferBitmap);
                bufferCanvas.drawColor(Color.TRANSPARENT);
            } else {
                Step step = undoStack.lastElement();
                bufferBitmap = step.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                bufferCanvas.setBitmap(bufferBitmap);
                bufferCanvas.drawColor(Color.TRANSPARENT);
                if (step.getType() == Step.STEP_TYPE_UNDATEBACKGROUND) {
                    if (backgroundUpdateListener != null) {
                        backgroundUpdateListener.onBackgroundUpdate(step);
                    }
                }
            }
        }
        if (modifyListener != null) {
            modifyListener.onModify(canUndo(), canRedo());
        }
    }

    /**
     * Moves the top of redoStack back onto undoStack and loads its decoded bitmap as the live
     * buffer.
     */
    public void redo() {
        if (canRedo()) {
            isRedo = true;
            Step pop = redoStack.pop();
            undoStack.push(pop);
            postInvalidate();
            if (undoStack.isEmpty()) return;
            Step step = undoStack.lastElement();
            bufferBitmap = step.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            bufferCanvas.setBitmap(bufferBitmap);
            if (step.getType() == Step.STEP_TYPE_UNDATEBACKGROUND) {
                if (backgroundUpdateListener != null) {
                    backgroundUpdateListener.onBackgroundUpdate(step);
                }
            }
        }
        if (modifyListener != null) {
            modifyListener.onModify(canUndo(), canRedo());
        }
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /**
     * Works on a copy of the buffer, so the live buffer keeps its colours.
     */
    public Bitmap getMaskBitmap() {
        return BitmapUtils.isBitmapValid(bufferBitmap)
                ? BitmapUtils.applyColorFilter(bufferBitmap.copy(Bitmap.Config.ARGB_8888, true), Color.WHITE)
                : null;
    }

    public Step getUndoStackTopStep() {
        return undoStack.isEmpty() ? null : undoStack.lastElement();
    }

    /**
     * Pushes a step built elsewhere and loads its bitmap as the live buffer. redoStack is
     * cleared, as for a stroke.
     */
    public void addStep(Step step) {
        undoStack.push(step);
        redoStack.clear();
        postInvalidate();
        if (undoStack.isEmpty()) return;
        Step pop = undoStack.lastElement();
        bufferBitmap = pop.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        bufferCanvas.setBitmap(bufferBitmap);
        if (modifyListener != null) {
            modifyListener.onModify(canUndo(), canRedo());
        }
    }

    public float getRealWith() {
        return realWith;
    }

    public float getRealHeight() {
        return realHeight;
    }

    /**
     * A size of zero is stored as 1.
     */
    public void updatePaintSize(float paintSize) {
        this.paintSize = paintSize == 0 ? 1 : paintSize;
        paint.setStrokeWidth(this.paintSize);
    }

    /**
     * Sets both the eraser and the paint stroke widths to the given size, with zero stored as 1.
     */
    public void updateEraserSize(float size) {
        paintSize = size == 0 ? 1 : size;
        eraserSize = size == 0 ? 1 : size;
        eraser.setStrokeWidth(eraserSize);
        paint.setStrokeWidth(paintSize);
    }

    public float getPaintSize() {
        return paintSize;
    }

    public float getEraserSize() {
        return eraserSize;
    }

    public void setOnBackgroundUpdateListener(BackgroundListener listener) {
        backgroundUpdateListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        onTouchListener = listener;
    }

    public void setOnSketchpadModifyListener(ModifyListener listener) {
        modifyListener = listener;
    }

    /**
     * Clears the history and the project files first. It then resizes the bitmap to the buffer
     * size and saves it as WEBP in the temp edit folder under a current-millis name. It returns
     * the absolute path, or "" if any exception is thrown.
     */
    public String synthesis(Bitmap bitmap) {
        clear();
        if (modifyListener != null) {
            // Posted to the main thread, and run after clear, so the listener sees both stacks
            // empty.
            MainThreadUtils.post(() -> modifyListener.onModify(canUndo(), canRedo()));
        }
        String path;
        try {
            File editPlusTempFile = new File(FileUtils.getTempEditPath(getContext()));
            if (!editPlusTempFile.exists()) {
                editPlusTempFile.mkdirs();
            }
            Bitmap b = BitmapUtils.resize(Bitmap.createBitmap(bitmap).copy(Bitmap.Config.ARGB_8888, true),
                    (int) (getRealWith() + 0.5f),
                    (int) (getRealHeight() + 0.5f));
            String absolutePath = System.currentTimeMillis() + ".webp";
            File file = new File(editPlusTempFile.getAbsolutePath(), absolutePath);
            BitmapUtils.saveBitmap(b, file.getAbsolutePath(), Bitmap.CompressFormat.WEBP);
            path = file.getAbsolutePath();
        } catch (Exception exception) {
            Log.d("Editor>>>>>", String.valueOf(exception.getMessage()));
            path = "";
        }
        return path;
    }

    public void clear() {
        // Deletes the saved step files under projectFolder through FileUtils.deleteFiles before
        // emptying both stacks.
        FileUtils.deleteFiles(new File(projectFolder), false);
        if (undoStack != null) {
            undoStack.clear();
        }
        if (redoStack != null) {
            redoStack.clear();
        }
    }

    public void setEnableTouch(boolean enable) {
        enableTouch = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Let the parent intercept only multi-touch gestures (e.g. zooming)
        int pointerCount = ev.getPointerCount();
        // Runs on every event, so a second finger added mid-stroke lets the parent take over the
        // gesture.
        getParent().requestDisallowInterceptTouchEvent(pointerCount < 2);
        return super.dispatchTouchEvent(ev);
    }
}
