/*
 * Holds an ordered stack of LayerItem layers, draws them with the selected one on top, and turns
 * touches into move, pinch, rotate, delete, copy, mirror and back actions. Position 0 is a fixed
 * "all layers" slot that also carries the signature, position 1 is a fixed background slot, and
 * body layers follow from position 2. A bound TabLayout mirrors the stack tab for tab: the tab
 * listener maps a tab to its layer by position in the tabs list and sets currentItem, so tabs and
 * items must stay index-aligned. bindTabLayout, setTabs and bind must run before layers are added
 * or touched. checkFix may start an asynchronous background repair through Editor, and touches are
 * ignored while it runs.
 */
package com.sysalor.okcut.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditBackgroundActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditSignatureActivity;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.interfaces.LayerSelectListener;
import com.sysalor.okcut.interfaces.MirrorListener;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.view.sticker.util.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

public class LayerView extends View {

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_MOVE = 1;
    private static final int STATUS_DELETE = 2;
    private static final int STATUS_ROTATE = 3;
    private static final int STATUS_PLUS = 4;
    private static final int STATUS_MIRROR = 5;
    private static final int STATUS_BACK = 6;
    private static final int STATUS_TWO_FINGERS = 7;
    /**
     * Counter for body layer names: the first body layer gets "1", and each addItem or copyItem
     * call advances it. Nothing here decrements it, so numbers are not reused after a removal.
     */
    private int index = 1;
    /**
     * Layer stack in draw order, with indices matching the tabs list; positions 0 and 1 are the
     * fixed layers created in init.
     */
    private List<LayerItem> items = new ArrayList<>();

    private boolean suboption = true; // 标识二级操作，不属于图层模式

    private LayerItem currentItem;
    private int currentStatus;
    private float oldx;
    private float oldy;

    /**
     * backToCutout clears this before handing control to the activity; callers read it through
     * isNeedRelease.
     */
    private boolean needRelease = true; // 标识是否回收资源
    /**
     * Set only by the isUserEdit overload of addItem and cleared by checkFix, so the background
     * repair runs at most once per such add.
     */
    private boolean needFix;
    /**
     * True while a checkFix repair is in flight; onTouchEvent swallows every event until the
     * observer's onNext or onError clears it.
     */
    private boolean fixing;
    /**
     * Set in bind from the activity type; it decides whether a selected signature layer shows its
     * help tool.
     */
    private boolean signing;

    /**
     * Scratch list refilled on each ACTION_DOWN so layers can be hit-tested topmost first without
     * reordering items.
     */
    private List<LayerItem> temp = new ArrayList<>();

    private TabLayout tabLayout;
    private List<TabLayout.Tab> tabs;
    private BaseActivity activity;
    /**
     * Last tab position chosen through the tab listener, exposed by getSelectedIndex.
     */
    private int selectedIndex;
    private float realWith;
    private float realHeight;
    private MirrorListener onMirrorListener;
    private LayerSelectListener listener;
    private boolean lock = false;

    public LayerView(Context context) {
        this(context, null);
    }

    public LayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(getContext());
    }

    /**
     * Resets the stack to the two fixed layers. No tabs are created here, so keeping tabs aligned
     * with these positions is left to whoever supplies the list through setTabs.
     */
    private void init(Context context) {
        items.clear();
        currentStatus = STATUS_IDLE;

        LayerItem all = new LayerItem(context, true); // 全部图层，固定第一位置
        all.setId(all.hashCode());
        all.setName(getContext().getResources().getString(R.string.layer_all));

        LayerItem pure = new LayerItem(context, true); // 纯抠图，固定第二位置
        pure.setId(pure.hashCode());
        pure.setName(getContext().getResources().getString(R.string.layer_bg));

        items.add(all);
        items.add(pure);
    }

    /**
     * 新建一个 item，并设置各种参数
     */
    public void addItem(Bitmap bitmap, boolean isPureBody) {
        LayerItem item = new LayerItem(getContext(), isPureBody);
        int id = item.hashCode();
        String name = getContext().getString(R.string.layer_body, String.valueOf(index++));

        item.setId(id);
        item.setName(name);
        item.init(bitmap, this);
        // The layer is appended before addTab(tab, true), and the tab goes into tabs first,
        // because selecting fires onTabSelected, which finds the layer by the tab's position in
        // tabs.
        items.add(item);

        TabLayout.Tab tab = tabLayout.newTab().setText(name);
        tabs.add(tab);
        tabLayout.addTab(tab, true);

        currentItem = item;

        invalidate();
    }

    /**
     * 新建一个 item.
     */
    public void addItem(Bitmap bitmap, boolean isPureBody, boolean isUserEdit) {
        // Arms checkFix, so the next move or delete of this layer may trigger the background
        // repair.
        needFix = true;
        LayerItem item = new LayerItem(getContext(), isPureBody);
        int id = item.hashCode();
        String name = getContext().getString(R.string.layer_body, String.valueOf(index++));

        item.setId(id);
        item.setName(name);
        item.init(bitmap, this, isUserEdit);
        items.add(item);

        TabLayout.Tab tab = tabLayout.newTab().setText(name);
        tabs.add(tab);
        tabLayout.addTab(tab, true);

        currentItem = item;

        invalidate();
    }

    public void addSignature(Bitmap bitmap) {
        // The signature reuses the fixed slot at position 0 instead of creating a layer, so no tab
        // is added; its help tool starts hidden.
        LayerItem item = items.get(0);
        item.setSignature(true);
        item.initSignature(bitmap, this);

        currentItem = item;
        currentItem.isDrawHelpTool = false;
        invalidate();
    }

    public void updateItem(Bitmap bitmap) {
        // Swaps only the bitmap; the layer keeps its current matrix. This dereferences
        // currentItem, so a layer must be selected.
        currentItem.bitmap = bitmap;
        invalidate();
    }

    public void updateItem(Bitmap bitmap, boolean resetMatrix) {
        // 更新当前图层，是否标识重置当前图层 Matrix
        if (resetMatrix) {
            // reset followed by init re-places the layer as if newly added, while the else branch
            // keeps the current transform; both branches do nothing when no layer is selected.
            if (currentItem != null) {
                currentItem.reset();
                currentItem.init(bitmap, this);
            }
        } else {
            if (currentItem != null) {
                currentItem.bitmap = bitmap;
            }
        }
        invalidate();
    }

    public void updateItem(int index, Bitmap bitmap) {
        // Ignored when index lies past the end, e.g. index 3 with only three layers.
        if (items.size() - 1 >= index) {
            LayerItem item = items.get(index);
            item.bitmap = bitmap;
            invalidate();
        }
    }

    public void updateSignature(Bitmap bitmap) {
        LayerItem item = items.get(0);
        // A null bitmap in slot 0 means no signature yet, so the first call goes through
        // addSignature to set up the signature state; later calls only swap the bitmap.
        if (item.bitmap == null) {
            addSignature(bitmap);
        } else {
            item.bitmap = bitmap;
        }
        invalidate();
    }

    public void removeItem(LayerItem item) {
        if (item == null
                || item.bitmap == null
                || item.getSourceBitmap() == null)
            return;

        if (suboption) { // 二级操作
            activity.onBackPressed();
        }

        int index = items.indexOf(item);
        // Removing the first body layer runs checkFix while currentItem and the status still
        // describe this removal.
        if (index == 2) {
            checkFix();
        }
        // The tab, tab-list entry and layer at the same index are removed together to keep the
        // lists aligned. The preceding tab is then selected, so removing position 2 falls back to
        // the background tab at 1.
        tabLayout.removeTabAt(index);
        TabLayout.Tab tab = tabLayout.getTabAt(index - 1);
        tab.select();
        tabs.remove(index);
        items.remove(index);
        invalidate();
    }

    public void removeSignature(LayerItem item) {
        if (item == null
                || item.bitmap == null
                || item.getSourceBitmap() == null)
            return;
        // The id is kept so the replacement slot-0 layer carries the same id. The bitmap is
        // recycled here, so it must not be drawn or used elsewhere afterwards.
        int id = item.getId();

        Bitmap icon = item.bitmap;
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
        }

        // Removing the layer and re-inserting at 0 leaves the slot count unchanged, so the tab
        // list is left as it is.
        items.remove(item);

        currentItem = null;
        currentStatus = STATUS_IDLE;

        LayerItem all = new LayerItem(getContext(), true); // 全部图层，固定第一位置
        all.setId(id);
        all.setName(getContext().getResources().getString(R.string.layer_all));
        items.add(0, all); // 处在第 0 位的 item，总是显示全部图层

        invalidate();
    }

    public void removeSignature() {
        // Unlike the overload, this replaces slot 0 unconditionally, does not recycle its bitmap
        // and gives the new layer a fresh id.
        items.remove(0);

        currentItem = null;
        currentStatus = STATUS_IDLE;

        LayerItem all = new LayerItem(getContext(), true); // 全部图层，固定第一位置
        all.setId(all.hashCode());
        all.setName(getContext().getResources().getString(R.string.layer_all));
        items.add(0, all); // 处在第 0 位的 item，总是显示全部图层

        invalidate();
    }

    private void backToCutout(LayerItem item) {
        if (item == null
                || item.bitmap == null
                || item.getSourceBitmap() == null)
            return;

        needRelease = false;

        // In secondary-edit mode the activity's onReady is called. In layer mode the activity is
        // cast to SecondaryEditActivity, so this path requires that activity type.
        if (suboption) {
            activity.onReady();
        } else {
            SecondaryEditActivity secondaryActivity =
                    (SecondaryEditActivity) activity;
            secondaryActivity.initTypePrefix();
        }
    }

    /**
     * 将传入的 item 添加到指定位置
     */
    public void addItem(LayerItem item, int index) {
        if (item == null
                || item.bitmap == null
                || item.getSourceBitmap() == null)
            return;

        // Tab and layer are inserted at the same index to keep positions aligned. The tab is added
        // unselected and there is no invalidate, so currentItem and the screen stay as they were.
        TabLayout.Tab tab = tabLayout.newTab().setText(item.getName());
        tabs.add(index, tab);

        items.add(index, item);

        tabLayout.addTab(tab, index, false);
    }

    public void copyItem(LayerItem tempItem) {
        if (tempItem == null
                || tempItem.bitmap == null
                || tempItem.getSourceBitmap() == null)
            return;

        if (suboption) { // 二级操作
            activity.onBackPressed();
        }

        // The duplicate gets the next body name and is appended with a selected tab, which makes
        // it current through the tab listener; its content is copied from tempItem only after
        // that.
        LayerItem item = new LayerItem(getContext(), true);
        int id = item.hashCode();
        String name = getContext().getResources().getString(R.string.layer_body, String.valueOf(index++));

        item.setId(id);
        item.setName(name);

        TabLayout.Tab tab = tabLayout.newTab().setText(name);
        tabs.add(tab);
        items.add(item);
        tabLayout.addTab(tab, true);

        item.copy(tempItem);

        invalidate();
    }

    public void mirrorItem(LayerItem tempItem) {
        if (tempItem == null
                || tempItem.bitmap == null
                || tempItem.getSourceBitmap() == null)
            return;

        Bitmap bitmap = tempItem.bitmap;
        Matrix mirror_matrix = new Matrix();
        // Scale (-1, 1) mirrors left to right and leaves vertical positions unchanged.
        mirror_matrix.setScale(-1, 1);

        bitmap = BitmapUtils.cropBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                mirror_matrix, true);
        tempItem.bitmap = bitmap;

        // The displayed bitmap is flipped unconditionally, while the source and edit-source
        // bitmaps are flipped only when isBitmapValid accepts them.
        bitmap = tempItem.getSourceBitmap();
        if (BitmapUtils.isBitmapValid(bitmap)) {
            bitmap = BitmapUtils.cropBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    mirror_matrix, true);
            tempItem.setSourceBitmap(bitmap);
        }

        Bitmap editBitmap = tempItem.getEditSourceBitmap();
        if (BitmapUtils.isBitmapValid(editBitmap)) {
            editBitmap = BitmapUtils.cropBitmap(editBitmap, 0, 0,
                    editBitmap.getWidth(), editBitmap.getHeight(),
                    mirror_matrix, true);
            tempItem.setEditSourceBitmap(editBitmap);
        }

        invalidate();
        // Runs after the redraw is requested, and only when a listener was set through
        // setOnMirrorListener.
        if (onMirrorListener != null) {
            onMirrorListener.onMirror();
        }
    }

    public void setOnMirrorListener(MirrorListener listener) {
        this.onMirrorListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lower indices are painted first, so the fixed layers at 0 and 1 sit beneath body layers
        // unless one of them is current.
        for (int i = 0; i < items.size(); i++) {
            LayerItem item = items.get(i);
            // Every item's help tool is reset each frame, so only the current item draws one; a
            // current signature keeps the help tool state it was given.
            if (item != currentItem || !item.isSignature()) {
                item.isDrawHelpTool = false;
            }
            if (item == currentItem) {
                if (!item.isSignature()) {
                    item.isDrawHelpTool = true;
                }
            } else {
                items.get(i).draw(canvas);
            }
        }
        // Skipped when nothing is selected, or when the current layer has no bitmap or matrix yet,
        // e.g. slot 0 before a signature is added.
        if (currentItem == null) return;
        if (currentItem.bitmap == null
                || currentItem.matrix == null) return;
        currentItem.draw(canvas); // draw最上层
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked in layer mode, or while a repair runs, every event is consumed and ignored.
        if ((lock && !suboption) || fixing) {
            return true;
        }
        // View's own result is the default return value; the branches below overwrite it.
        boolean onTouch = super.onTouchEvent(event);
        try {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();

            int deleteItemIndex = -1;
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The current layer is moved to the end of the copy so the backward loop tests
                    // it first, matching onDraw, which paints it on top.
                    temp.clear();
                    temp.addAll(items);
                    if (currentItem != null) {
                        temp.remove(currentItem);
                        temp.add(currentItem); // 转换层级关系
                    }

                    if (temp.size() == 0) return true;

                    // Layers are tested from the top down, stopping at the first match. Within a
                    // layer the order is body, delete, plus, mirror, then rotate, so a point
                    // inside both the body and a handle counts as a move.
                    for (int i = temp.size() - 1; i >= 0; i--) {
                        LayerItem item = temp.get(i);
                        // In secondary-edit mode only the current layer can be hit, except in the
                        // background editor, where any layer can be picked.
                        if (suboption && !(activity instanceof SecondaryEditBackgroundActivity)) { // 非图层模式
                            if (currentItem != item) continue;
                        }
                        if (item == null || item.bitmap == null) {
                            continue;
                        }
                        if (detectInItemContent(item,
                                event.getX(), event.getY())) {
                            // currentItem is assigned after the tab select, so a fixed layer at 0
                            // or 1 becomes current here even though the tab listener clears
                            // currentItem for those positions.
                            int itemIndex = items.indexOf(item);
                            if (tabLayout != null) {
                                TabLayout.Tab tab = tabLayout.getTabAt(itemIndex);
                                tab.select();
                            }
                            currentItem = item;
                            currentStatus = STATUS_MOVE;
                            oldx = x;
                            oldy = y;
                            onTouch = true;
                            break;
                        }
                        // A delete-handle hit removes the layer if it is a copy; on any other
                        // layer it means going back to the cutout screen.
                        if (item.detectDeleteRect.contains(event.getX(), event.getY())) {  // point in delete rect, clear
                            deleteItemIndex = items.indexOf(item);
                            currentItem = item;
                            if (currentItem.isCopy()) {
                                currentStatus = STATUS_DELETE;
                            } else {
                                currentStatus = STATUS_BACK;
                            }
                            onTouch = true;
                            break;
                        }

                        if (item.detectPlusRect.contains(event.getX(), event.getY())) {  // point in plus rect, plus current item
                            deleteItemIndex = items.indexOf(item);
                            currentItem = item;
                            currentStatus = STATUS_PLUS;
                            onTouch = true;
                            break;
                        }
                        if (item.detectMirrorRect.contains(event.getX(), event.getY())) {  // point in mirror rect, flip current item
                            deleteItemIndex = items.indexOf(item);
                            currentItem = item;
                            currentStatus = STATUS_MIRROR;
                            onTouch = true;
                            break;
                        }

                        if (item.detectRotateRect.contains(event.getX(), event.getY())) {
                            int itemIndex = items.indexOf(item);
                            if (tabLayout != null) {
                                TabLayout.Tab tab = tabLayout.getTabAt(itemIndex);
                                tab.select();
                            }
                            currentItem = item;
                            currentStatus = STATUS_ROTATE;
                            oldx = x;
                            oldy = y;
                            onTouch = true;
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouch = true; // a move is consumed even when handling it fails
                    // two fingers
                    if (event.getPointerCount() == 2) {
                        // A two-finger move switches to pinch mode; it is ignored unless both
                        // fingers lie inside the current layer's dstRect.
                        currentStatus = STATUS_TWO_FINGERS;
                        if (currentItem == null) return false;
                        float x0 = event.getX(0);
                        float x1 = event.getX(1);
                        float y0 = event.getY(0);
                        float y1 = event.getY(1);

                        boolean touchFirstPoint = currentItem.dstRect.contains(x0, y0);
                        boolean touchSecondPoint = currentItem.dstRect.contains(x1, y1);

                        if (touchFirstPoint && touchSecondPoint) {
                            float dx = x0 - x1;
                            float dy = y0 - y1;
                            float distance = (float) Math.sqrt(dx * dx + dy * dy);

                            // atan(dy/dx) keeps the angle within -90 to 90 degrees, so the finger
                            // line has no direction; e.g. dx 100 and dy 100 give 45.
                            int degrees = (int) (Math.atan(dy / dx) * 180 / Math.PI);

                            // The first qualifying move only records the baseline. Later moves
                            // scale by the ratio to the previous distance, e.g. 100 px then 120 px
                            // gives 1.2, and 120 becomes the new baseline.
                            if (lastDistance == 0) {
                                lastDistance = distance;
                            } else {
                                float scale = (float) (BitmapUtils.divide2(distance, lastDistance));
                                currentItem.rotateAndZoom(scale, degrees);
                                lastDistance = distance;
                                invalidate();
                            }
                        }
                    } else { // only one finger
                        // Each single-finger move applies the delta since the last handled event.
                        // Moves outside inTouchRange leave oldx and oldy unchanged, so the next
                        // in-range move applies the whole distance travelled meanwhile.
                        if (currentStatus == STATUS_MOVE && inTouchRange(x, y)) {
                            if (currentItem != null && currentItem.isDrawHelpTool) {
                                float relativeLeft = x - oldx;
                                float relativeTop = y - oldy;
                                currentItem.updatePos(relativeLeft, relativeTop);
                                invalidate();
                                oldx = x;
                                oldy = y;
                            }
                        } else if (currentStatus == STATUS_ROTATE) {
                            if (currentItem != null && currentItem.isDrawHelpTool) {
                                float relativeLeft = x - oldx;
                                float relativeTop = y - oldy;
                                currentItem.updateRotateAndScale(oldx, oldy, relativeLeft, relativeTop);
                                invalidate();
                                oldx = x;
                                oldy = y;
                            }
                        }
                    }
                    // Moves return here, so the action handling below is reached only from
                    // ACTION_DOWN.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouch = false;
                    // checkFix runs before the status is reset, because it acts only while the
                    // status is still move or delete. Clearing lastDistance drops the pinch
                    // baseline.
                    checkFix();
                    currentStatus = STATUS_IDLE;
                    lastDistance = 0;
                    return false;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A new finger starts a fresh pinch, so the baseline is recorded again.
                    lastDistance = 0;
                    return onTouch;
                default:
                    return onTouch;
            }
            // A down that neither the hit test nor View claimed deselects the layer in layer mode
            // and falls back to the background tab at position 1.
            if (!onTouch) {
                if (currentItem != null
                        && currentStatus == STATUS_IDLE && !suboption) {
                    currentItem.isDrawHelpTool = false;
                    currentItem = null;
                    tabLayout.getTabAt(1).select();
                    invalidate();
                }
            }

            // Handle actions fire on the down event itself, after the touched layer's tab is
            // selected, and only if the layer is showing its help tool by then.
            if (currentStatus == STATUS_DELETE) {
                if (tabLayout != null && deleteItemIndex != -1) {
                    TabLayout.Tab tab = tabLayout.getTabAt(deleteItemIndex);
                    tab.select();
                }
                if (currentItem != null && currentItem.isDrawHelpTool) {
                    if (currentItem.isSignature()) {
                        removeSignature(currentItem);
                    } else {
                        removeItem(currentItem);
                    }
                }
                currentStatus = STATUS_IDLE;
            } else if (currentStatus == STATUS_BACK) {
                if (tabLayout != null && deleteItemIndex != -1) {
                    TabLayout.Tab tab = tabLayout.getTabAt(deleteItemIndex);
                    tab.select();
                }
                // The status is reset before backToCutout, which hands control to the activity.
                currentStatus = STATUS_IDLE;
                if (currentItem != null && currentItem.isDrawHelpTool) {
                    backToCutout(currentItem);
                }
            }

            if (currentStatus == STATUS_PLUS) {
                if (tabLayout != null && deleteItemIndex != -1) {
                    TabLayout.Tab tab = tabLayout.getTabAt(deleteItemIndex);
                    tab.select();
                }
                currentStatus = STATUS_IDLE;
                if (currentItem != null && currentItem.isDrawHelpTool) {
                    // The touched layer is duplicated as a new body layer.
                    copyItem(currentItem);
                }
            }

            if (currentStatus == STATUS_MIRROR) {
                if (tabLayout != null && deleteItemIndex != -1) {
                    TabLayout.Tab tab = tabLayout.getTabAt(deleteItemIndex);
                    tab.select();
                }
                currentStatus = STATUS_IDLE;
                if (currentItem != null && currentItem.isDrawHelpTool) {
                    mirrorItem(currentItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onTouch;
    }

    private boolean detectInItemContent(LayerItem item, float x, float y) {
        // The touch point is rotated back by the layer's angle around the help-box centre so the
        // axis-aligned helpBox can test a rotated layer; coordinates are truncated to whole pixels
        // first.
        Point touchPoint = new Point((int) x, (int) y);
        GeometryUtils.rotatePoint(touchPoint,
                item.helpBox.centerX(), item.helpBox.centerY(), -item.rotateAngle);
        return item.helpBox.contains(touchPoint.x, touchPoint.y);
    }

    private boolean inTouchRange(float x, float y) {
        // Keeps a 2.5 px margin on every side of the real size; with a real width of 1080, x must
        // lie between 2.5 and 1077.5.
        float maxRight = getRealWith() - 2.5F;
        // 宽高变为实际大小
        float maxBottom = getRealHeight() - 2.5F;
        return y >= 2.5F && y <= maxBottom
                && x >= 2.5F && x <= maxRight;
    }

    /**
     * Finger distance at the previous pinch move; 0 means no baseline yet.
     */
    private float lastDistance = 0;

    public void clear() {
        // Removes every layer, including the fixed ones at 0 and 1, but leaves the tabs and the
        // slot-0 accessors below depending on a layer at position 0.
        items.clear();
        invalidate();
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void bindTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        // A tab is mapped to a layer by its position in tabs, so that list must match items index
        // for index; positions past the end of items are ignored.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) { // 选中切换成对应的 item
                int index = tabs.indexOf(tab);
                if (items.size() <= index) {
                    return;
                }

                selectedIndex = index;
                LayerItem item = items.get(index);
                // A signature layer shows its help tool only while signing, and listeners are
                // notified only when bound to a SecondaryEditActivity.
                if (item.isSignature()) {
                    currentItem = item;
                    item.isDrawHelpTool = signing;

                    if (activity instanceof SecondaryEditActivity) {
                        if (listener != null) {
                            listener.onSelected(index, item);
                        }
                        invalidate();
                    }
                } else {
                    item.isDrawHelpTool = true;
                    // A tab never makes the fixed layers at 0 and 1 current; the help-tool flag
                    // set above is cleared on their next draw because they are not current.
                    currentItem = index == 0 || index == 1 ? null : item;
                    if (listener != null) {
                        listener.onSelected(index, item);
                    }
                    invalidate();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int index = tabs.indexOf(tab);
                if (items.size() <= index) {
                    return;
                }

                // Deselecting clears the layer's tool and the current layer; for a normal switch,
                // the new tab's onTabSelected then sets them again.
                LayerItem item = items.get(index);
                item.isDrawHelpTool = false;
                item.setSelected(false);
                currentItem = null;
                invalidate();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setTabs(List<TabLayout.Tab> tabs) {
        this.tabs = tabs;
    }

    public void setSuboption(boolean suboption) {
        this.suboption = suboption;
    }

    public void bind(BaseActivity activity) {
        this.activity = activity;
        // Only a SecondaryEditSignatureActivity enables signing, and every other activity turns it
        // off, so rebinding resets the flag.
        if (activity instanceof SecondaryEditSignatureActivity) {
            signing = true;
        } else {
            signing = false;
        }
    }

    public boolean isNeedRelease() {
        return needRelease;
    }

    public void setNeedRelease(boolean needRelease) {
        this.needRelease = needRelease;
    }

    public float getRealWith() {
        return realWith;
    }

    public void setRealWith(float realWith) {
        this.realWith = realWith;
    }

    public float getRealHeight() {
        return realHeight;
    }

    public void setRealHeight(float realHeight) {
        this.realHeight = realHeight;
    }

    public List<LayerItem> getItems() {
        return items;
    }

    public void signatureDone() {
        // Slot 0 holds the signature, so these helpers read and hide its state directly; isSigned
        // is true once any bitmap is in slot 0.
        items.get(0).isDrawHelpTool = false;
        invalidate();
    }

    public boolean isSigned() {
        return items.get(0).bitmap != null;
    }

    public Bitmap getSignature() {
        return items.get(0).bitmap;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnSelecterListener(LayerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true); // 阻止父view拦截
        return super.dispatchTouchEvent(event);
    }

    private void checkFix() {
        // Acts only in layer mode, only while needFix is armed, and only for a current layer whose
        // isTogether is true while moving or deleting.
        if (suboption) return;
        if (currentItem != null
                && ((currentStatus == STATUS_MOVE || currentStatus == STATUS_DELETE))
                && needFix && currentItem.isTogether()) {
            // fixing is set before the async call, so touches stay blocked until onNext or onError
            // clears it; the fix animation covers the layer's srcRect meanwhile.
            fixing = true;
            needFix = false;
            final Editor editor = Editor.create();
            editor.showFixAnime(currentItem.srcRect);
            editor.backgroundFix(new ActivityBoundObserver<Bitmap>() {
                @Override
                public void onNext(Bitmap ret) {
                    // The repaired image replaces the background; on error only the animation is
                    // hidden and the background is left unchanged.
                    fixing = false;
                    editor.setBackgroundImage(ret);
                    editor.hideFixAnime();
                }

                @Override
                public void onError(Throwable e) {
                    fixing = false;
                    editor.hideFixAnime();
                }
            });
        }
    }
}
