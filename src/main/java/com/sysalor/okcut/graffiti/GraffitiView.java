package com.sysalor.okcut.graffiti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Painting canvas over a picture, used by the manual cut-out and by the doodle, blur and adjust
 * tools. The picture is fitted into the view and can be zoomed and panned (setScale, zoomTo,
 * setTrans); strokes are kept in picture coordinates as GraffitiItems, so undo replays them.
 * <p>
 * Layers from the bottom: the picture, the background bitmap at alphaSize (setShowAlphaSet), the
 * alpha layer (a copy of the picture that the eraser cuts holes in while a background is shown),
 * and the stroke layer. Once the cut-out sets a foreground (its second step) the foreground takes
 * the picture's place, and depending on the state the strokes edit the alpha mask: 1 restore paints
 * the pen colour (white) and shows the eraser image (the original), 2 erase paints black and shows
 * the eraser image (a grid), 3 magic hands the mask with the stroke added to onMagicSelected.
 * Masks are white with the strength in their alpha, the form CGEFaceTracker makes and reads.
 */
public class GraffitiView extends View {

    public enum PenType {
        HAND,
        ERASER
    }

    public enum ShapeType {
        HAND_WRITE
    }

    public enum GraffitiType {
        CUTOUT
    }

    private static final int STATE_CUT = 0;
    private static final int STATE_RESTORE = 1;
    private static final int STATE_ERASE = 2;
    private static final int STATE_MAGIC = 3;

    private final GraffitiListener listener;
    private final boolean eraserResizable;
    private final float touchSlop;
    private final Random random = new Random();

    private Bitmap bitmap;
    private Bitmap strokeLayer;
    private Canvas strokeCanvas;
    private Bitmap alphaLayer;
    private Canvas alphaLayerCanvas;
    private Bitmap initialAlpha;
    private Bitmap alphaMask;
    private Canvas alphaMaskCanvas;
    private Bitmap foreground;
    private Bitmap backgroundBitmap;
    private Bitmap eraserBitmap;

    private final List<GraffitiItem> items = new ArrayList<>();
    /** Restore and erase strokes that the foreground on screen does not show yet. */
    private final List<GraffitiItem> previews = new ArrayList<>();
    private GraffitiItem currentItem;
    /** A finished magic stroke waiting for setMagicAlpha. */
    private GraffitiItem pendingMagic;
    private GraffitiItem selectedItem;

    private GraffitiType type;
    private PenType pen = PenType.HAND;
    private ShapeType shape = ShapeType.HAND_WRITE;
    private int state = STATE_CUT;
    private int color = Color.RED;
    private Bitmap colorBitmap;
    private int shadowColor;
    private List<Bitmap> stampBitmaps;
    private float paintSize = 30;
    private float offsetValue;
    /** Alpha (0..255) of the background drawn under the picture or foreground. */
    private int alphaSize;
    private boolean showAlphaSet;
    private boolean showBrush;
    private boolean drawableOutside = true;
    private float amplifierScale = -1f;
    private boolean moveAndZoom;
    private boolean paintInView;

    /** Fit of the picture into the view: its scale and the offsets that centre it. */
    private float privateScale = 1f;
    private float centreTranX;
    private float centreTranY;
    /** The user's zoom and pan on top of the fit. */
    private float scale = 1f;
    private float transX;
    private float transY;
    private boolean ready;

    private float touchX;
    private float touchY;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean touching;
    private boolean moved;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint alphaPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param bitmap          the picture to paint over
     * @param eraserBitmap    what the eraser paints with, or null
     * @param eraserPath      file of the eraser image, read when eraserBitmap is null
     * @param eraserResizable whether the eraser image is stretched over the picture (else tiled)
     */
    public GraffitiView(Context context, Bitmap bitmap, Bitmap eraserBitmap, String eraserPath,
                        boolean eraserResizable, GraffitiListener listener) {
        super(context);
        this.listener = listener != null ? listener : new GraffitiListener() {
        };
        this.eraserResizable = eraserResizable;
        this.bitmap = bitmap;
        if (eraserBitmap == null && eraserPath != null) {
            eraserBitmap = BitmapFactory.decodeFile(eraserPath);
        }
        this.eraserBitmap = eraserBitmap;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Layers are drawn with xfermodes (CLEAR, SRC) that need a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(Color.WHITE);
        createLayers();
    }

    // ---------------------------------------------------------------- layout and geometry

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPicture();
        if (!ready && w > 0 && h > 0) {
            ready = true;
            listener.onBitmapReady(bitmap);
            listener.onReady();
        }
    }

    private void fitPicture() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        privateScale = Math.min(getWidth() / (float) bw, getHeight() / (float) bh);
        centreTranX = (getWidth() - bw * privateScale) / 2f;
        centreTranY = (getHeight() - bh * privateScale) / 2f;
    }

    /** Screen pixels per picture pixel at the current zoom. */
    private float displayScale() {
        return privateScale * scale;
    }

    /**
     * Picture x of a view x.
     */
    public float toCanvasX(float x) {
        return (x - centreTranX - transX) / displayScale();
    }

    /**
     * Picture y of a view y.
     */
    public float toCanvasY(float y) {
        return (y - centreTranY - transY) / displayScale();
    }

    public float getScale() {
        return scale;
    }

    /**
     * Sets the zoom and centres the picture again.
     */
    public void setScale(float scale) {
        this.scale = scale;
        transX = 0;
        transY = 0;
        invalidate();
    }

    /**
     * Zooms to scale so that the picture point (pivotX, pivotY) stays where it is on the screen.
     */
    public void zoomTo(float scale, float pivotX, float pivotY) {
        transX += pivotX * privateScale * (this.scale - scale);
        transY += pivotY * privateScale * (this.scale - scale);
        this.scale = scale;
        invalidate();
    }

    public float getTransX() {
        return transX;
    }

    public float getTransY() {
        return transY;
    }

    /**
     * Moves the picture by (transX, transY) view pixels from its centred place.
     */
    public void setTrans(float transX, float transY) {
        this.transX = transX;
        this.transY = transY;
        invalidate();
    }

    // ---------------------------------------------------------------- pictures and layers

    private void createLayers() {
        strokeLayer = null;
        strokeCanvas = null;
        alphaLayer = null;
        alphaLayerCanvas = null;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        strokeLayer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokeLayer);
    }

    /**
     * A mutable ARGB copy of src at the picture's size.
     */
    private Bitmap pictureSizedCopy(Bitmap src) {
        if (src == null || src.isRecycled() || bitmap == null) {
            return null;
        }
        Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawBitmap(src, null, new Rect(0, 0, copy.getWidth(), copy.getHeight()), paint);
        return copy;
    }

    /**
     * Replaces the picture; strokes, foreground, masks and background of the old one are dropped.
     */
    public void setBitmap(Bitmap bitmap) {
        Bitmap oldBitmap = this.bitmap;
        this.bitmap = bitmap;
        foreground = null;
        initialAlpha = null;
        alphaMask = null;
        alphaMaskCanvas = null;
        backgroundBitmap = null;
        items.clear();
        previews.clear();
        currentItem = null;
        pendingMagic = null;
        selectedItem = null;
        createLayers();
        fitPicture();
        if (oldBitmap != bitmap) {
            listener.onBitmapChanged(bitmap, oldBitmap);
        }
        invalidate();
    }

    /**
     * The bitmap drawn under the picture (or the cut-out's foreground) at alphaSize while
     * setShowAlphaSet is on.
     */
    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        invalidate();
    }

    public void setShowAlphaSet(boolean showAlphaSet) {
        this.showAlphaSet = showAlphaSet;
        invalidate();
    }

    /**
     * Alpha of the background, 0..255.
     */
    public void setAlphaSize(int alphaSize) {
        this.alphaSize = Math.max(0, Math.min(255, alphaSize));
        invalidate();
    }

    /**
     * Alpha of the background in percent, 0..100.
     */
    public void setAlphaValue(int alphaValue) {
        setAlphaSize(Math.round(Math.max(0, Math.min(100, alphaValue)) * 2.55f));
    }

    public int getAlphaValue() {
        return Math.round(alphaSize / 2.55f);
    }

    /**
     * Makes the alpha layer afresh: a copy of the picture that the eraser cuts holes in while the
     * background is shown, so the background shows through at alphaSize.
     */
    public void initAlphaLayer() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        alphaLayer = pictureSizedCopy(bitmap);
        alphaLayerCanvas = new Canvas(alphaLayer);
        for (GraffitiItem item : items) {
            if (item.target == GraffitiItem.TARGET_HOLES) {
                drawItem(alphaLayerCanvas, item);
            }
        }
        invalidate();
    }

    /**
     * The cut-out's alpha mask (white, the strength in its alpha), the start of the restore, erase
     * and magic edits.
     */
    public void setAlphaBitmap(Bitmap alphaBitmap) {
        initialAlpha = pictureSizedCopy(alphaBitmap);
        rebuildAlphaMask();
        invalidate();
    }

    /**
     * Result of a magic stroke, the refined alpha mask. It may come from any thread; the view takes
     * it over on the main thread and the stroke becomes one undo step.
     */
    public void setMagicAlpha(Bitmap magicAlpha) {
        final Bitmap refined = pictureSizedCopy(magicAlpha);
        if (refined == null) {
            return;
        }
        post(() -> applyMagicAlpha(refined));
    }

    private void applyMagicAlpha(Bitmap refined) {
        GraffitiItem item = pendingMagic;
        if (item == null) {
            item = new GraffitiItem(PenType.HAND, shape, GraffitiItem.TARGET_MAGIC);
        }
        pendingMagic = null;
        item.magicAlpha = refined;
        items.add(item);
        rebuildAlphaMask();
        listener.onPathChanged(items.size());
        invalidate();
    }

    /**
     * The cut subject on transparency, shown instead of the picture. With clearPreviews the restore
     * and erase strokes drawn so far count as part of it, so their previews go.
     */
    public void setForeground(Bitmap foreground, boolean clearPreviews) {
        this.foreground = foreground;
        if (clearPreviews) {
            previews.clear();
        }
        invalidate();
    }

    /**
     * What the eraser paints with while it draws (the cut-out's restore shows the original, its
     * erase a grid).
     */
    public void setBitmapEraser(Bitmap eraserBitmap) {
        this.eraserBitmap = eraserBitmap;
    }

    // ---------------------------------------------------------------- pen

    public void setType(GraffitiType type) {
        this.type = type;
    }

    public void setPen(PenType pen) {
        this.pen = pen;
        listener.onPenChanged(pen, paintSize, scale);
    }

    public void setShape(ShapeType shape) {
        this.shape = shape;
    }

    /**
     * 0 cut, 1 restore, 2 erase, 3 magic; the last three act once a foreground is set.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setColor(int color) {
        this.color = color;
        colorBitmap = null;
        stampBitmaps = null;
        shadowColor = 0;
        listener.onColorChanged(color);
    }

    /**
     * Paints with the bitmap: as a texture, or as the first stamp when stamps are set.
     */
    public void setColor(Bitmap colorBitmap) {
        this.colorBitmap = colorBitmap;
        shadowColor = 0;
    }

    /**
     * Stamps put along the stroke, one at a time at random, a brush size apart.
     */
    public void setBitmapBgBmps(List<Bitmap> bitmaps) {
        stampBitmaps = bitmaps;
    }

    /**
     * A plain colour with a glow of shadowColor around it (0 for none).
     */
    public void setPaintResource(int color, int shadowColor) {
        this.color = color;
        this.shadowColor = shadowColor;
        colorBitmap = null;
        stampBitmaps = null;
        listener.onColorChanged(color);
    }

    /**
     * Brush diameter in screen pixels at the zoom the stroke is drawn at.
     */
    public void setPaintSize(float paintSize) {
        this.paintSize = paintSize;
        listener.onPaintSizeChanged((int) paintSize);
        invalidate();
    }

    /**
     * The pen draws this many view pixels above the finger, so the finger does not hide it.
     */
    public void setOffsetValue(int offsetValue) {
        this.offsetValue = offsetValue;
        invalidate();
    }

    public void setShowBrush(boolean showBrush) {
        this.showBrush = showBrush;
        invalidate();
    }

    /**
     * Zoom of the magnifier shown while painting, relative to the screen; 0 or less hides it.
     */
    public void setAmplifierScale(float amplifierScale) {
        this.amplifierScale = amplifierScale;
        invalidate();
    }

    /**
     * Whether the brush cursor and magnifier are shown at the finger.
     */
    public void setPaintInView(boolean paintInView) {
        this.paintInView = paintInView;
        invalidate();
    }

    /**
     * Whether a stroke may start outside the picture.
     */
    public void setIsDrawableOutside(boolean drawableOutside) {
        this.drawableOutside = drawableOutside;
    }

    /**
     * While on, touches move and zoom the picture elsewhere and the view paints nothing; a stroke
     * already begun is dropped.
     */
    public void setMoveAndZoom(boolean moveAndZoom) {
        this.moveAndZoom = moveAndZoom;
        if (moveAndZoom) {
            cancelStroke();
            paintInView = false;
            touching = false;
        }
        invalidate();
    }

    public boolean isMoveAndZoom() {
        return moveAndZoom;
    }

    /**
     * Back to writing by hand: the hand pen and shape, nothing selected, no move-and-zoom.
     */
    public void startHandWriting() {
        deselect();
        moveAndZoom = false;
        shape = ShapeType.HAND_WRITE;
        setPen(PenType.HAND);
    }

    // ---------------------------------------------------------------- strokes

    public boolean isModified() {
        return !items.isEmpty();
    }

    public boolean isItemSelected() {
        return selectedItem != null;
    }

    /**
     * Gives the selected stroke a new brush size (screen pixels at the current zoom).
     */
    public void setSelectedItemSize(int size) {
        if (selectedItem == null) {
            return;
        }
        selectedItem.size = size / displayScale();
        rebuildLayers();
        listener.onBitmapUpdated(strokeLayer);
        invalidate();
    }

    public void undo() {
        if (items.isEmpty()) {
            return;
        }
        GraffitiItem item = items.remove(items.size() - 1);
        if (item == selectedItem) {
            deselect();
        }
        rebuildLayers();
        if (item.target == GraffitiItem.TARGET_MASK || item.target == GraffitiItem.TARGET_MAGIC) {
            previews.clear();
            if (alphaMask != null) {
                listener.onAlphaChanged(alphaMask.copy(Bitmap.Config.ARGB_8888, true));
            }
        } else {
            listener.onBitmapUpdated(item.target == GraffitiItem.TARGET_HOLES ? alphaLayer : strokeLayer);
        }
        listener.onPathChanged(items.size());
        invalidate();
    }

    /**
     * Removes every stroke. The alpha mask goes back to the one last set.
     */
    public void clear() {
        deselect();
        items.clear();
        previews.clear();
        currentItem = null;
        pendingMagic = null;
        rebuildLayers();
        listener.onBitmapUpdated(strokeLayer);
        listener.onPathChanged(0);
        invalidate();
    }

    /**
     * Replays the strokes into their layers and draws the view again.
     */
    public void redraw() {
        rebuildLayers();
        invalidate();
    }

    /**
     * Hands the result to onSaved (see GraffitiListener.onSaved).
     */
    public void save() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Bitmap result;
        if (alphaMask != null) {
            result = alphaMask.copy(Bitmap.Config.ARGB_8888, true);
        } else if (alphaLayer != null) {
            result = alphaLayer.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            result = pictureSizedCopy(bitmap);
            new Canvas(result).drawBitmap(strokeLayer, 0, 0, null);
        }
        listener.onSaved(result, getGraffitiBitmap());
    }

    /**
     * The strokes on transparency, at the picture's size: a copy of the stroke layer, or for the
     * cut-out the mask of what was marked, white at full strength where the strokes are.
     */
    public Bitmap getGraffitiBitmap() {
        if (strokeLayer == null) {
            return null;
        }
        if (type != GraffitiType.CUTOUT) {
            return strokeLayer.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap mask = Bitmap.createBitmap(strokeLayer.getWidth(), strokeLayer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        for (GraffitiItem item : items) {
            if (item.target == GraffitiItem.TARGET_STROKES) {
                Paint paint = strokePaint(item);
                if (item.pen == PenType.ERASER) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                } else {
                    paint.setColor(Color.WHITE);
                }
                canvas.drawPath(item.path, paint);
            }
        }
        return mask;
    }

    private void rebuildLayers() {
        if (strokeCanvas != null) {
            strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (GraffitiItem item : items) {
                if (item.target == GraffitiItem.TARGET_STROKES) {
                    drawItem(strokeCanvas, item);
                }
            }
        }
        if (alphaLayer != null) {
            initAlphaLayer();
        }
        rebuildAlphaMask();
    }

    private void rebuildAlphaMask() {
        if (initialAlpha == null) {
            alphaMask = null;
            alphaMaskCanvas = null;
            return;
        }
        alphaMask = initialAlpha.copy(Bitmap.Config.ARGB_8888, true);
        alphaMaskCanvas = new Canvas(alphaMask);
        for (GraffitiItem item : items) {
            if (item.target == GraffitiItem.TARGET_MAGIC) {
                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                alphaMaskCanvas.drawBitmap(item.magicAlpha, 0, 0, paint);
            } else if (item.target == GraffitiItem.TARGET_MASK) {
                drawItem(alphaMaskCanvas, item);
            }
        }
    }

    private boolean isCutoutStepTwo() {
        return type == GraffitiType.CUTOUT && foreground != null && alphaMask != null;
    }

    private int targetForNewStroke() {
        if (isCutoutStepTwo()) {
            if (state == STATE_MAGIC) {
                return GraffitiItem.TARGET_MAGIC;
            }
            if (state == STATE_RESTORE || state == STATE_ERASE) {
                return GraffitiItem.TARGET_MASK;
            }
        } else if (pen == PenType.ERASER && showAlphaSet && backgroundBitmap != null) {
            return GraffitiItem.TARGET_HOLES;
        }
        return GraffitiItem.TARGET_STROKES;
    }

    private GraffitiItem startItem(float x, float y) {
        int target = targetForNewStroke();
        if (target == GraffitiItem.TARGET_HOLES && alphaLayer == null) {
            initAlphaLayer();
        }
        GraffitiItem item = new GraffitiItem(pen, shape, target);
        item.size = paintSize / displayScale();
        item.color = color;
        if (target == GraffitiItem.TARGET_MASK || (target == GraffitiItem.TARGET_STROKES && pen == PenType.ERASER)) {
            item.texture = eraserBitmap;
        } else if (target == GraffitiItem.TARGET_STROKES) {
            item.colorBitmap = colorBitmap;
            item.shadowColor = shadowColor;
            item.stampScale = 1f / displayScale();
            if (stampBitmaps != null && !stampBitmaps.isEmpty()) {
                placeStamp(item, x, y, colorBitmap != null ? colorBitmap : stampBitmaps.get(0));
            }
        }
        item.path.moveTo(x, y);
        item.points.add(new PointF(x, y));
        lastX = x;
        lastY = y;
        return item;
    }

    private void placeStamp(GraffitiItem item, float x, float y, Bitmap stamp) {
        item.stamps.add(stamp);
        item.stampCentres.add(new PointF(x, y));
        item.stampDistance = 0;
    }

    private void extendItem(GraffitiItem item, float x, float y) {
        item.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        item.points.add(new PointF(x, y));
        if (!item.stamps.isEmpty() && stampBitmaps != null && !stampBitmaps.isEmpty()) {
            item.stampDistance += (float) Math.hypot(x - lastX, y - lastY);
            if (item.stampDistance >= item.size) {
                placeStamp(item, x, y, stampBitmaps.get(random.nextInt(stampBitmaps.size())));
            }
        }
        lastX = x;
        lastY = y;
    }

    /**
     * Whether the stroke is painted into its layer while it is drawn (CLEAR strokes cannot be shown
     * any other way) rather than drawn over the layers until the finger lifts.
     */
    private boolean isLive(GraffitiItem item) {
        return item.target == GraffitiItem.TARGET_HOLES
                || (item.target == GraffitiItem.TARGET_STROKES && item.pen == PenType.ERASER && item.texture == null);
    }

    private Canvas canvasFor(GraffitiItem item) {
        switch (item.target) {
            case GraffitiItem.TARGET_HOLES:
                return alphaLayerCanvas;
            case GraffitiItem.TARGET_MASK:
                return alphaMaskCanvas;
            default:
                return strokeCanvas;
        }
    }

    private Paint strokePaint(GraffitiItem item) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(item.size);
        paint.setColor(item.color);
        return paint;
    }

    /**
     * A paint that shows texture in picture coordinates: stretched over the picture when asked,
     * else tiled.
     */
    private Paint texturePaint(GraffitiItem item, Bitmap texture, boolean stretch) {
        Paint paint = strokePaint(item);
        paint.setColor(Color.BLACK);
        BitmapShader shader = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        if (stretch && bitmap != null
                && (texture.getWidth() != bitmap.getWidth() || texture.getHeight() != bitmap.getHeight())) {
            Matrix matrix = new Matrix();
            matrix.setScale(bitmap.getWidth() / (float) texture.getWidth(), bitmap.getHeight() / (float) texture.getHeight());
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        return paint;
    }

    /**
     * Draws the stroke into a layer the way it finally looks.
     */
    private void drawItem(Canvas canvas, GraffitiItem item) {
        if (canvas == null) {
            return;
        }
        switch (item.target) {
            case GraffitiItem.TARGET_HOLES: {
                Paint paint = strokePaint(item);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPath(item.path, paint);
                break;
            }
            case GraffitiItem.TARGET_MASK: {
                // Masks are white with the strength in their alpha, as CGEFaceTracker makes them:
                // the pen colour's brightness is the strength painted (white 255, black 0).
                int c = item.color;
                int strength = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) * Color.alpha(c) / 255;
                Paint paint = strokePaint(item);
                paint.setColor(Color.argb(strength, 255, 255, 255));
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                canvas.drawPath(item.path, paint);
                break;
            }
            case GraffitiItem.TARGET_MAGIC:
                canvas.drawPath(item.path, strokePaint(item));
                break;
            default:
                if (item.pen == PenType.ERASER) {
                    if (item.texture != null && !item.texture.isRecycled()) {
                        canvas.drawPath(item.path, texturePaint(item, item.texture, eraserResizable));
                    } else {
                        Paint paint = strokePaint(item);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        canvas.drawPath(item.path, paint);
                    }
                } else if (!item.stamps.isEmpty()) {
                    drawStamps(canvas, item);
                } else {
                    Paint paint = item.colorBitmap != null && !item.colorBitmap.isRecycled()
                            ? texturePaint(item, item.colorBitmap, false) : strokePaint(item);
                    if (item.shadowColor != 0) {
                        paint.setShadowLayer(item.size / 2, 0, 0, item.shadowColor);
                    }
                    canvas.drawPath(item.path, paint);
                }
                break;
        }
    }

    private void drawStamps(Canvas canvas, GraffitiItem item) {
        Matrix matrix = new Matrix();
        for (int i = 0; i < item.stamps.size(); i++) {
            Bitmap stamp = item.stamps.get(i);
            if (stamp == null || stamp.isRecycled()) {
                continue;
            }
            PointF centre = item.stampCentres.get(i);
            matrix.setTranslate(-stamp.getWidth() / 2f, -stamp.getHeight() / 2f);
            matrix.postScale(item.stampScale, item.stampScale);
            matrix.postTranslate(centre.x, centre.y);
            canvas.drawBitmap(stamp, matrix, bitmapPaint);
        }
    }

    /**
     * Draws a restore or erase stroke as the user sees it before the foreground is worked out
     * again: the eraser image under the stroke.
     */
    private void drawPreview(Canvas canvas, GraffitiItem item) {
        if (item.texture != null && !item.texture.isRecycled()) {
            canvas.drawPath(item.path, texturePaint(item, item.texture, eraserResizable));
        } else {
            canvas.drawPath(item.path, strokePaint(item));
        }
    }

    private void cancelStroke() {
        GraffitiItem item = currentItem;
        currentItem = null;
        if (item != null && isLive(item)) {
            rebuildLayers();
        }
    }

    private void commitStroke(GraffitiItem item) {
        deselect();
        switch (item.target) {
            case GraffitiItem.TARGET_MAGIC: {
                pendingMagic = item;
                // The stroke is added to the mask at full strength.
                Bitmap raw = alphaMask.copy(Bitmap.Config.ARGB_8888, true);
                Paint paint = strokePaint(item);
                paint.setColor(Color.WHITE);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                new Canvas(raw).drawPath(item.path, paint);
                listener.onMagicSelected(raw);
                return;
            }
            case GraffitiItem.TARGET_MASK:
                drawItem(alphaMaskCanvas, item);
                items.add(item);
                previews.add(item);
                listener.onPathChanged(items.size());
                listener.onAlphaChanged(alphaMask.copy(Bitmap.Config.ARGB_8888, true));
                return;
            case GraffitiItem.TARGET_HOLES:
                drawItem(alphaLayerCanvas, item);
                items.add(item);
                listener.onPathChanged(items.size());
                listener.onBitmapUpdated(alphaLayer);
                return;
            default:
                drawItem(strokeCanvas, item);
                items.add(item);
                listener.onPathChanged(items.size());
                listener.onBitmapUpdated(strokeLayer);
        }
    }

    private void deselect() {
        GraffitiItem item = selectedItem;
        selectedItem = null;
        if (item != null) {
            listener.onItemSelected(item, false);
        }
    }

    /**
     * A tap with the hand pen on an earlier hand stroke selects that stroke.
     */
    private boolean selectAt(float x, float y) {
        float tolerance = touchSlop / displayScale();
        for (int i = items.size() - 1; i >= 0; i--) {
            GraffitiItem item = items.get(i);
            if (item.target == GraffitiItem.TARGET_STROKES && item.pen == PenType.HAND
                    && item.contains(x, y, tolerance)) {
                if (item != selectedItem) {
                    deselect();
                    selectedItem = item;
                    listener.onItemSelected(item, true);
                }
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- touch

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || bitmap.isRecycled() || moveAndZoom) {
            return true;
        }
        touchX = event.getX();
        touchY = event.getY();
        float x = toCanvasX(touchX);
        float y = toCanvasY(touchY - offsetValue);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                moved = false;
                paintInView = true;
                downX = touchX;
                downY = touchY;
                // A magic stroke whose answer never came is given up when the next one starts.
                pendingMagic = null;
                listener.onTouchPoint(pen, x, y);
                boolean inside = x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight();
                currentItem = (drawableOutside || inside) ? startItem(x, y) : null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touching) {
                    break;
                }
                if (!moved && Math.hypot(touchX - downX, touchY - downY) > touchSlop) {
                    moved = true;
                }
                if (currentItem != null && moved) {
                    extendItem(currentItem, x, y);
                    if (isLive(currentItem)) {
                        Paint paint = strokePaint(currentItem);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        canvasFor(currentItem).drawPath(currentItem.path, paint);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                paintInView = false;
                GraffitiItem item = currentItem;
                currentItem = null;
                if (item != null) {
                    if (!moved && item.pen == PenType.HAND && item.target == GraffitiItem.TARGET_STROKES
                            && selectAt(x, y)) {
                        break;
                    }
                    if (moved) {
                        item.path.lineTo(x, y);
                    } else {
                        // A tap leaves a dot: the round cap of a very short line.
                        item.path.lineTo(x + 0.01f, y);
                    }
                    item.points.add(new PointF(x, y));
                    commitStroke(item);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                paintInView = false;
                cancelStroke();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float ds = displayScale();
        canvas.save();
        canvas.translate(centreTranX + transX, centreTranY + transY);
        canvas.scale(ds, ds);
        drawPicture(canvas);
        if (selectedItem != null) {
            selectionPaint.setStrokeWidth(2 / ds);
            selectionPaint.setPathEffect(new DashPathEffect(new float[]{8 / ds, 6 / ds}, 0));
            canvas.drawRect(selectedItem.bounds(), selectionPaint);
        }
        canvas.restore();

        if (touching && paintInView) {
            float cursorX = touchX;
            float cursorY = touchY - offsetValue;
            if (amplifierScale > 0) {
                drawAmplifier(canvas, cursorX, cursorY);
            }
            if (showBrush) {
                drawCursor(canvas, cursorX, cursorY, paintSize / 2);
            }
        }
    }

    /**
     * Everything in picture coordinates, clipped to the picture.
     */
    private void drawPicture(Canvas canvas) {
        RectF pictureRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.save();
        canvas.clipRect(pictureRect);
        alphaPaint.setAlpha(alphaSize);
        boolean showBackground = showAlphaSet && backgroundBitmap != null && !backgroundBitmap.isRecycled();
        if (foreground != null && !foreground.isRecycled()) {
            if (showBackground) {
                canvas.drawBitmap(backgroundBitmap, null, pictureRect, alphaPaint);
            }
            canvas.drawBitmap(foreground, null, pictureRect, bitmapPaint);
            for (GraffitiItem preview : previews) {
                drawPreview(canvas, preview);
            }
        } else {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            if (showBackground) {
                canvas.drawBitmap(backgroundBitmap, null, pictureRect, alphaPaint);
            }
            if (alphaLayer != null) {
                canvas.drawBitmap(alphaLayer, 0, 0, bitmapPaint);
            }
        }
        if (strokeLayer != null) {
            canvas.drawBitmap(strokeLayer, 0, 0, bitmapPaint);
        }
        if (pendingMagic != null) {
            drawItem(canvas, pendingMagic);
        }
        GraffitiItem item = currentItem;
        if (item != null && !isLive(item)) {
            if (item.target == GraffitiItem.TARGET_MASK) {
                drawPreview(canvas, item);
            } else {
                drawItem(canvas, item);
            }
        }
        canvas.restore();
    }

    private void drawCursor(Canvas canvas, float x, float y, float radius) {
        cursorPaint.setColor(0x99000000);
        canvas.drawCircle(x, y, radius + cursorPaint.getStrokeWidth(), cursorPaint);
        cursorPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, radius, cursorPaint);
    }

    /**
     * A round magnifier in a top corner (the one away from the finger) showing the picture around
     * the pen amplifierScale times larger.
     */
    private void drawAmplifier(Canvas canvas, float x, float y) {
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        float margin = radius / 4;
        float centreX = margin + radius;
        float centreY = margin + radius;
        if (x < 2 * (radius + margin) && y < 2 * (radius + margin)) {
            centreX = getWidth() - margin - radius;
        }
        Path circle = new Path();
        circle.addCircle(centreX, centreY, radius, Path.Direction.CW);
        float zoom = displayScale() * amplifierScale;

        canvas.save();
        canvas.clipPath(circle);
        canvas.drawColor(Color.LTGRAY);
        canvas.translate(centreX, centreY);
        canvas.scale(zoom, zoom);
        canvas.translate(-toCanvasX(x), -toCanvasY(y));
        drawPicture(canvas);
        canvas.restore();

        cursorPaint.setColor(Color.WHITE);
        canvas.drawCircle(centreX, centreY, radius, cursorPaint);
        if (showBrush) {
            drawCursor(canvas, centreX, centreY, paintSize / 2 * amplifierScale);
        }
    }
}
