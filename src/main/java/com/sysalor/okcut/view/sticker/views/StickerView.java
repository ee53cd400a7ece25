/*
 * Shows a stack of bitmap stickers, draws them in insertion order and turns touches into select,
 * drag, zoom, two-finger scale/rotate, delete, copy and mirror actions. ACTION_DOWN hit-tests each
 * sticker's four rotated corner handles and then its body, sets mode and currentItem, and applies
 * delete, copy or flip after the loop. ACTION_MOVE reads mode to move, zoom or pinch currentItem,
 * and ACTION_UP resets mode. A handler task hides the current sticker's controls 5 seconds after
 * the last selection or move. addSticker and duplicateCurrentItem take ids from one counter, and
 * those ids are also the map keys.
 */
package com.sysalor.okcut.view.sticker.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.okcut.bean.Adjust;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.view.sticker.util.GeometryUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class StickerView extends View {
    public static int MODE_NONE = 0;//没有任何事件发生
    public static int MODE_DRAG = 1;//拖拽事件
    public static int MODE_DELETE = 2;//删除
    public static int MODE_ZOOM = 3;//缩放
    public static int MODE_ICON_CLICK = 4;//去背
    public static int MODE_FLIP = 5;//镜像翻转
    public static int MODE_COPY = 6;//复制
    public static int MODE_MULTI_TOUCH = 7;//双指缩放旋转

    /**
     * Called from ACTION_DOWN with the touched sticker and the mode at that moment.
     */
    private OnIconClickListener iconClickListener;
    /**
     * Holds one of the MODE_ constants. ACTION_DOWN sets it, ACTION_MOVE reads it to pick drag or
     * zoom, and ACTION_UP or ACTION_CANCEL resets it to MODE_NONE.
     */
    private int mode;
    /**
     * Pointer position from the previous drag or zoom event. Each move applies the delta from it
     * and then stores the new position.
     */
    private float lastX, lastY;
    /**
     * Finger distance at the previous two-pointer move. 0 means no baseline yet, and each
     * ACTION_DOWN resets it.
     */
    private float lastSpacing;
    /**
     * LinkedHashMap keeps insertion order, so onDraw paints later stickers on top and hit-testing
     * visits stickers in the same order. Keys equal each sticker's stickerIndex.
     */
    private LinkedHashMap<Integer, StickerItem> stickerItems;
    /**
     * The selected sticker whose controls show. It is null when nothing is selected, and it is the
     * target of every move, zoom, copy and flip.
     */
    private StickerItem currentItem;
    private Paint borderPaint;
    private Context context;
    /**
     * Pre-incremented before use, so the first id is 1. clear does not reset it, so ids are never
     * reused. The deleteStickerIndex > 0 checks in ACTION_DOWN rely on this.
     */
    private int nextItemId;
    /**
     * Reused by containsPoint so hit-testing allocates nothing per touch.
     */
    private Point tempPoint = new Point(0, 0);
    private Handler handler;
    private Runnable hideControlsTask;

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint = new Paint();
        stickerItems = new LinkedHashMap<>();
        initView(context);
        // Created on the constructing thread, so hideControlsTask runs on that thread's looper,
        // normally the UI thread.
        handler = new Handler();
        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                // Only the controls are hidden; the sticker stays in the map and still draws.
                if (currentItem != null) {
                    currentItem.visible = false;
                }
                invalidate();
            }
        };
    }

    private void initView(Context context) {
        this.context = context;
        mode = MODE_NONE;
        borderPaint.setColor(Color.RED);
        borderPaint.setAlpha(100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Iterates in insertion order, so the last added or copied sticker is painted last and
        // appears on top.
        for (Integer key : stickerItems.keySet()) {
            StickerItem sticker = stickerItems.get(key);
            if (sticker != null) {
                sticker.draw(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starts from the base result so the default click handling still counts as handled.
        boolean handled = super.onTouchEvent(event);

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Masking strips the pointer-index bits. ACTION_POINTER_DOWN and ACTION_POINTER_UP have
        // their own codes and match no case here.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture must not reuse the finger spacing from the previous pinch.
                lastSpacing = 0;
                int deleteStickerIndex = -1;
                // The loop never breaks, so every sticker is tested. Where several stickers are
                // hit, later ones overwrite mode, currentItem and deleteStickerIndex.
                for (Integer key : stickerItems.keySet()) {
                    StickerItem sticker = stickerItems.get(key);
                    // The top-left handle's action is chosen by priority: back-cut, then delete,
                    // then works. The works branch passes whatever mode is already set, usually
                    // MODE_NONE after the previous up.
                    if (sticker.rotatedTopLeft != null && sticker.rotatedTopLeft.contains(x, y)) {
                        if (sticker.isBackCutEnabled() && sticker.visible) {//去背
                            mode = MODE_ICON_CLICK;
                            if (iconClickListener != null) {
                                iconClickListener.onIconClick(sticker, mode);
                            }
                        } else if (sticker.isDeleteEnabled() && sticker.visible) {//删除
                            // Removal waits until after the loop, because removing from
                            // stickerItems while iterating keySet would throw
                            // ConcurrentModificationException.
                            deleteStickerIndex = key;
                            mode = MODE_DELETE;
                            handled = true;
                        } else if (sticker.isWorksEnabled()) {//作品
                            if (iconClickListener != null) {
                                iconClickListener.onIconClick(sticker, mode);
                            }
                        }
                        handled = true;
                    } else if (sticker.rotatedTopRight != null && sticker.rotatedTopRight.contains(x, y)) {
                        // The top-right handle copies only when isHidden is true.
                        // deleteStickerIndex is set so the insertion below runs, and the
                        // original's controls are hidden before the copy replaces it as
                        // currentItem.
                        if (sticker.isHidden()) {//复制
                            deleteStickerIndex = key;
                            selectItem(sticker);
                            if (currentItem != null) {
                                currentItem.visible = false;
                                currentItem.scaleAndRotate(0, 0);
                                invalidate();
                            }

                            scheduleHideControls();

                            // Cleared first so that, if duplicateCurrentItem returns early,
                            // copiedItem stays null and the put after the loop is skipped.
                            copiedItem = null;
                            duplicateCurrentItem();

                            mode = MODE_COPY;
                            handled = true;
                        }
                    } else if (sticker.rotatedBottomRight != null && sticker.rotatedBottomRight.contains(x, y)) {//缩放
                        // Records the start point so each ACTION_MOVE in MODE_ZOOM applies only
                        // the delta since the last event.
                        selectItem(sticker);
                        mode = MODE_ZOOM;
                        lastX = x;
                        lastY = y;
                        handled = true;
                    } else if (sticker.rotatedBottomLeft != null && sticker.rotatedBottomLeft.contains(x, y)) {
                        // The bottom-left handle flips only when isFlipped is true. The selected
                        // flag is toggled on currentItem and copied onto the map entry with the
                        // same key, and the bitmap is mirrored after the loop.
                        if (sticker.isFlipped()) {//镜像翻转
                            deleteStickerIndex = key;
                            selectItem(sticker);
                            if (currentItem != null) {
                                currentItem.setSelected(!currentItem.isSelected());
                            }

                            for (Map.Entry<Integer, StickerItem> entry : stickerItems.entrySet()) {
                                if (entry != null && entry.getValue() != null) {
                                    if (currentItem.getStickerIndex() == entry.getKey()) {
                                        entry.getValue().setSelected(currentItem.isSelected());
                                    }
                                }
                            }

                            mode = MODE_FLIP;
                            handled = true;
                        }
                    } else if (containsPoint(sticker, x, y)) {    //拖拽整个贴图
                        selectItem(sticker);
                        currentItem.loadBackCutIcon();
                        mode = MODE_DRAG;
                        lastX = x;
                        lastY = y;
                        if (iconClickListener != null) {
                            iconClickListener.onIconClick(sticker, mode);
                        }
                        handled = true;
                    }
                }
                // A tap that hit nothing and set no mode deselects the current sticker and hides
                // its controls.
                if (!handled && currentItem != null && mode == MODE_NONE) {
                    currentItem.visible = false;
                    currentItem = null;
                    invalidate();
                }

                //点击删除、复制按钮事件处理
                if (handled && deleteStickerIndex > 0 && mode == MODE_DELETE) {
                    stickerItems.remove(deleteStickerIndex);
                    Set<Map.Entry<Integer, StickerItem>> set = stickerItems.entrySet();

                    //设置最后剩下的一张图为可编辑
                    currentItem = null;
                    // i counts entries, so i == set.size() marks the last entry, the topmost
                    // sticker.
                    int i = 0;
                    for (Map.Entry<Integer, StickerItem> entry : set) {
                        i++;
                        if (entry != null && entry.getValue() != null) {
                            if (i == set.size()) {
                                entry.getValue().visible = true;
                                currentItem = entry.getValue();
                                currentItem.loadBackCutIcon();
                            } else {
                                entry.getValue().visible = false;
                            }
                        }
                    }

                    mode = MODE_NONE;
                    invalidate();
                }

                // The copy is keyed by its new, highest id, so it lands last in the map and draws
                // above its source.
                if (handled && deleteStickerIndex > 0 && copiedItem != null && mode == MODE_COPY) {
                    stickerItems.put(copiedItem.getStickerIndex(), copiedItem);
                    invalidate();
                }

                // Flips only if the sticker whose handle was hit is still current. If a later
                // sticker in the loop took the selection, nothing is mirrored.
                if (handled && currentItem != null && currentItem.getStickerIndex() == deleteStickerIndex && mode == MODE_FLIP) {
                    flipCurrentItem();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Any two-pointer move sets MODE_MULTI_TOUCH, even when the fingers are outside
                // the sticker. Single-finger moves then match neither the drag nor the zoom branch
                // until the next ACTION_DOWN.
                if (event.getPointerCount() == 2) {
                    mode = MODE_MULTI_TOUCH;
                    float x1 = event.getX(0);
                    float y1 = event.getY(0);
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);
                    if (currentItem != null && currentItem.getContentRect().contains(x1, y1) && currentItem.getContentRect().contains(x2, y2)) {
                        mode = MODE_MULTI_TOUCH;
                        //求斜边
                        float c = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                        //求弧度
                        double an = Math.atan((y1 - y2) / (x1 - x2));
                        //求角度
                        int angle = (int) (an * 180 / Math.PI);

                        // The first two-finger move only records a baseline. Later moves pass a
                        // step ratio from divide2 of the new and previous spacing, not a ratio to
                        // the gesture start, and then update the baseline.
                        if (lastSpacing == 0) {
                            lastSpacing = c;
                        } else {
                            float z = (float) BitmapUtils.divide2(c, lastSpacing);
                            currentItem.scaleAndRotateTo(z, angle);
                            lastSpacing = c;
                            invalidate();
                        }
                    }
                } else if ((mode == MODE_DRAG) && isInView(x, y)) {    //处理矩阵变换事件，移动、旋转、缩放贴图
                    float offsetX = x - lastX;
                    float offsetY = y - lastY;
                    if (currentItem != null) {
                        currentItem.translate(offsetX, offsetY);
                        invalidate();
                    }
                    lastX = x;
                    lastY = y;
                } else if (mode == MODE_ZOOM) {
                    // Zoom is driven by the raw finger delta from the bottom-right handle. How the
                    // delta becomes scale and angle is up to scaleAndRotate.
                    float offsetX = x - lastX;
                    float offsetY = y - lastY;
                    if (currentItem != null) {
                        currentItem.scaleAndRotate(offsetX, offsetY);
                        invalidate();
                    }
                    lastX = x;
                    lastY = y;
                }

                //移动时重新开始计时隐藏编辑图标
                scheduleHideControls();
                handled = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting mode here stops any later single-finger move from dragging or zooming.
                // Returning false means the up event is reported as not handled.
                mode = MODE_NONE;
                handled = false;
                break;

        }
        return handled;
    }

    /**
     * The touch point is rotated by the sticker's negative angle about its center, which puts it
     * in the sticker's unrotated frame. An axis-aligned bounds test then works for rotated
     * stickers. Coordinates are truncated to int.
     */
    private boolean containsPoint(StickerItem sticker, float x, float y) {
        tempPoint.set((int) x, (int) y);
        GeometryUtils.rotatePoint(tempPoint, sticker.bounds.centerX(), sticker.bounds.centerY(), -sticker.rotation);
        return sticker.bounds.contains(tempPoint.x, tempPoint.y);
    }

    /**
     * Returns the live map, so outside changes alter what draws and hit-tests. Nothing redraws
     * until invalidate is called.
     */
    public LinkedHashMap<Integer, StickerItem> getStickerItemsMap() {
        return stickerItems;
    }

    /**
     * nextItemId is kept, so stickers added later get fresh ids. A pending hide task can still
     * run; with currentItem null it only invalidates.
     */
    public void clear(){
        stickerItems.clear();
        currentItem = null;
        copiedItem = null;
        invalidate();
    }

    public void addSticker(Bitmap bitmap, boolean fullControls,
                           boolean backCutEnable,
                           boolean deleteEnabled,
                           boolean worksEnabled,
                           boolean isLocked, boolean isHidden, boolean flipped,
                           Bitmap overlayBitmap,
                           Bitmap secondaryBitmap,
                           Adjust adjust) {

        // An invalid bitmap adds nothing and does not consume an id.
        if (!BitmapUtils.isValidBitmap(bitmap)) {
            return;
        }

        StickerItem sticker = new StickerItem(context);
        sticker.setStickerIndex(++nextItemId);
        sticker.setFullControls(fullControls);
        sticker.setBackCutEnabled(backCutEnable);
        sticker.setDeleteEnabled(deleteEnabled);
        sticker.setWorksEnabled(worksEnabled);
        sticker.setLocked(isLocked);
        sticker.setHidden(isHidden);
        sticker.setFlipped(flipped);
        if (BitmapUtils.isValidBitmap(overlayBitmap)) {
            // Overlay and secondary bitmaps are stored as mutable copies, so later changes inside
            // the sticker do not touch the caller's bitmaps.
            sticker.setOverlayBitmap(overlayBitmap.copy(overlayBitmap.getConfig(), true));
        }
        if (BitmapUtils.isValidBitmap(secondaryBitmap)) {
            sticker.setSecondaryBitmap(secondaryBitmap.copy(secondaryBitmap.getConfig(), true));
        }
        sticker.setAdjust(adjust);
        sticker.loadIcons();

        // The original is kept as given, and a mutable copy becomes the working bitmap, which
        // flipCurrentItem later replaces.
        sticker.setOriginalBitmap(bitmap);
        sticker.setBitmap(bitmap.copy(bitmap.getConfig(), true), this);
        // Selecting before inserting makes the new sticker current, shows its controls and starts
        // the hide timer. Insertion order puts it on top.
        selectItem(sticker);
        stickerItems.put(sticker.getStickerIndex(), sticker);
        invalidate();
    }

    /**
     * Holds the latest duplicate until the copy branch of ACTION_DOWN puts it into stickerItems.
     */
    private StickerItem copiedItem;

    /**
     * Builds an editable copy of currentItem and makes it current. The copy is not put into
     * stickerItems here; the ACTION_DOWN copy branch inserts it.
     */
    public void duplicateCurrentItem() {
        if (currentItem == null) {
            return;
        }

        // Every geometry rect and the matrix must already exist, because each is copied by value
        // below. If any is missing, nothing is copied and copiedItem keeps its previous value.
        if (!BitmapUtils.isValidBitmap(currentItem.bitmap) ||
                currentItem.getContentRect() == null ||
                currentItem.getBounds() == null ||
                currentItem.getIconRect() == null ||
                currentItem.getTopLeftHandle() == null ||
                currentItem.getTopRightHandle() == null ||
                currentItem.getBottomRightHandle() == null ||
                currentItem.getBottomLeftHandle() == null ||
                currentItem.getRotatedTopLeft() == null ||
                currentItem.getRotatedTopRight() == null ||
                currentItem.getRotatedBottomRight() == null ||
                currentItem.getRotatedBottomLeft() == null ||
                currentItem.getMatrix() == null) {
            return;
        }

        copiedItem = new StickerItem(context);
        copiedItem.setStickerIndex(++nextItemId);

        // These flags are fixed and do not follow the source: delete, copy and flip handles on,
        // back-cut and works off, unlocked.
        copiedItem.setFullControls(true);
        copiedItem.setBackCutEnabled(false);
        copiedItem.setDeleteEnabled(true);
        copiedItem.setWorksEnabled(false);
        copiedItem.setLocked(false);
        copiedItem.setHidden(true);
        copiedItem.setFlipped(true);

        Bitmap overlayBitmap = currentItem.getOverlayBitmap();
        if (BitmapUtils.isValidBitmap(overlayBitmap)) {
            copiedItem.setOverlayBitmap(currentItem.getOverlayBitmap().copy(currentItem.getOverlayBitmap().getConfig(), true));
        }
        Bitmap secondaryBitmap = currentItem.getSecondaryBitmap();
        if (BitmapUtils.isValidBitmap(secondaryBitmap)) {
            copiedItem.setSecondaryBitmap(currentItem.getSecondaryBitmap().copy(currentItem.getSecondaryBitmap().getConfig(), true));
        }
        Adjust adjust = currentItem.getAdjust();
        if (adjust != null) {
            // The copy gets its own Adjust, built field by field, so changing the copy's
            // adjustments leaves the source unchanged.
            Adjust myAdjust = new Adjust();
            myAdjust.setBlur(adjust.getBlur());
            myAdjust.setContrast(adjust.getContrast());
            myAdjust.setExposure(adjust.getExposure());
            myAdjust.setSaturation(adjust.getSaturation());
            myAdjust.setSharpness(adjust.getSharpness());
            myAdjust.setBrightness(adjust.getBrightness());
            myAdjust.setHue(adjust.getHue());
            copiedItem.setAdjust(myAdjust);
        }

        copiedItem.loadBackCutIcon();

        // Scale and rotation are copied before the bitmap and rects are set.
        copiedItem.setScale(currentItem.getScale());
        copiedItem.setRotation(currentItem.getRotation());

        // The original bitmap is shared by reference, while the working bitmap is a mutable copy.
        copiedItem.setOriginalBitmap(currentItem.originalBitmap);
        copiedItem.setBitmap(currentItem.bitmap.copy(currentItem.bitmap.getConfig(), true), this);
        // Bounds, icon and handle rects are copied unchanged. Only the content rect is shifted 20
        // px right and down.
        copiedItem.getBounds().set(currentItem.getBounds().left, currentItem.getBounds().top, currentItem.getBounds().right, currentItem.getBounds().bottom);
        copiedItem.getIconRect().set(currentItem.getIconRect().left, currentItem.getIconRect().top, currentItem.getIconRect().right, currentItem.getIconRect().bottom);
        copiedItem.getTopLeftHandle().set(currentItem.getTopLeftHandle().left, currentItem.getTopLeftHandle().top, currentItem.getTopLeftHandle().right, currentItem.getTopLeftHandle().bottom);
        copiedItem.getTopRightHandle().set(currentItem.getTopRightHandle().left, currentItem.getTopRightHandle().top, currentItem.getTopRightHandle().right, currentItem.getTopRightHandle().bottom);
        copiedItem.getBottomRightHandle().set(currentItem.getBottomRightHandle().left, currentItem.getBottomRightHandle().top, currentItem.getBottomRightHandle().right, currentItem.getBottomRightHandle().bottom);
        copiedItem.getBottomLeftHandle().set(currentItem.getBottomLeftHandle().left, currentItem.getBottomLeftHandle().top, currentItem.getBottomLeftHandle().right, currentItem.getBottomLeftHandle().bottom);
        copiedItem.getRotatedTopLeft().set(currentItem.getRotatedTopLeft().left, currentItem.getRotatedTopLeft().top, currentItem.getRotatedTopLeft().right, currentItem.getRotatedTopLeft().bottom);
        copiedItem.getRotatedTopRight().set(currentItem.getRotatedTopRight().left, currentItem.getRotatedTopRight().top, currentItem.getRotatedTopRight().right, currentItem.getRotatedTopRight().bottom);
        copiedItem.getRotatedBottomRight().set(currentItem.getRotatedBottomRight().left, currentItem.getRotatedBottomRight().top, currentItem.getRotatedBottomRight().right, currentItem.getRotatedBottomRight().bottom);
        copiedItem.getRotatedBottomLeft().set(currentItem.getRotatedBottomLeft().left, currentItem.getRotatedBottomLeft().top, currentItem.getRotatedBottomLeft().right, currentItem.getRotatedBottomLeft().bottom);
        copiedItem.getContentRect().set(currentItem.getContentRect().left + 20, currentItem.getContentRect().top + 20, currentItem.getContentRect().right + 20, currentItem.getContentRect().bottom + 20);

        copiedItem.applyTransform();

        // The source matrix is copied and moved by the same 20,20 as the content rect, so the copy
        // draws offset from the original and both can be seen.
        Matrix matrix = new Matrix();
        matrix.set(currentItem.getMatrix());
        matrix.postTranslate(20,20);
        copiedItem.setMatrix(matrix);

        //设置复制出来的新图为当前可编辑项
        currentItem = copiedItem;
    }

    private void flipCurrentItem() {
        if (currentItem == null) {
            return;
        }

        if (!BitmapUtils.isValidBitmap(currentItem.bitmap)) {
            return;
        }

        //水平镜像翻转图片
        Matrix matrix = new Matrix();
        // A scale of (-1,1) mirrors horizontally. createBitmap returns a new bitmap of the same
        // size, and only the currentItem.bitmap reference is replaced.
        matrix.setScale(-1, 1);
        currentItem.bitmap = Bitmap.createBitmap(
                currentItem.bitmap,
                0,
                0,
                currentItem.bitmap.getWidth(),
                currentItem.bitmap.getHeight(),
                matrix,
                true);

        invalidate();
    }

    /**
     * Only one sticker shows controls at a time: the old one is hidden, the new one shown, and the
     * hide timer restarted.
     */
    private void selectItem(StickerItem item) {
        if (currentItem != null) {
            currentItem.visible = false;
        }

        currentItem = item;
        currentItem.visible = true;

        scheduleHideControls();
        invalidate();
    }

    private void scheduleHideControls() {
        // Removing first keeps at most one hide pending, so each call moves the hide to 5000 ms
        // after the latest call.
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 5000);
    }

    public StickerItem getCurrentItem() {
        return currentItem;
    }

    public void setOnIconClickListener(OnIconClickListener click) {
        this.iconClickListener = click;
    }

    /**
     * With a width of 1080, x is accepted from 5 to 1075. getMeasured sizes are 0 before
     * measuring, so every point is rejected then.
     */
    private boolean isInView(float x, float y) {
        float gap = 5;
        float endX = getMeasuredWidth() - gap;
        float endY = getMeasuredHeight() - gap;
        if (x < gap || x > endX) {
            return false;
        }
        if (y < gap || y > endY) {
            return false;
        }
        return true;
    }

    /**
     * mode tells the listener which action caused the call: MODE_ICON_CLICK, MODE_DRAG, or the
     * mode already set for the works handle.
     */
    public interface OnIconClickListener {
        void onIconClick(StickerItem item, int mode);
    }

}
