/*
 * Holds one shared editing canvas: a background image view with a layer view stacked over it,
 * moved between activities. Callers get the instance from create(), attach it with bind() into a
 * parent, then load a background through setBackgroundImage or layout(). Each of those posts a
 * measurement that turns the background's image matrix and drawable bounds into a displayed width
 * and height, which then sizes the layer view and two companion views. Layers, selection and lock
 * state live in the layer view, which most methods forward to. The synthesis methods redraw
 * background and layers onto a new bitmap at that displayed size.
 */
package com.sysalor.okcut.editor;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.SecondaryBackgroundInfo;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxUtils;
import com.sysalor.okcut.loading.FixAnimeWindow;
import com.sysalor.okcut.interfaces.ChangeListener;
import com.sysalor.okcut.interfaces.InitListener;
import com.sysalor.okcut.interfaces.LayerSelectListener;
import com.sysalor.okcut.layers.LayerItem;
import com.sysalor.okcut.layers.LayerView;
import com.sysalor.okcut.layers.ZoomLayerImageView;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.wysaid.nativePort.CGEFaceTracker;

public class Editor {
    /**
     * Lazily built by create() and cleared by release(); until then every caller shares the same
     * inflated view tree.
     */
    private static Editor editor;

    /**
     * Cached copy only: isNeedRelease() overwrites it from layerView, so layerView holds the real
     * value.
     */
    private boolean needRelease = true;

    private SecondaryEditActivity secondaryEditActivity;
    private BaseActivity activity;
    private TabLayout tabLayout;

    private List<TabLayout.Tab> tabs = new ArrayList<>();
    /**
     * Layers taken out by keepSelected, keyed by their list index at the time, so restoreItems can
     * put them back in place.
     */
    private HashMap<Integer, LayerItem> deleteItems = new HashMap<>();

    private ZoomLayerImageView backgroundImageView;
    private LayerView layerView;
    private ViewGroup parent;

    private View background;
    private View all;

    /**
     * Set by showFixAnime; stays null until that is first called, which hideFixAnime checks for.
     */
    private FixAnimeWindow window;

    private final View editorView;

    /**
     * Inflates with the application context and no root, so the view is not tied to any activity
     * and can be re-parented by bind().
     */
    private Editor() {
        editorView = LayoutInflater.from(App.getInstance()).inflate(R.layout.layout_editor, null);
        backgroundImageView = editorView.findViewById(R.id.siv_background);
        // The background view is display-only; panning and zooming are left to the layer view.
        backgroundImageView.setScaleEnabled(false);
        backgroundImageView.setScrollEnabled(false);
        layerView = editorView.findViewById(R.id.siv_layers);

        background = editorView.findViewById(R.id.background);
        all = editorView.findViewById(R.id.all);

        tabs.clear();
        // The editor and layerView work from the same tab list, which starts empty here.
        layerView.setTabs(tabs);
    }

    /**
     * Returns the existing instance if there is one, so a second call keeps the current layers and
     * background.
     */
    public static Editor create() {
        if (editor == null) {
            editor = new Editor();
        }
        return editor;
    }

    public ZoomLayerImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    public LayerView getLayerView() {
        return layerView;
    }

    /**
     * A View may have only one parent, so it is detached before being added elsewhere; otherwise
     * addView would throw IllegalStateException.
     */
    public void unBind(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }


    public void bindTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        layerView.bindTabLayout(this.tabLayout);
    }

    public void setOnSelecterListener(LayerSelectListener layerSelectListener) {
        layerView.setOnSelecterListener(layerSelectListener);
    }


    public List<LayerItem> getLayerItems() {
        return layerView.getItems();
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public List<TabLayout.Tab> getTabs() {
        return tabs;
    }

    public int getSelectedIndex() {
        return layerView.getSelectedIndex();
    }

    /**
     * Only drops the shared reference; the next create() inflates a fresh view tree.
     */
    public void release() {
        editor = null;

    }

    private void setSuboption(boolean isSubOption) {
        layerView.setSuboption(isSubOption);
    }

    /**
     * A SecondaryEditActivity host turns sub-option mode off and is kept for
     * getSecondaryEditActivity(); any other host turns it on. The view is detached from its
     * previous parent, then added to the new one.
     */
    public void bind(BaseActivity activity, ViewGroup parent) {
        if (activity instanceof SecondaryEditActivity) {
            secondaryEditActivity = (SecondaryEditActivity) activity;
            setSuboption(false);
        } else {
            setSuboption(true);
        }
        this.activity = activity;
        unBind(editorView);
        this.parent = parent;
        bind(parent);
        layerView.bind(activity);
    }

    public void bind(BaseActivity activity, ViewGroup parent, ImageView loadingView) {
        bind(activity, parent);
        // A tool may have sized the canvas to its own edit area (a new background); refit it here.
        layout();
        setTabEnable(true);
        setLock(false);
        // The loading overlay is hidden 200 ms later, giving the posted layout() a chance to size
        // the canvas first.
        loadingView.postDelayed(() -> loadingView.setVisibility(View.GONE), 200L);
    }

    public SecondaryEditActivity getSecondaryEditActivity() {
        return secondaryEditActivity;
    }


    /**
     * Index 0 puts the editor beneath the parent's existing children in drawing order.
     */
    private void bind(ViewGroup parent) {
        if (null != parent && null != editorView) {
            parent.addView(editorView, 0);
        }
    }

    /**
     * Reads through to layerView each time, so a change made inside layerView is seen here.
     */
    public boolean isNeedRelease() {
        needRelease = layerView.isNeedRelease();
        return needRelease;
    }

    public void setNeedRelease(boolean needRelease) {
        this.needRelease = needRelease;
        layerView.setNeedRelease(needRelease);
    }

    /**
     * Fades the view's background from the parsed ARGB color to 0 (fully transparent) over one
     * second.
     */
    public void doAnime(View deleteLayer) {
        final ValueAnimator son = ValueAnimator.ofObject(new ArgbEvaluator(), Color.parseColor("#80F4668C"), 0);
        son.addUpdateListener(animation -> deleteLayer.setBackgroundColor((Integer) animation.getAnimatedValue()));
        son.setDuration(1000);
        son.start();
    }

    public void doAnime(LayerItem item) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // setScale(1, 4) rounds half-up to one decimal, so the color values move in steps of
            // 0.1 of progress.
            BigDecimal bigDecimal = new BigDecimal(value);
            float add = bigDecimal.setScale(1, 4).floatValue();
            // scales the red, green, blue and alpha channels of the layer's color matrix
            item.cm[0] = 1.9f - (0.9f - add * 0.9f);
            item.cm[6] = 0.8f - (add * 0.2f - 0.2f);
            item.cm[12] = 1.1f - (0.1f - add * 0.1f);
            item.cm[18] = 0.6f - (add * 0.4f - 0.4f);
            layerView.invalidate();
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }


    /**
     * Gives the background and all views the canvas size, truncated to whole pixels (719.8 becomes
     * 719).
     */
    private void updateUI() {
        background.getLayoutParams().width = (int) layerView.getRealWith();
        background.getLayoutParams().height = (int) layerView.getRealHeight();
        background.requestLayout();

        all.getLayoutParams().width = (int) layerView.getRealWith();
        all.getLayoutParams().height = (int) layerView.getRealHeight();
        all.requestLayout();
    }

    public void setBackgroundImage(Bitmap background) {
        if (!BitmapUtils.isBitmapValid(background)) {
            return;
        }
        // Keeps a mutable copy as the source bitmap, separate from the bitmap shown.
        Bitmap sourceBitmap = background.copy(background.getConfig(), true);
        backgroundImageView.setSourceBitmap(sourceBitmap);
        backgroundImageView.setImageBitmap(background);
        // Posted so the image matrix is read after the view has laid out and scaled the drawable;
        // displayed size = matrix scale x drawable bounds, e.g. 0.72 x 1000 = 720 px wide. This
        // variant reads getImageMatrix, the other two read getImageViewMatrix.
        backgroundImageView.post(() -> {
            Matrix matrix = backgroundImageView.getImageMatrix();
            float[] value = new float[9];
            matrix.getValues(value);
            Rect bounds = backgroundImageView.getDrawable().getBounds();
            float realWith = value[Matrix.MSCALE_X] * (float) bounds.width();
            float realHeight = value[Matrix.MSCALE_Y] * (float) bounds.height();
            layerView.setRealWith(realWith);
            layerView.setRealHeight(realHeight);
            updateUI();
            layerView.getLayoutParams().width = (int) realWith;
            layerView.getLayoutParams().height = (int) realHeight;
            layerView.requestLayout();
        });

    }

    /**
     * Same measuring as the plain variant, but notifies initListener with true once the layer view
     * has been sized. Nothing is notified when the bitmap fails the validity check.
     */
    public void setBackgroundImage(Bitmap background, InitListener initListener) {
        if (!BitmapUtils.isBitmapValid(background)) {
            return;
        }
        Bitmap sourceBitmap = background.copy(background.getConfig(), true);
        backgroundImageView.setSourceBitmap(sourceBitmap);
        backgroundImageView.setImageBitmap(background);
        backgroundImageView.post(() -> {
            Matrix matrix = backgroundImageView.getImageViewMatrix();
            float[] value = new float[9];
            matrix.getValues(value);
            Rect bounds = backgroundImageView.getDrawable().getBounds();
            float realWith = value[Matrix.MSCALE_X] * (float) bounds.width();
            float realHeight = value[Matrix.MSCALE_Y] * (float) bounds.height();
            layerView.setRealWith(realWith);
            layerView.setRealHeight(realHeight);
            updateUI();
            layerView.getLayoutParams().width = (int) realWith;
            layerView.getLayoutParams().height = (int) realHeight;
            layerView.requestLayout();
            initListener.inited(true);
        });
    }


    /**
     * Same as the InitListener variant, except that completion is reported through
     * changeListener.onChanged(true).
     */
    public void setBackgroundImage(Bitmap background, ChangeListener changeListener) {
        if (!BitmapUtils.isBitmapValid(background)) {
            return;
        }
        Bitmap sourceBitmap = background.copy(background.getConfig(), true);
        backgroundImageView.setSourceBitmap(sourceBitmap);
        backgroundImageView.setImageBitmap(background);
        backgroundImageView.post(() -> {
            Matrix matrix = backgroundImageView.getImageViewMatrix();
            float[] value = new float[9];
            matrix.getValues(value);
            Rect bounds = backgroundImageView.getDrawable().getBounds();
            float realWith = value[Matrix.MSCALE_X] * (float) bounds.width();
            float realHeight = value[Matrix.MSCALE_Y] * (float) bounds.height();
            layerView.setRealWith(realWith);
            layerView.setRealHeight(realHeight);
            updateUI();
            layerView.getLayoutParams().width = (int) realWith;
            layerView.getLayoutParams().height = (int) realHeight;
            layerView.requestLayout();
            changeListener.onChanged(true);
        });

    }


    /**
     * Scales the body bitmap to the displayed background size, rounded to the nearest pixel (719.6
     * becomes 720), after layout. The ARGB_8888 copy means the bitmap passed in is not resized in
     * place.
     */
    public void setBodyImage(Bitmap body) {
        backgroundImageView.post(() -> {
            Matrix matrix = backgroundImageView.getImageViewMatrix();
            float[] value = new float[9];
            matrix.getValues(value);
            Rect bounds = backgroundImageView.getDrawable().getBounds();
            float realWith = value[Matrix.MSCALE_X] * (float) bounds.width();
            float realHeight = value[Matrix.MSCALE_Y] * (float) bounds.height();

            Bitmap bitmap = body.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap resize = BitmapUtils.resize(bitmap, (int) (realWith + 0.5f), (int) (realHeight + 0.5f));
            backgroundImageView.setBodyBimap(resize);
        });
    }

    public Bitmap getBodyImage() {
        return backgroundImageView.getBodyBitmap();
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundImageView.getBitmap();
    }

    public Bitmap getSourceBackgroundBitmap() {
        return backgroundImageView.getSourceBitmap();
    }

    public float getBackgroundBlurValue() {
        return backgroundImageView.getBlurValue();
    }

    public void setBackgroundBlurValue(float blurValue) {
        backgroundImageView.setBlurValue(blurValue);
    }

    public void addItem(Bitmap resource, boolean needReassembleBitmap) {
        layerView.addItem(resource, needReassembleBitmap);
    }

    public void addItem(Bitmap resource, boolean needReassembleBitmap, boolean addOperate) {
        layerView.addItem(resource, needReassembleBitmap, addOperate);
    }

    /**
     * Snapshots whatever the parent currently draws, using its drawing cache; needs bind() to have
     * set parent.
     */
    public Bitmap getBitmap() {
        parent.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(parent.getDrawingCache());
        parent.setDrawingCacheEnabled(false);
        return bmp;
    }

    public View getBackground() {
        return background;
    }

    public View getAll() {
        return all;
    }

    /**
     * Writes a WEBP of the composed canvas into the temp edit folder, named by the current time in
     * milliseconds, and returns its absolute path. Any exception is logged and turned into an
     * empty string.
     */
    public String synthesis(Bitmap background) {
        try {
            File tempEditPathFile = new File(FileUtils.getTempEditPath(App.getInstance()));
            if (!tempEditPathFile.exists()) {
                tempEditPathFile.mkdirs();
            }
            Bitmap bitmap = null;
            // Image type 1 starts from a blank transparent canvas; any other type starts from the
            // given background, resized to the canvas.
            if (getBackgroundInfo().getImageType() == 1) {
                // Adding 0.5 before the int cast rounds to the nearest pixel: 719.6 gives 720.
                bitmap = Bitmap.createBitmap((int) (layerView.getRealWith() + .5f), (int) (layerView.getRealHeight() + .5f), Bitmap.Config.ARGB_8888);
            } else {
                Bitmap copyBackground = Bitmap.createBitmap(background).copy(Bitmap.Config.ARGB_8888, true);
                bitmap = BitmapUtils.resize(copyBackground, (int) (layerView.getRealWith() + .5f), (int) (layerView.getRealHeight() + .5f));
            }

            Bitmap newBimap = bitmap;
            Canvas canvas = new Canvas(newBimap);
            List<LayerItem> items = getLayerItems();
            // Unselected layers are drawn first, in list order, so later items cover earlier ones.
            for (int i = 0; i < items.size(); i++) {
                if (getSelectedIndex() != i) {
                    Bitmap itemBitmap = items.get(i).bitmap;
                    Matrix itemImageMatrix = items.get(i).matrix;
                    if (itemBitmap != null) {
                        if (itemImageMatrix != null) {
                            canvas.drawBitmap(itemBitmap, itemImageMatrix, null);
                        }
                    }
                }
            }

            // The selected layer is drawn last so it ends on top. If the selected index is not a
            // position in the list, get throws and the catch returns an empty string.
            Bitmap itemBitmap = items.get(getSelectedIndex()).bitmap;
            Matrix itemImageMatrix = items.get(getSelectedIndex()).matrix;
            if (itemBitmap != null) {
                if (itemImageMatrix != null) {
                    canvas.drawBitmap(itemBitmap, itemImageMatrix, null);
                }
            }
            String imagePath = System.currentTimeMillis() + ".webp";
            File tempSynthesisFile = new File(tempEditPathFile, imagePath);
            //存到本地
            BitmapUtils.saveBitmap(newBimap, tempSynthesisFile.getAbsolutePath(), Bitmap.CompressFormat.WEBP);

            return tempSynthesisFile.getAbsolutePath();
        } catch (Exception e) {
            Log.d("Editor>>>>>", String.valueOf(e.getMessage()));
            return "";
        }
    }

    /**
     * Draws every layer in list order over a resized copy of the background. No file is saved and
     * exceptions are not caught.
     */
    public Bitmap synthesiss(Bitmap background) {
        Bitmap copyBackground = Bitmap.createBitmap(background).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap bitmap = BitmapUtils.resize(copyBackground, (int) (layerView.getRealWith() + .5f), (int) (layerView.getRealHeight() + .5f));
        Canvas canvas = new Canvas(bitmap);
        List<LayerItem> items = getLayerItems();
        for (LayerItem item : items) {
            Bitmap resource = item.bitmap;
            Matrix matrix = item.matrix;
            if (resource != null) {
                if (matrix != null) {
                    canvas.drawBitmap(resource, matrix, null);
                }
            }
        }
        return bitmap;
    }


    /**
     * Uses the currently displayed background bitmap, so any edit effects on it are included.
     */
    public Bitmap synthesisBackground() {
        Bitmap copyBackground = Bitmap.createBitmap(getBackgroundBitmap()).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap bitmap = BitmapUtils.resize(copyBackground, (int) (layerView.getRealWith() + .5f), (int) (layerView.getRealHeight() + .5f));
        Canvas canvas = new Canvas(bitmap);
        List<LayerItem> items = getLayerItems();
        for (int i = 0; i < items.size(); i++) {
            // Composes the background with every layer except the selected one.
            if (i != getSelectedIndex()) {
                LayerItem item = items.get(i);
                Bitmap resource = item.bitmap;
                Matrix matrix = item.matrix;
                if (resource != null) {
                    if (matrix != null) {
                        canvas.drawBitmap(resource, matrix, null);
                    }
                }
            }
        }
        return bitmap;
    }

    public void setBackgroundImageName(String imageName) {
        backgroundImageView.setBackgroundImageName(imageName);
    }

    public void setBackgroundInfo(SecondaryBackgroundInfo backgroundInfo) {
        backgroundImageView.setBackgroundInfo(backgroundInfo);
    }

    public void setBackgroundInfo(String jsonRamRect) {
        backgroundImageView.setBackgroundInfo(new SecondaryBackgroundInfo(jsonRamRect));
    }

    public SecondaryBackgroundInfo getBackgroundInfo() {
        return backgroundImageView.getBackgroundInfo();
    }

    public String getBackgroundImageName() {
        return backgroundImageView.getBackgroundImageName();
    }

    /**
     * Nested posts run the runnable only after both the background view's and the layer view's
     * queued work.
     */
    public void post(Runnable runnable) {
        backgroundImageView.post(() -> layerView.post(runnable));
    }


    /**
     * Items 0 and 1 are never removed; if either is the selected index, nothing is removed at all.
     * The walk runs from the last item down so removals do not shift the items still to visit.
     * With five items and index 3, items 4 and 2 are removed and recorded under those keys.
     * deleteItems is cleared first, so only the latest call can be restored.
     */
    public void keepSelected(int indexs) {
        deleteItems.clear();
        if (indexs == 0 || indexs == 1) {
            return;
        }
        for (int i = getLayerItems().size() - 1; i > 1; i--) {
            if (indexs == i) {
                continue;
            }
            deleteItems.put(i, getLayerItems().get(i));
            layerView.removeItem(getLayerItems().get(i));
        }
    }

    public void restoreItems() {
        if (deleteItems.isEmpty()) {
            return;
        }
        // deleteItems is a HashMap with no ordering; the TreeMap sorts the keys ascending (keys 4,
        // 2 are handed back as 2, then 4), so lower positions are filled before higher ones are
        // re-added.
        Map<Integer, LayerItem> treeMap = new TreeMap<>((o1, o2) -> o1.compareTo(o2));
        for (Map.Entry<Integer, LayerItem> entry : deleteItems.entrySet()) {
            treeMap.put(entry.getKey(), entry.getValue());

        }
        Set<Integer> keys = treeMap.keySet();
        for (Integer key : keys) {
            layerView.addItem(treeMap.get(key), key);
        }
        layerView.invalidate();
        setTabEnable(true);
    }

    /**
     * Removes the same items keepSelected would, but records nothing, so restoreItems cannot bring
     * them back. It reads the selection through the shared static instance.
     */
    public void removeCopies() {
        int indexs = editor.getSelectedIndex();
        if (indexs == 0 || indexs == 1) {
            return;
        }
        for (int i = getLayerItems().size() - 1; i > 1; i--) {
            if (indexs == i) {
                continue;
            }
            layerView.removeItem(getLayerItems().get(i));
        }
    }


    /**
     * TabLayout's first child is the strip holding one view per tab; only clickability changes,
     * not appearance. bindTabLayout must have run first, because tabLayout is read directly.
     */
    public void setTabEnable(boolean is) {
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tabView = strip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(is);
            }
        }
    }

    public void setLock(boolean isLock) {
        layerView.setLock(isLock);
    }

    public boolean isLock() {
        return layerView.isLock();
    }

    public void resetBackgroundEditEffect() {
        backgroundImageView.resetEditEffect();
    }

    /**
     * The body bitmap is whitened and dilated by 10 into a mask, the source background is resized
     * to the canvas size, and inpaint fills the masked region. The result goes to the observer
     * through onNext; an exception thrown inside create is passed to its onError.
     */
    public void backgroundFix(ActivityBoundObserver<Bitmap> activityBoundObserver) {
        RxUtils.subscribeIoMain(Observable.create((ObservableOnSubscribe<Bitmap>) e -> {
            CGEFaceTracker faceTracker = CGEFaceTracker.createFaceTracker();
            Bitmap bitmap;
            try {
                Bitmap bodyBitmap = getBodyImage();
                Bitmap bigBodyBitmap = BitmapUtils.applyColorFilter(bodyBitmap, Color.WHITE);
                Bitmap maskBitmap = Bitmap.createBitmap(bigBodyBitmap.getWidth(), bigBodyBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                faceTracker.dilation(bigBodyBitmap, maskBitmap, 10);
                Bitmap resize = BitmapUtils.resize(backgroundImageView.getSourceBitmap(), (int) (layerView.getRealWith() + 0.5f), (int) (layerView.getRealHeight() + 0.5f));
                bitmap = faceTracker.inpaint(resize, maskBitmap);
            } finally {
                // Released after inpaint has produced its result, or after any earlier step fails.
                faceTracker.release();
            }
            e.onNext(bitmap);
        }), activityBoundObserver);
    }

    /**
     * The bubble offset is a dimension resource in pixels. With location (100, 200, 300, 600),
     * bubble 50 and canvas height 800, offX = 300 - 100 - 50 = 150 and offY = 600 - 200 - 800 - 50
     * = -450.
     */
    public void showFixAnime(Rect location) {
        window = new FixAnimeWindow(activity, R.layout.window_background_fix_anime);
        float bubble = App.getInstance().getResources().getDimension(R.dimen.x50);
        float offX = location.right - location.width() / 2.0f - bubble;
        float offY = location.bottom - location.height() / 2.0f - layerView.getRealHeight() - bubble;
        window.showAt(layerView, (int) (offX + 0.5f), (int) (offY + 0.5f));
        window.startProgress();
    }

    public void hideFixAnime() {
        // Skipped when the window was never shown or is already dismissed, or when the host
        // activity is finishing.
        if (window != null && window.isShowing() && !activity.isFinishing()) {
            window.stopProgress();
            window.showProgress(100);
            window.dismiss();
        }
    }

    /**
     * Measures from getImageMatrix like setBackgroundImage(Bitmap) and resizes the layer view to
     * match; it does nothing if either view is missing.
     */
    private void layout() {
        if (backgroundImageView == null || layerView == null) {
            return;
        }
        backgroundImageView.post(() -> {
            Matrix matrix = backgroundImageView.getImageMatrix();
            float[] value = new float[9];
            matrix.getValues(value);
            Rect bounds = backgroundImageView.getDrawable().getBounds();
            float realWith = value[Matrix.MSCALE_X] * (float) bounds.width();
            float realHeight = value[Matrix.MSCALE_Y] * (float) bounds.height();
            layerView.setRealWith(realWith);
            layerView.setRealHeight(realHeight);
            updateUI();
            layerView.getLayoutParams().width = (int) realWith;
            layerView.getLayoutParams().height = (int) realHeight;
            layerView.requestLayout();
        });
    }

}
