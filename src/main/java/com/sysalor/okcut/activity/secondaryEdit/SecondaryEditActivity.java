/*
 * Hosts a second editing screen for a cut-out image. loadImages decodes the selected images and a
 * background and hands them to an Editor bound to the edit frame. A horizontal tool list opens
 * sub-editor activities for result. A shared busy flag and the editor's lock let only one tool
 * transition run at a time, and onActivityResult releases them. The done button applies the chosen
 * background, builds the final image off the main thread and opens ShareActivity. A billing helper
 * and a save dialog let the cut bitmap in the app's files directory be stored as a PNG material,
 * paid for either by a free count kept in preferences or by a purchase.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.adapter.secondaryEdit.SecondaryEditAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.EditBean;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.SecondaryBackgroundInfo;
import com.sysalor.okcut.dialog.SecondEditSaveMaterialDialog;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.google.BillingHelper;
import com.sysalor.okcut.interfaces.InitListener;
import com.sysalor.okcut.layers.LayerView;
import com.sysalor.okcut.layers.ZoomLayerImageView;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.rx.RxUtils;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.DeviceUtils;
import com.sysalor.okcut.util.ExifUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.ThreadPoolUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.SmileyLoadingView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import debug.log.Logger;

public class SecondaryEditActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    AutomatiColorImageView ivBack;
    @BindView(R.id.iv_done)
    AppCompatImageView ivDone;
    @BindView(R.id.iv_add)
    AppCompatImageView ivAdd;
    @BindView(R.id.iv_add_dot)
    AppCompatImageView ivAddDot;
    @BindView(R.id.rv_edit_list)
    RecyclerView rvEditList;
    @BindView(R.id.iv_default)
    AppCompatImageView ivDefault;
    @BindView(R.id.tv_center)
    AppCompatTextView tvCenter;
    @BindView(R.id.fl_edit)
    FrameLayout flEdit;
    @BindView(R.id.fl_loading)
    FrameLayout flLoading;
    @BindView(R.id.slv_loading)
    SmileyLoadingView slvLoading;
    /**
     * Each setup method inserts the layer TabLayout into this container at child index 0, so the
     * tabs come first in its child order.
     */
    @BindView(R.id.fl_layers)
    ConstraintLayout clLayers;

    /**
     * Set once by whichever setup method loadImages picks. It is the editor's own tab layout in
     * single-layer mode, or one inflated from layout_layer_tabs in the layered modes.
     */
    private TabLayout layerTabs;
    /**
     * Only setupSingleLayerTab assigns this field and layerView; in the layered modes they stay
     * null.
     */
    ZoomLayerImageView backgroundImageView;
    LayerView layerView;
    private SecondaryEditAdapter editAdapter;
    private Editor editor;
    private BillingHelper billingHelper;
    private SecondEditSaveMaterialDialog saveDialog;
    /**
     * Holds the subscription made by the done button. onDestroy clears it so that a pending
     * background-apply result is disposed with the screen.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * One name per tool. initEditList pairs entry i with editIcons[i], so this array may hold at
     * most as many entries as editIcons, six; a longer array makes that loop throw
     * ArrayIndexOutOfBoundsException.
     */
    @BindArray(R.array.edit_list)
    String[] editList;

    /**
     * The order must match the click switch in loadImages: 0 background, 1 filter, 2 edge editing,
     * 3 blur, 4 adjustment, 5 signature.
     */
    private final int[] editIcons = {
            R.drawable.ic_edit_background,
            R.drawable.ic_edit_filter,
            R.drawable.ic_edit_edge_editing,
            R.drawable.ic_edit_blur,
            R.drawable.ic_edit_adjustment,
            R.drawable.ic_edit_signature
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The editor is created and bound before loadImages, which calls into
        // it. loadImages creates editAdapter, which initEditList then fills, so swapping those two
        // calls would reach a null adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_edit);
        ButterKnife.bind(this);
        editor = Editor.create();
        editor.bind(this, flEdit);
        loadImages();
        initEditList();
        initBilling();
    }

    /**
     * When the helper reports readiness, the callback opens the buy dialog only if clickPosition
     * is 10001. For any other value the helper is just kept for purchases and activity results.
     */
    private void initBilling() {
        billingHelper = new BillingHelper(this, isReady -> {
            if (clickPosition == 10001) {
                showBuyDialog();
            }
        });
    }

    /**
     * Builds one visible EditBean per tool name. It then registers the layer-selection listener
     * that shows or hides tools according to the kind of layer selected.
     */
    private void initEditList() {
        List<EditBean> editBeanList = new ArrayList<>();
        for (int i = 0; i < editList.length; i++) {
            EditBean info = new EditBean();
            info.setName(editList[i]);
            info.setResId(editIcons[i]);
            info.setVisiable(true);
            editBeanList.add(info);
        }
        editAdapter.setNewData(editBeanList);
        // Row 0 (background) is not touched here and stays visible. Position 0 hides rows 1 to 4
        // and shows 5, so only background and signature remain. Position 1 and every other
        // position show blur and adjustment and hide filter, edge editing and signature. For
        // example, selecting position 3 leaves rows 0, 3 and 4 visible and also marks that item
        // selected and animates it.
        editor.setOnSelecterListener((position, item) -> {
            // Selection blocks tool clicks through busy until the delayed unlockEditing below
            // runs.
            busy = true;
            switch (position) {
                case 0:
                    // The first selection of the all or background item only sets its doAnime
                    // flag; later selections of it play the editor animation over that item.
                    if (item.doAnime()) {
                        editor.doAnime(editor.getAll());
                    } else {
                        item.setDoAnime(true);
                    }
                    editAdapter.getData().get(1).setVisiable(false);
                    editAdapter.getData().get(2).setVisiable(false);
                    editAdapter.getData().get(3).setVisiable(false);
                    editAdapter.getData().get(4).setVisiable(false);
                    editAdapter.getData().get(5).setVisiable(true);
                    AnalyticsTracker.trackEvent(typePrefix + "coverage_ALL");
                    break;
                case 1:
                    if (item.doAnime()) {
                        editor.doAnime(editor.getBackground());
                    } else {
                        item.setDoAnime(true);
                    }
                    editAdapter.getData().get(1).setVisiable(false);
                    editAdapter.getData().get(2).setVisiable(false);
                    editAdapter.getData().get(3).setVisiable(true);
                    editAdapter.getData().get(4).setVisiable(true);
                    editAdapter.getData().get(5).setVisiable(false);
                    AnalyticsTracker.trackEvent(typePrefix + "coverage_BG");
                    break;
                default:
                    item.setSelected(true);
                    editor.doAnime(item);
                    editAdapter.getData().get(1).setVisiable(false);
                    editAdapter.getData().get(2).setVisiable(false);
                    editAdapter.getData().get(3).setVisiable(true);
                    editAdapter.getData().get(4).setVisiable(true);
                    editAdapter.getData().get(5).setVisiable(false);
                    AnalyticsTracker.trackEvent(typePrefix + "coverage_BODY");
                    break;
            }
            // Only rows 1 to 5 are refreshed, since row 0's visibility never changes in this
            // listener.
            editAdapter.notifyItemChanged(1);
            editAdapter.notifyItemChanged(2);
            editAdapter.notifyItemChanged(3);
            editAdapter.notifyItemChanged(4);
            editAdapter.notifyItemChanged(5);
            // After 600 ms both busy and the editor lock are cleared, which gives the selection
            // animation that long before another tool can be opened.
            rvEditList.postDelayed(SecondaryEditActivity.this::unlockEditing, 600);
        });
    }

    /**
     * Clears both gates that the tool list click handler checks. It is reached from the 600 ms
     * post after a layer selection and from onActivityResult after a sub-editor returns.
     */
    private void unlockEditing() {
        busy = false;
        editor.setLock(false);
    }

    private void loadImages() {
        // Requires the "selected_images" extra to hold at least one image. The first one is the
        // main cut and any further ones become extra layers.
        ArrayList<GalleryImage> data = getIntent().getParcelableArrayListExtra("selected_images");
        Bitmap selectedBitmap = null;
        Bitmap backgroundBitmap = null;
        GalleryImage image = data.get(0);
        String imgPath = image.getPath();
        // An empty path means the image is a bundled resource, decoded through its resource id.
        if (TextUtils.isEmpty(imgPath)) {
            selectedBitmap = BitmapUtils.decodeSampledResource(context, image.getResId());
        } else {
            // A bitmap already held on the App instance is used instead of decoding the file;
            // onDestroy sets it back to null.
            if (App.getInstance().getBitmap() != null) {
                selectedBitmap = App.getInstance().getBitmap();
            } else {
                // The EXIF rotation is applied only when it is positive and the decode produced a
                // valid bitmap; for example, 90 turns the decoded bitmap a quarter turn.
                int rotation = ExifUtils.getExifRotation(imgPath);
                selectedBitmap = BitmapUtils.decodeSampledFile(this, imgPath);
                if (rotation > 0) {
                    if (BitmapUtils.isValidBitmap(selectedBitmap)) {
                        selectedBitmap = BitmapUtils.rotateBitmap(selectedBitmap, rotation, false);
                    }
                }
            }
        }

        String backgroundPath = image.getBackgroundPath();
        boolean isDefaultBg = false;
        // The cut's own backgroundPath is used, and marks isDefaultBg, unless a background was
        // chosen before the cut (local, e.g. a downloaded one for 10009). Otherwise the local path
        // is tried, and the stored secondary background is used when that path is empty or fails
        // to decode.
        if (!TextUtils.isEmpty(backgroundPath) && TextUtils.isEmpty(image.getLocal())) {
            backgroundBitmap = BitmapUtils.decodeSampledFile(this, backgroundPath);
            editor.setBackgroundInfo(backgroundPath);
            isDefaultBg = true;
        } else {
            String local = image.getLocal();
            if (!TextUtils.isEmpty(local)) {
                backgroundBitmap = BitmapUtils.decodeSampledFile(context, local);
                editor.setBackgroundInfo(local);
            }
            // fall back to a stored background when the local one could not be loaded
            if (!BitmapUtils.isBitmapValid(backgroundBitmap)) {
                SecondaryBackgroundInfo info = MaterialFileManager.getSecondaryBackgroundInfo(context);
                backgroundBitmap = info.getBitmap();
                editor.setBackgroundInfo(info);
            }
        }
        // ivDefault first shows the plain background; the tool launchers later replace it with a
        // composited preview.
        setBackgroundPreview(backgroundBitmap);
        // The release flag chooses the layout. If set, a default background from the cut gets the
        // tabs-with-body setup and any other background gets plain layer tabs. If not set, a
        // single fixed-size tab strip is used.
        if (editor.isNeedRelease()) {
            if (isDefaultBg) {
                setupLayerTabsWithBody(selectedBitmap, backgroundBitmap, true);
            } else {
                setupLayerTabs(selectedBitmap, backgroundBitmap);
            }
        } else {
            setupSingleLayerTab(selectedBitmap, backgroundBitmap);
        }
        // The preview is hidden once the layers are set up; each tool launcher shows it again just
        // before its transition.
        ivDefault.setVisibility(View.GONE);
        // The flag is set only after the check above, so that check sees the value the Editor held
        // when this screen started loading.
        editor.setNeedRelease(true);

        // every further selected image becomes an extra layer
        if (data.size() > 1) {
            for (int i = 1; i < data.size(); i++) {
                Bitmap sub = null;
                // A positive resource id wins over a path. If neither is present, sub stays null
                // and null is what addItem receives.
                if (data.get(i).getResId() > 0) {
                    sub = BitmapUtils.decodeSampledResource(this, data.get(i).getResId());
                } else {
                    if (!TextUtils.isEmpty(data.get(i).getPath())) {
                        sub = BitmapUtils.decodeSampledFile(this, data.get(i).getPath());
                    }
                }
                // The bitmap is copied to a local that is never reassigned, so the lambda below
                // can capture it.
                Bitmap bg = sub;
                // Each extra layer is posted to the layer view. Posts run in posting order, so
                // these follow the foreground item that the layered setup methods posted earlier.
                editor.getLayerView().post(() -> addImageItem(bg));
            }
        }
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Created empty; initEditList supplies the rows right after loadImages returns.
        editAdapter = new SecondaryEditAdapter(null);
        editAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            // A click is ignored while busy or while the editor is locked. Otherwise both are set
            // and the tabs disabled. Each opener clears busy after its delay, and onActivityResult
            // clears the lock and re-enables the tabs.
            if (busy || editor.isLock()) {
                return;
            }
            busy = true;
            editor.setLock(true);
            editor.setTabEnable(false);
            switch (position) {
                case 0:
                    AnalyticsTracker.trackEvent(typePrefix + "background");
                    openBackgroundEditor();
                    break;
                case 1:
                    AnalyticsTracker.trackEvent(typePrefix + "filter");
                    openFilterEditor();
                    break;
                case 2:
                    AnalyticsTracker.trackEvent(typePrefix + "edgeEditing");
                    openEdgeEditor();
                    break;
                case 3:
                    AnalyticsTracker.trackEvent(typePrefix + "blur");
                    openBlurEditor();
                    break;
                case 4:
                    AnalyticsTracker.trackEvent(typePrefix + "adjust");
                    openAdjustEditor();
                    break;
                case 5:
                    AnalyticsTracker.trackEvent(typePrefix + "signature");
                    openSignatureEditor();
                    break;
            }
        });
        rvEditList.setLayoutManager(layoutManager);
        editAdapter.bindToRecyclerView(rvEditList);
    }

    /**
     * Adds a bitmap as a new layer item with the flag set to true; used for the extra images in
     * loadImages.
     */
    private void addImageItem(Bitmap bg) {
        editor.addItem(bg, true);
    }

    /**
     * A single gate shared by tool clicks, layer selection, the album, the regather flow and
     * export. Export checks and sets it inside emitExportResult and clears it in onSaveSuccess or
     * onError.
     */
    private boolean busy = false;

    /**
     * Reuses the editor's own tab layout at a fixed x270 by x50 size. The foreground replaces the
     * existing layer item through updateItem instead of being added as a new one.
     */
    private void setupSingleLayerTab(Bitmap foreground, Bitmap background) {
        layerTabs = editor.getTabLayout();
        ConstraintLayout.LayoutParams clp = new ConstraintLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.x270),
                (int) getResources().getDimension(R.dimen.x50));
        layerTabs.setLayoutParams(clp);
        editor.unBind(layerTabs);
        clLayers.addView(layerTabs, 0);
        editor.bindTabLayout(layerTabs);
        backgroundImageView = editor.getBackgroundImageView();
        layerView = editor.getLayerView();
        layerView.updateItem(foreground);
        // The done button stays ignored until this callback sets backgroundReady.
        editor.setBackgroundImage(background, (InitListener) isSuccess -> backgroundReady = true);
    }

    /**
     * Checked by iv_done. Any of the three setup methods sets it from its background callback.
     */
    boolean backgroundReady = false;

    /**
     * Inflates a full-height tab strip. The all tab and the background tab are added in the same
     * order to the editor's list and to the TabLayout, so tab indices 0 and 1 line up with
     * positions 0 and 1 in the selection listener.
     */
    private void setupLayerTabs(Bitmap foreground, Bitmap background) {
        layerTabs = (TabLayout) LayoutInflater.from(this).inflate(R.layout.layout_layer_tabs, null);
        ConstraintLayout.LayoutParams clp = new ConstraintLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.x270),
                ViewGroup.LayoutParams.MATCH_PARENT);
        layerTabs.setLayoutParams(clp);
        editor.unBind(layerTabs);
        clLayers.addView(layerTabs, 0);
        editor.bindTabLayout(layerTabs);
        List<TabLayout.Tab> tabs = editor.getTabs();
        TabLayout.Tab allTab = layerTabs.newTab().setText(R.string.layer_all);
        TabLayout.Tab bgTab = layerTabs.newTab().setText(R.string.layer_bg);
        tabs.add(allTab);
        tabs.add(bgTab);
        layerTabs.addTab(allTab);
        layerTabs.addTab(bgTab);
        editor.setBackgroundImage(background, (InitListener) isSuccess -> backgroundReady = true);
        // The foreground is added on a post, which runs after this method and the rest of onCreate
        // have returned.
        editor.getLayerView().post(() -> addBitmapItem(foreground));
    }

    /**
     * The second argument to addItem is false only when clickPosition is 10004, and true
     * otherwise.
     */
    private void addBitmapItem(Bitmap bitmap) {
        if (clickPosition == 10004) {
            editor.addItem(bitmap, false);
        } else {
            editor.addItem(bitmap, true);
        }
    }

    /**
     * Works like setupLayerTabs. It also pins the tabs' start edge to the parent, hands the
     * foreground to the editor as the body image, and passes releaseMemory on to addItem.
     */
    private void setupLayerTabsWithBody(Bitmap foreground, Bitmap background, boolean releaseMemory) {
        layerTabs = (TabLayout) LayoutInflater.from(this).inflate(R.layout.layout_layer_tabs, null);
        ConstraintLayout.LayoutParams clp = new ConstraintLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.x270),
                ViewGroup.LayoutParams.MATCH_PARENT);
        layerTabs.setLayoutParams(clp);
        editor.unBind(layerTabs);
        clLayers.addView(layerTabs, 0);
        // The ConstraintSet is cloned from the current layout, so applying it changes only the
        // start connection added here and keeps every other constraint.
        ConstraintSet set = new ConstraintSet();
        set.clone(clLayers);
        set.connect(layerTabs.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.applyTo(clLayers);
        editor.bindTabLayout(layerTabs);
        List<TabLayout.Tab> tabs = editor.getTabs();
        TabLayout.Tab allTab = layerTabs.newTab().setText(R.string.layer_all);
        TabLayout.Tab bgTab = layerTabs.newTab().setText(R.string.layer_bg);
        tabs.add(allTab);
        tabs.add(bgTab);
        layerTabs.addTab(allTab);
        layerTabs.addTab(bgTab);
        editor.setBackgroundImage(background, (InitListener) isSuccess -> backgroundReady = true);
        // The body image is set at once, before the posted addItem below adds the same bitmap as a
        // layer.
        editor.setBodyImage(foreground);
        editor.getLayerView().post(() -> addBitmapItemWithFlag(foreground, releaseMemory));
    }

    /**
     * The same clickPosition 10004 rule as addBitmapItem, with the releaseMemory flag passed
     * through.
     */
    private void addBitmapItemWithFlag(Bitmap foreground, boolean releaseMemory) {
        if (clickPosition == 10004) {
            editor.addItem(foreground, false, releaseMemory);
        } else {
            editor.addItem(foreground, true, releaseMemory);
        }
    }

    /**
     * The iv_add_dot case does nothing; that view only signals that a material was saved and is
     * hidden when iv_add is tapped.
     */
    @OnClick({R.id.iv_back, R.id.iv_done, R.id.iv_add, R.id.iv_add_dot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_done:
                if (!backgroundReady) {
                    return;
                }
                // Done is disabled and the spinner shown. The error branch and the background
                // branch below restore them, and on the export path onSaveSuccess or onError
                // restores them.
                ivDone.setEnabled(false);
                flLoading.setVisibility(View.VISIBLE);
                slvLoading.start();
                // Export starts only when the background is applied and the app is in the
                // foreground. If the app has gone to the background, the UI is restored so the
                // user can tap done again.
                disposables.add(MaterialFileManager.applySecondaryBackground(context, editor.getBackgroundInfo())
                        .compose(RxTransformers.<Boolean>ioMainSingle())
                        .subscribe(success -> {
                            if (!DeviceUtils.isAppInBackground(App.getInstance())) {
                                exportAndShare();
                            } else {
                                flLoading.setVisibility(View.GONE);
                                slvLoading.stop();
                                ivDone.setEnabled(true);
                            }
                        }, throwable -> {
                            flLoading.setVisibility(View.GONE);
                            slvLoading.stop();
                            ivDone.setEnabled(true);
                        }));
                break;
            case R.id.iv_add:
                // Opens the album under request 10007 and hides the dot that showAddDot reveals
                // after a material is saved.
                AnalyticsTracker.trackEvent(typePrefix + "addStickers");
                openAlbum();
                ViewUtils.gone(ivAddDot);
                break;
            case R.id.iv_add_dot:
                break;
        }
    }

    /**
     * Passes the launch context on, and builds a shared-element transition on flEdit named
     * "secondary_edit". The current composition is then drawn onto ivDefault, which is shown after
     * 300 ms just before the sub-editor starts.
     */
    private void openBackgroundEditor() {
        Intent intent = new Intent(this, SecondaryEditBackgroundActivity.class);
        intent.putExtra("from_action", fromAction);
        intent.putExtra("intent_click_position", clickPosition);
        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, flEdit, "secondary_edit").toBundle();
        // synthesiss composites the layers over the background bitmap, and the result becomes the
        // still preview for the transition.
        Bitmap bitmap = editor.synthesiss(editor.getBackgroundBitmap());
        setBackgroundPreview(bitmap);
        ivDefault.postDelayed(() -> {
            ivDefault.setVisibility(View.VISIBLE);
            // Request codes are 10000 for background and edge, 10001 filter, 10003 blur, 10005
            // adjust and 10006 signature. None has its own branch in onActivityResult; any result
            // releases the editor lock and re-enables the tabs there, and an OK result also
            // rebinds the editor.
            ActivityCompat.startActivityForResult(this, intent, 10000, options);
            busy = false;
        }, 300);
    }

    /**
     * Follows the same steps as openBackgroundEditor with the filter editor; the only difference
     * is its request code.
     */
    private void openFilterEditor() {
        Intent intent = new Intent(this, SecondaryEditFilterActivity.class);
        intent.putExtra("from_action", fromAction);
        intent.putExtra("intent_click_position", clickPosition);
        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, flEdit, "secondary_edit").toBundle();
        Bitmap bitmap = editor.synthesiss(editor.getBackgroundBitmap());
        setBackgroundPreview(bitmap);
        ivDefault.postDelayed(() -> {
            ivDefault.setVisibility(View.VISIBLE);
            ActivityCompat.startActivityForResult(this, intent, 10001, options);
            busy = false;
        }, 300);
    }

    /**
     * Differs from the other launchers: it sends no extras, does not refresh the preview bitmap,
     * and waits only 100 ms. It shares its request code with the background editor.
     */
    private void openEdgeEditor() {
        Intent intent = new Intent(this, SecondaryEditEdgeActivity.class);
        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, flEdit, "secondary_edit").toBundle();
        ivDefault.postDelayed(() -> {
            ivDefault.setVisibility(View.VISIBLE);
            ActivityCompat.startActivityForResult(this, intent, 10000, options);
            busy = false;
        }, 100);
    }


    /**
     * The preview is refreshed as in the background launcher, but no extras are sent.
     */
    private void openBlurEditor() {
        Intent intent = new Intent(this, SecondaryEditBlurActivity.class);
        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, flEdit, "secondary_edit").toBundle();
        Bitmap bitmap = editor.synthesiss(editor.getBackgroundBitmap());
        setBackgroundPreview(bitmap);
        ivDefault.postDelayed(() -> {
            ivDefault.setVisibility(View.VISIBLE);
            ActivityCompat.startActivityForResult(this, intent, 10003, options);
            busy = false;
        }, 300);
    }

    private void openAdjustEditor() {
        Intent intent = new Intent(this, SecondaryEditAdjustActivity.class);
        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, flEdit, "secondary_edit").toBundle();
        Bitmap bitmap = editor.synthesiss(editor.getBackgroundBitmap());
        setBackgroundPreview(bitmap);
        ivDefault.postDelayed(() -> {
            ivDefault.setVisibility(View.VISIBLE);
            ActivityCompat.startActivityForResult(this, intent, 10005, options);
            busy = false;
        }, 300);
    }

    /**
     * Before compositing, the first layer item's doAnime is cleared and tab 0 is selected. If that
     * selection reaches the listener as position 0, it only sets doAnime back to true instead of
     * playing the animation. The delay here is 500 ms.
     */
    private void openSignatureEditor() {
        Intent intent = new Intent(this, SecondaryEditSignatureActivity.class);
        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, flEdit, "secondary_edit").toBundle();
        editor.getLayerItems().get(0).setDoAnime(false);
        editor.getTabLayout().getTabAt(0).select();
        Bitmap bitmap = editor.synthesiss(editor.getBackgroundBitmap());
        setBackgroundPreview(bitmap);
        ivDefault.postDelayed(() -> {
            ivDefault.setVisibility(View.VISIBLE);
            ActivityCompat.startActivityForResult(this, intent, 10006, options);
            busy = false;
        }, 500);
    }

    public void setBackgroundPreview(Bitmap bitmap) {
        ivDefault.setImageBitmap(bitmap);
    }

    /**
     * The composite is built in emitExportResult and its path goes to onSaveSuccess. An empty path
     * only restores the UI. Otherwise a destination under MagiCut/MyWorks on external storage,
     * with the same file name, is handed to ShareActivity along with the source path.
     */
    private void exportAndShare() {
        AnalyticsTracker.trackEvent(typePrefix + "export");
        RxUtils.subscribeIoMain(Observable.create(this::emitExportResult),
                new ActivityBoundObserver<String>(this) {
                    @Override
                    public void onNext(String s) {
                        onSaveSuccess(s);
                    }

                    public void onSaveSuccess(String imgPath) {
                        flLoading.setVisibility(View.GONE);
                        slvLoading.stop();
                        if (TextUtils.isEmpty(imgPath)) {
                            busy = false;
                            ivDone.setEnabled(true);
                            return;
                        }
                        String name = MaterialFileManager.getFileName(imgPath);
                        File worksDir = new File(Environment.getExternalStorageDirectory() + File.separator
                                + "MagiCut" + File.separator + "MyWorks");
                        if (!worksDir.exists()) {
                            worksDir.mkdirs();
                        }
                        // The destination is the works folder joined with whatever name
                        // getFileName returns for the exported path.
                        String destPath = worksDir.getAbsolutePath() + File.separator + name;
                        ShareActivity.start(context, imgPath, destPath, clickPosition);
                        busy = false;
                        ivDone.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable t) {
                        flLoading.setVisibility(View.GONE);
                        slvLoading.stop();
                        busy = false;
                        ivDone.setEnabled(true);
                    }
                });
    }

    /**
     * If busy is already set, nothing is emitted and the observer gets no onNext. The spinner and
     * done button are therefore restored here on the UI thread, because onSaveSuccess will not
     * run.
     */
    private void emitExportResult(ObservableEmitter e) throws Exception {
        if (busy) {
            runOnUiThread(() -> {
                flLoading.setVisibility(View.GONE);
                slvLoading.stop();
                ivDone.setEnabled(true);
            });
            return;
        }
        // busy is held from here until onSaveSuccess or onError clears it, which blocks tool
        // clicks during synthesis.
        busy = true;
        e.onNext(synthesizeImage());
    }

    /**
     * busy is set and cleared around the launch itself. The picked images arrive in
     * onActivityResult under 10007 and are added as new layers.
     */
    private void openAlbum() {
        if (busy) {
            return;
        }
        busy = true;
        SecondaryEditAlbumActivity.startForResult(activity, 10007);
        busy = false;
    }

    // reopens the gallery so the body image can be cut out again
    public void initTypePrefix() {
        // Removes the editor's copies first, then opens the gallery with 10008 as both the
        // click-position extra and the request code. The case 10008 in onActivityResult then
        // replaces the current layer item.
        if (busy) {
            return;
        }
        busy = true;
        editor.removeCopies();
        Intent intent = new Intent();
        intent.putExtra("intent_click_position", 10008);
        SecondaryEditGalleryActivity.launchForResult(activity, intent, 10008);
        busy = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing results are consumed first. When the helper handles one, none of the lock,
        // rebind or request handling below runs.
        if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Sub-editor request codes release the editor lock and re-enable the tabs whatever the
        // result code, so a cancelled tool does not leave the screen locked.
        if (requestCode == 10000 || requestCode == 10001 || requestCode == 10003
                || requestCode == 10005 || requestCode == 10006) {
            unlockEditing();
            editor.setTabEnable(true);
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // The editor is rebound with ivDefault only on an OK result, after any sub-editor or
        // picker.
        editor.bind(this, flEdit, ivDefault);
        // A "back_cutout" flag reopens the gallery; the switch below still runs for the same
        // request code.
        if (data != null && data.getBooleanExtra("back_cutout", false)) {
            initTypePrefix();
        }
        switch (requestCode) {
            // Request 20000 carries a "payed" flag. Only when the save dialog is attached is it
            // retitled, dismissed and a material save queued.
            case 20000:
                if (data == null) {
                    return;
                }
                boolean isPayed = data.getBooleanExtra("payed", false);
                if (isPayed) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(SecondEditSaveMaterialDialog.TAG);
                    if (fragment != null && fragment.isAdded()) {
                        saveDialog.setTitle(getString(R.string.buy_1));
                        saveDialog.dismiss();
                        ThreadPoolUtils.execute(this::saveMaterialAsync);
                    }
                }
                break;
            case 10007: {
                if (data == null) {
                    return;
                }
                List<GalleryImage> selectedImages = data.getParcelableArrayListExtra("selected_images");
                if (!ListCheckUtils.isNotEmpty(selectedImages)) {
                    return;
                }
                // Each image is decoded from its resource id if that is positive, otherwise from
                // its path. One with neither is passed to addItem as null.
                for (GalleryImage image : selectedImages) {
                    Bitmap bitmap = null;
                    if (image.getResId() > 0) {
                        bitmap = BitmapUtils.decodeSampledResource(this, image.getResId());
                    } else {
                        if (!TextUtils.isEmpty(image.getPath())) {
                            bitmap = BitmapUtils.decodeSampledFile(this, image.getPath());
                        }
                    }
                    editor.addItem(bitmap, true);
                }
                editor.setTabEnable(true);
            }
            break;
            case 10008: {
                if (data == null) {
                    return;
                }
                List<GalleryImage> selectedImages = data.getParcelableArrayListExtra("selected_images");
                if (!ListCheckUtils.isNotEmpty(selectedImages)) {
                    return;
                }

                // Only the first selected image is used. It replaces the current layer item
                // through updateItem(bitmap, true), and any further images are ignored.
                for (int i = 0; i < selectedImages.size(); i++) {
                    if (i == 0) {
                        Bitmap bitmap = null;
                        GalleryImage item = selectedImages.get(0);
                        if (item.getResId() > 0) {
                            bitmap = BitmapUtils.decodeSampledResource(this, item.getResId());
                            editor.getLayerView().updateItem(bitmap, true);
                        } else {
                            if (!TextUtils.isEmpty(item.getPath())) {
                                bitmap = BitmapUtils.decodeSampledFile(this, item.getPath());
                                editor.getLayerView().updateItem(bitmap, true);
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the App bitmap makes the next loadImages decode the file instead of reusing
        // this one. The disposables are cleared before super.onDestroy.
        App.getInstance().setBitmap(null);
        editor.release();
        if (billingHelper != null) {
            billingHelper.release();
        }
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroy();
    }

    /**
     * Returns the path of the composited image. onSaveSuccess treats an empty result as failure.
     */
    private String synthesizeImage() {
        return editor.synthesis(editor.getBackgroundBitmap());
    }

    /**
     * The title reflects purchase state and free saves left. For example, a stored count of 2
     * gives 5, which shows buy_2 with "5". A stored count of 7 or more gives 0 or less, which
     * shows buy_3.
     */
    private void showBuyDialog() {
        String title = null;
        if (app.hasPurchase()) {
            title = getString(R.string.buy_1);
        } else {
            // free material saves left out of 7
            int count = 7 - PrefUtils.getInt("semi_finished_count", 0);
            if (count > 0 && count <= 7) {
                title = getString(R.string.buy_2, count + "");
            } else {
                title = getString(R.string.buy_3);
            }
        }
        saveDialog = new SecondEditSaveMaterialDialog();
        Bundle args = new Bundle();
        // The dialog is pointed at the same cut bitmap file that saveMaterialFile decodes when a
        // save goes ahead.
        args.putString("imagePath", getFilesDir() + "/picturecut/cutedbmp");
        args.putString("title", title);
        saveDialog.setArguments(args);
        saveDialog.setOnConfirmListener(this::onBuyDialogConfirmed);
        saveDialog.show(getSupportFragmentManager(), SecondEditSaveMaterialDialog.TAG);
    }

    /**
     * There are three outcomes. A purchased app saves and dismisses. With free saves left, the
     * count is incremented, then the app saves and dismisses. With none left, an in-app purchase
     * of "semi_finished_vacancy" is started, and billingListener handles its result.
     */
    private void onBuyDialogConfirmed() {
        if (app.hasPurchase()) {
            RxUtils.subscribeIoMain(Observable.create(this::emitPurchaseSuccess),
                    new ActivityBoundObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            onPurchaseResult(aBoolean);
                        }

                        public void onPurchaseResult(boolean success) {
                            if (success) {
                                saveDialog.dismiss();
                            }
                        }
                    });
        } else {
            int count = 7 - PrefUtils.getInt("semi_finished_count", 0);
            if (count > 0 && count <= 7) {
                if (!app.hasPurchase()) {
                    RxUtils.subscribeIoMain(Observable.create(this::emitSemiFinishedPurchase),
                            new ActivityBoundObserver<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {
                                    onPurchaseResult(aBoolean);
                                }

                                public void onPurchaseResult(boolean success) {
                                    if (success) {
                                        saveDialog.dismiss();
                                    }
                                }
                            });
                } else {
                    billingHelper.purchase("semi_finished_vacancy", "inapp", billingListener);
                }
            } else {
                billingHelper.purchase("semi_finished_vacancy", "inapp", billingListener);
            }
        }
    }

    /**
     * The save is only queued on the thread pool, so true is emitted and the dialog dismissed
     * before the file is written.
     */
    private void emitPurchaseSuccess(ObservableEmitter e) throws Exception {
        saveMaterialAsync();
        e.onNext(true);
    }

    /**
     * The count is incremented and stored before the save runs. For example, a stored 3 becomes 4,
     * and the next dialog shows 3 saves left.
     */
    private void emitSemiFinishedPurchase(ObservableEmitter e) throws Exception {
        int count = PrefUtils.getInt("semi_finished_count", 0);
        PrefUtils.saveInt("semi_finished_count", ++count);
        saveMaterialAsync();
        e.onNext(true);
    }

    /**
     * Runs saveMaterialFile on the thread pool, off the UI thread.
     */
    private void saveMaterialAsync() {
        ThreadPoolUtils.execute(this::saveMaterialFile);
    }

    /**
     * Decodes the cut bitmap from the files directory and, if it is valid, writes it as a PNG
     * under MagiCut/Materials. It then asks the media scanner to index the file and shows the dot
     * on the UI thread. An invalid decode writes nothing and shows no dot.
     */
    private void saveMaterialFile() {
        File rootFolder = new File(Environment.getExternalStorageDirectory(), "MagiCut/Materials");
        if (!rootFolder.exists()) {
            boolean success = rootFolder.mkdirs();
            Logger.debug("创建文件夹>>>%s", success);
        }
        Bitmap bitmap = BitmapUtils.decodeSampledFile(this, getFilesDir() + "/picturecut/cutedbmp");
        if (BitmapUtils.isValidBitmap(bitmap)) {
            // The millisecond timestamp keeps file names distinct for saves made in different
            // milliseconds.
            String destPath = rootFolder.getAbsolutePath() + "/material_" + System.currentTimeMillis() + ".png";
            BitmapUtils.saveBitmapAsPng(bitmap, destPath);
            // The MEDIA_SCANNER_SCAN_FILE broadcast with a file URI makes the new PNG visible to
            // gallery apps.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + destPath)));
            runOnUiThread(this::showAddDot);
        }
    }

    private void showAddDot() {
        ViewUtils.show(ivAddDot);
    }

    /**
     * Both callbacks retitle and dismiss the save dialog only if it is attached. Success then
     * queues the material save, and failure shows a toast instead.
     */
    private BillingHelper.PayCallback billingListener = new BillingHelper.PayCallback() {
        @Override
        public void onPaySuccess(String sku, String orderId) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SecondEditSaveMaterialDialog.TAG);
            if (fragment != null) {
                if (fragment.isAdded()) {
                    saveDialog.setTitle(getString(R.string.buy_1));
                    saveDialog.dismiss();
                }
            }
            saveMaterialAsync();
        }

        @Override
        public void onPayFailed() {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SecondEditSaveMaterialDialog.TAG);
            if (fragment != null) {
                if (fragment.isAdded()) {
                    saveDialog.setTitle(getString(R.string.buy_1));
                    saveDialog.dismiss();
                }
            }
            ToastUtils.showToastRes(R.string.pay_fail);
        }
    };
}
