/*
 * Lets the user paint a mask over one picture and send the picture with that mask to
 * MaterialRepository.aiRetouch. Each returned image becomes a new undoable step in SketchpadView,
 * and the final synthesized image is exported to ShareActivity. onCreate first creates the storage
 * root, then initViews decodes the picture off the UI thread and wires the sketchpad listeners
 * once the bitmap arrives. The Go button copies and resizes currentBitmap on a pool thread, then
 * sends the request from the UI thread; the result replaces currentBitmap and is written into the
 * per-image project folder. Saving goes through only for paid users, after a subscription
 * purchase, or after a rewarded ad. isSaving, subscribePrice and pendingAds carry state between
 * the click handler, the billing callbacks and the ad callbacks.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DsAdBean;
import com.sysalor.okcut.ad.OnAdListener;
import com.sysalor.okcut.ad.OnAdRequestListener;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.dialog.RemoveBrushHelpDialog;
import com.sysalor.okcut.dialog.RemoveBrushUnlockTipsDialog;
import com.sysalor.okcut.dialog.RemoveBrushVipPrivilegeDialog;
import com.sysalor.okcut.editor.SketchpadView;
import com.sysalor.okcut.editor.Step;
import com.sysalor.okcut.google.BillingHelper;
import com.sysalor.okcut.google.SubscriptionInfo;
import com.sysalor.okcut.layers.ZoomLayerImageView;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxUtils;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ExifUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.Md5Utils;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.ThreadPoolUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.view.SmileyLoadingView;
import com.sysalor.okcut.view.zoom.ZoomLayout;

import debug.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * currentBitmap is written on the UI thread (decode result, undo/redo, retouch result) and read on
 * a pool thread in processMask. disableControls runs before that read and keeps the buttons that
 * could change it off until the result is handled.
 */
public class SecondaryEditRemoveBrushActivity extends BaseActivity {

    /**
     * Zoom container handed to sketchpadView.init together with ivCurrent, so the painted mask
     * follows the displayed image.
     */
    @BindView(R.id.fl_edit)
    ZoomLayout flEdit;

    @BindView(R.id.sketchpad_view)
    SketchpadView sketchpadView;

    /**
     * Holds the unedited decoded picture; onCompareTouch makes it visible only while the compare
     * button is held down.
     */
    @BindView(R.id.iv_source)
    ZoomLayerImageView ivSource;

    /**
     * Shows currentBitmap; initViews turns its own scaling and scrolling off.
     */
    @BindView(R.id.iv_current)
    ZoomLayerImageView ivCurrent;

    @BindView(R.id.cl_bottombar)
    ConstraintLayout clBottombar;

    @BindView(R.id.iv_close)
    AppCompatImageView ivClose;

    @BindView(R.id.iv_done)
    AppCompatImageView ivDone;

    @BindView(R.id.iv_compare)
    AppCompatImageView ivCompare;

    @BindView(R.id.iv_undo)
    AppCompatImageView ivUndo;

    @BindView(R.id.iv_redo)
    AppCompatImageView ivRedo;

    @BindView(R.id.iv_go)
    AppCompatImageView ivGo;

    /**
     * Sets the brush size in both the eraser and the restore state; its range is the sketchpad's
     * brush size cast to int.
     */
    @BindView(R.id.seekbar_cut)
    SeekBar seekBar;

    /**
     * Full-screen loading overlay, shown during the first decode and during saving; each of those
     * paths hides it again when done.
     */
    @BindView(R.id.cl_loading)
    ConstraintLayout clLoading;

    @BindView(R.id.slv_loading)
    SmileyLoadingView slvLoading;

    @BindView(R.id.iv_eraser)
    AppCompatImageView ivEraser;

    @BindView(R.id.iv_restore)
    AppCompatImageView ivRestore;

    @BindView(R.id.tv_eraser)
    AppCompatTextView tvEraser;

    @BindView(R.id.tv_restore)
    AppCompatTextView tvRestore;

    @BindView(R.id.iv_setting)
    AppCompatImageView ivSetting;

    @BindView(R.id.iv_help)
    AppCompatImageView ivHelp;

    @BindView(R.id.tv_size)
    AppCompatTextView tvSize;

    @BindView(R.id.tv_setting)
    AppCompatTextView tvSetting;

    /**
     * Shown only while a retouch request is in flight; handleRemoveResult hides it.
     */
    @BindView(R.id.cl_progress_bar)
    ConstraintLayout clProgressBar;

    /**
     * Row that holds the seek bar; the settings buttons show it and hideSeekbarTask hides it.
     */
    @BindView(R.id.cl_seekbar)
    ConstraintLayout clSeekbar;

    /**
     * Decoded (and EXIF-rotated) picture; set on the decoding thread and shown unchanged in
     * ivSource.
     */
    private Bitmap originalBitmap;
    /**
     * Image that the next retouch starts from. It begins as a mutable copy of originalBitmap and
     * is replaced by each retouch result and by the step bitmap on undo/redo.
     */
    private Bitmap currentBitmap;

    /**
     * Storage root that ends in a slash, so the project folder name can be appended without a
     * separator.
     */
    private String storageDir;
    /**
     * Holds only the hash at first; decodeSourceImage then prefixes storageDir, after which every
     * step file is written inside it.
     */
    private String projectFolder;
    /**
     * Created in initPayHelper and released in onDestroy.
     */
    private BillingHelper payHelper;

    /**
     * Assigned only when a non-paid user taps Done; later dismiss and price updates reach the
     * dialog through this field.
     */
    private RemoveBrushVipPrivilegeDialog vipDialog;

    /**
     * Blocks repeated Done taps while a save is running; the save success path, the save error
     * path and the VIP-dialog branch all clear it.
     */
    private boolean isSaving;
    /**
     * Empty until the billing query returns a price; copied into the VIP dialog's arguments each
     * time the dialog is built.
     */
    private String subscribePrice = "";
    /**
     * Holds a loaded rewarded ad and its DsAdBean under two keys; showUnlockTips needs both, and
     * they are removed once the ad closes so an ad is shown only once.
     */
    private Map<String, Object> pendingAds = new HashMap<>();
    /**
     * Picture chosen on the previous screen, read from the launching intent's bundle; it holds
     * either a resource id or a file path.
     */
    private GalleryImage selectedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_edit_remove_brush);
        ButterKnife.bind(this);
        AnalyticsTracker.trackEvent("R_home_page");
        // The storage root must exist before initViews, because decodeSourceImage builds the
        // project folder inside it; on failure the activity closes without binding anything else.
        if (prepareStorageDir()) {
            initViews();
            initPayHelper();
            showHelpOnFirstOpen();
            initTypePrefix();
        } else {
            exitOnLoadFailure();
        }
    }

    /**
     * Requests the rewarded-ad list and keeps the first successful result. Only onSuccess is
     * handled, so after a failed load the map stays empty and showUnlockTips asks for ads again.
     */
    private void initTypePrefix() {
        List<DsAdBean> adList = AdManager.getInstance().getAdList("material_unlock_ad_rewarded");
        AdManager.getInstance().load(adList, new OnAdRequestListener() {
            @Override
            public void onSuccess(Object ad, DsAdBean dsAdBean) {
                pendingAds.put("material_unlock_ad_rewarded", ad);
                pendingAds.put("material_unlock_ad_rewardedbean", dsAdBean);
            }
        });
    }

    /**
     * Offers the ad-unlock dialog only when an ad is ready. Otherwise it starts a new load and
     * shows nothing, so the user has to trigger the offer again once the ad has arrived.
     */
    private void showUnlockTips() {
        Object ad = pendingAds.get("material_unlock_ad_rewarded");
        Object bean = pendingAds.get("material_unlock_ad_rewardedbean");
        if (ad != null && bean != null) {
            RemoveBrushUnlockTipsDialog unlockTipsDialog = new RemoveBrushUnlockTipsDialog();
            // One-element array so the click lambda and the ad listener can share a mutable flag;
            // each dialog gets its own flag.
            boolean[] rewarded = new boolean[1];
            rewarded[0] = false;
            unlockTipsDialog.setClickListener(view -> showIncentiveAd3(ad, bean, rewarded, view));
            unlockTipsDialog.show(getSupportFragmentManager(), RemoveBrushUnlockTipsDialog.class.getSimpleName());
        } else {
            initTypePrefix();
        }
    }

    /**
     * Saving is tied to the reward: onRewarded only sets the flag, and onClosed saves only if the
     * flag is set. The pending ad is dropped on close whether or not the user earned the reward.
     */
    private void showIncentiveAd3(Object ad, Object dsAdBean, boolean[] rewarded, View v) {
        AdManager.getInstance().showIncentiveAd(ad, (DsAdBean) dsAdBean, new OnAdListener() {

            @Override
            public void onClosed() {
                if (rewarded[0]) {
                    saveAndShare();
                }
                pendingAds.remove("material_unlock_ad_rewarded");
                pendingAds.remove("material_unlock_ad_rewardedbean");
            }

            @Override
            public void onRewarded() {
                rewarded[0] = true;
                ToastUtils.showLongToastRes(R.string.unlocked_success);
            }
        });
    }

    /**
     * Stops the loading overlay that prepareStorageDir started before closing the screen.
     */
    private void exitOnLoadFailure() {
        ToastUtils.showLongToastRes(R.string.create_folder_falure);
        clLoading.setVisibility(View.GONE);
        slvLoading.stop();
        finish();
    }

    /**
     * The preference defaults to true, so the help dialog appears on the very first visit only;
     * the flag is cleared right after showing it.
     */
    private void showHelpOnFirstOpen() {
        if (PrefUtils.getBoolean("remove_brush_first_open", true)) {
            new RemoveBrushHelpDialog().show(getSupportFragmentManager(), RemoveBrushHelpDialog.class.getSimpleName());
            PrefUtils.saveBoolean("remove_brush_first_open", false);
        }
    }

    @Override
    protected void onDestroy() {
        if (payHelper != null) {
            payHelper.release();
        }
        super.onDestroy();
    }

    private void initViews() {
        // Starts in restore mode; the eraser buttons stay unselected until a step exists.
        ivEraser.setSelected(false);
        tvEraser.setSelected(false);
        ivRestore.setSelected(true);
        tvRestore.setSelected(true);
        ivCurrent.setScaleEnabled(false);
        ivCurrent.setScrollEnabled(false);
        // Starts the bar at the sketchpad's current brush size, truncated to int.
        seekBar.setProgress((int) sketchpadView.getEraserSize());
        selectedImage = getIntent().getBundleExtra("intent_bundle").getParcelable("bundle_selected_image");
        bindSeekBarTouch(clSeekbar, seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 10001 is the state the eraser button sets and 10002 the state the restore button
                // sets. Both resize the same brush, and any other state ignores the bar.
                switch (sketchpadView.state) {
                    case 10001:
                        sketchpadView.updateEraserSize(progress);
                        break;
                    case 10002:
                        sketchpadView.updateEraserSize(progress);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels a pending auto-hide while the user drags, so the bar cannot vanish
                // mid-drag.
                handler.removeCallbacks(hideSeekbarTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hides the bar 2 s after the finger lifts.
                handler.postDelayed(hideSeekbarTask, 2000L);
            }
        });
        // decodeSourceImage is the Observable's source. All sketchpad, undo/redo and compare
        // wiring happens only in the observer, so these controls do nothing until the picture has
        // decoded.
        RxUtils.subscribeIoMain(Observable.create((ObservableOnSubscribe<Object>) this::decodeSourceImage),
                new ActivityBoundObserver(this) {

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public void onNext(Object o) {
                        showSourceBitmap((Bitmap) o);
                    }

                    @SuppressLint("ClickableViewAccessibility")
                    public void showSourceBitmap(Bitmap bitmap) {
                        ivSource.setImageBitmap(bitmap);
                        // Edits go into a mutable copy, so the bitmap shown in ivSource stays
                        // untouched for comparing.
                        currentBitmap = bitmap.copy(bitmap.getConfig(), true);
                        ivCurrent.setImageBitmap(currentBitmap);
                        sketchpadView.init(flEdit, ivCurrent);
                        sketchpadView.setProjectFolder(projectFolder);
                        // The undo and redo icons' selected state mirrors whether the sketchpad
                        // can undo or redo.
                        sketchpadView.setOnSketchpadModifyListener((canUndo, canRedo) -> onModify(canUndo, canRedo));
                        sketchpadView.setOnBackgroundUpdateListener(step -> onBackgroundUpdate(step));
                        sketchpadView.setOnTouchListener((view, event) -> onSketchTouch(view, event));
                        ivCompare.setOnTouchListener((view, event) -> onCompareTouch(view, event));
                        clLoading.setVisibility(View.GONE);
                        slvLoading.stop();
                    }

                    private void onModify(boolean canUndo, boolean canRedo) {
                        ivUndo.setSelected(canUndo);
                        ivRedo.setSelected(canRedo);
                    }

                    private void onBackgroundUpdate(Step step) {
                        // On undo or redo the sketchpad supplies the step it moved to, and that
                        // step's source bitmap becomes the image the next retouch uses.
                        currentBitmap = step.getSourceBitmap();
                        ivCurrent.setImageBitmap(currentBitmap);
                    }

                    private boolean onSketchTouch(View v, MotionEvent event) {
                        // Hides the Go and compare buttons and the size bar while a stroke is
                        // drawn, and brings the buttons back on lift or cancel.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                ivGo.setVisibility(View.GONE);
                                ivCompare.setVisibility(View.GONE);
                                handler.post(hideSeekbarTask);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                ivGo.setVisibility(View.VISIBLE);
                                ivCompare.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Returns false so the sketchpad still receives and handles the stroke
                        // itself.
                        return false;
                    }

                    // Shows the untouched source image while the compare button is held.
                    private boolean onCompareTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                ivSource.setVisibility(View.VISIBLE);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                ivSource.setVisibility(View.GONE);
                                break;
                        }
                        // Consumes the event so the button goes on to receive the UP or CANCEL
                        // that hides the source again.
                        return true;
                    }
                });
    }

    private void decodeSourceImage(ObservableEmitter emitter) throws Exception {
        // A positive resource id means a built-in picture; otherwise the file path is used, and a
        // positive EXIF rotation is applied after decoding.
        if (selectedImage.getResId() > 0) {
            originalBitmap = BitmapUtils.decodeSampledResource(SecondaryEditRemoveBrushActivity.this, selectedImage.getResId());
            // The folder name is the MD5 of the resource id or path, so the same picture maps to
            // the same project folder on every visit.
            projectFolder = Md5Utils.md5(selectedImage.getResId() + "");
        } else {
            projectFolder = Md5Utils.md5(selectedImage.getPath());
            int orientation = ExifUtils.getExifRotation(selectedImage.getPath());
            originalBitmap = BitmapUtils.decodeSampledFile(SecondaryEditRemoveBrushActivity.this, selectedImage.getPath());
            if (orientation > 0) {
                originalBitmap = BitmapUtils.rotateBitmap(originalBitmap, orientation, false);
            }
        }

        // storageDir already ends in a slash, so this yields the hash folder directly under the
        // root; the mkdirs result is not checked.
        projectFolder = storageDir + projectFolder;
        File imageFile = new File(projectFolder);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        // Emits exactly once, with the decoded bitmap.
        emitter.onNext(originalBitmap);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindSeekBarTouch(ViewGroup parent, SeekBar seekBar) {
        parent.setOnTouchListener((view, event) -> forwardTouchToSeekBar(seekBar, view, event));
    }

    // Forwards touches near the seek bar to it, clamped to its horizontal bounds.
    private static boolean forwardTouchToSeekBar(SeekBar seekBar, View v, MotionEvent event) {
        Rect seekBarRect = new Rect();
        seekBar.getHitRect(seekBarRect);

        // Accepts touches up to 50 px above or below the bar's hit rect; with top 200 and bottom
        // 240, any Y from 150 to 290 is forwarded.
        if (event.getY() >= seekBarRect.top - 50 &&
                event.getY() <= seekBarRect.bottom + 50) {

            // Y is pinned to the bar's vertical middle (integer halving), and X is made relative
            // to the bar's left edge and clamped to its width. With left 40 and width 600, a touch
            // at 20 gives 0 and a touch at 700 gives 600.
            float y = seekBarRect.top + seekBarRect.height() / 2;
            float x = event.getX() - seekBarRect.left;

            if (x < 0)
                x = 0;
            else if (x > seekBarRect.width())
                x = seekBarRect.width();

            MotionEvent eventCopy = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                    event.getAction(), x, y, event.getMetaState());
            return seekBar.onTouchEvent(eventCopy);
        }
        return false;
    }

    /**
     * The helper reports a boolean once set up; checkVipStatus queries the inventory only when it
     * is true, and the result arrives in queryCallback, which fills subscribePrice.
     */
    private void initPayHelper() {
        payHelper = new BillingHelper(this, vip -> checkVipStatus(vip));
    }

    private void checkVipStatus(boolean vip) {
        if (vip) {
            payHelper.queryInventory(false, true, queryCallback);
        }
    }

    @OnClick({R.id.iv_close, R.id.iv_done, R.id.iv_redo, R.id.iv_undo, R.id.iv_go, R.id.iv_eraser, R.id.iv_restore, R.id.tv_eraser, R.id.tv_restore, R.id.iv_setting, R.id.tv_setting, R.id.iv_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_help:
                new RemoveBrushHelpDialog().show(getSupportFragmentManager(), RemoveBrushHelpDialog.class.getSimpleName());
                break;
            // Shows the size bar and schedules it to hide after 2.5 s.
            case R.id.iv_setting:
            case R.id.tv_setting:
                clSeekbar.setVisibility(View.VISIBLE);
                handler.postDelayed(hideSeekbarTask, 2500L);
                break;
            case R.id.iv_eraser:
            case R.id.tv_eraser:
                // Eraser mode is refused until at least one step exists (undoable or redoable);
                // before that the click is ignored and restore stays selected.
                if (!sketchpadView.canUndo() && !sketchpadView.canRedo()) {
                    return;
                }
                handler.post(hideSeekbarTask);
                sketchpadView.state = 10001;
                ivRestore.setSelected(false);
                tvRestore.setSelected(false);
                ivEraser.setSelected(true);
                tvEraser.setSelected(true);
                seekBar.setProgress((int) sketchpadView.getEraserSize());
                break;
            case R.id.iv_restore:
            case R.id.tv_restore:
                handler.post(hideSeekbarTask);
                sketchpadView.state = 10002;
                ivEraser.setSelected(false);
                tvEraser.setSelected(false);
                ivRestore.setSelected(true);
                tvRestore.setSelected(true);
                seekBar.setProgress((int) sketchpadView.getEraserSize());
                break;
            // Needs at least one step. Controls stay disabled from here until handleRemoveResult
            // re-enables them, and processMask runs on a pool thread.
            case R.id.iv_go:
                if (sketchpadView == null) {
                    return;
                }
                boolean canUndo = sketchpadView.canUndo();
                boolean canRedo = sketchpadView.canRedo();
                if (!canUndo && !canRedo) {
                    return;
                }
                AnalyticsTracker.trackEvent("R_removing");
                disableControls();
                clProgressBar.setVisibility(View.VISIBLE);
                ThreadPoolUtils.execute(SecondaryEditRemoveBrushActivity.this::processMask);
                break;
            case R.id.iv_close:
                // Clears the sketchpad before leaving the screen.
                sketchpadView.clear();
                onBackPressed();
                break;
            case R.id.iv_done:
                if (isSaving) {
                    return;
                }
                isSaving = true;
                AnalyticsTracker.trackEvent("R_removing_save");
                // Paid users save straight away, after any open VIP dialog is dismissed. Others
                // see the VIP dialog with the last known price, and isSaving is cleared at once so
                // Done can be tapped again after the dialog.
                if (app.isPaid()) {
                    Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(RemoveBrushVipPrivilegeDialog.TAG);
                    if (oldFragment != null && oldFragment.isAdded()) {
                        vipDialog.dismiss();
                    }
                    saveAndShare();
                } else {
                    vipDialog = new RemoveBrushVipPrivilegeDialog();
                    vipDialog.setOnClickListener(view1 -> onSubscribeClick(view1));
                    Bundle bundle = new Bundle();
                    bundle.putString("subscribe_price", subscribePrice);
                    vipDialog.setArguments(bundle);
                    vipDialog.show(getSupportFragmentManager(), RemoveBrushVipPrivilegeDialog.class.getSimpleName());
                    AnalyticsTracker.trackEvent("R_VIP_show");
                    isSaving = false;
                }
                break;
            case R.id.iv_undo:
                sketchpadView.undo();
                break;
            case R.id.iv_redo:
                sketchpadView.redo();
                break;
        }
    }

    private void processMask() {
        // Before the new request, the current image is saved as the source of the step on top of
        // the undo stack, so undoing returns to the image from before this retouch.
        Step step = sketchpadView.getUndoStackTopStep();
        if (step != null) {
            String sourcePath = projectFolder + "/step_source_" + step.hashCode();
            BitmapUtils.saveBitmap(currentBitmap, sourcePath);
            step.setSourceBitmapPath(sourcePath);
            step.setType(2);
        }

        Bitmap mask = sketchpadView.getMaskBitmap();
        // The copy is scaled to the sketchpad's real dimensions, so the image matches the mask in
        // size.
        Bitmap source = currentBitmap.copy(currentBitmap.getConfig(), true);

        Bitmap zoom = BitmapUtils.resize(source, (int) sketchpadView.getRealWith(), (int) sketchpadView.getRealHeight());

        // The request and its observer are started on the UI thread.
        runOnUiThread(() -> sendRemoveRequest(zoom, mask));

    }

    private void sendRemoveRequest(Bitmap source, Bitmap mask) {
        // The request carries the current time in milliseconds.
        long timeStamp = System.currentTimeMillis();
        MaterialRepository.getInstance()
                .aiRetouch(source, mask, timeStamp, new ActivityBoundObserver(this) {

                    @Override
                    public void onNext(Object o) {
                        handleRemoveResult((String) o);
                    }

                    public void handleRemoveResult(String o) {
                        Step step;
                        // An empty path means no usable result: a null step is built and never
                        // added, so the image and history stay as they were.
                        if (TextUtils.isEmpty(o)) {
                            step = new Step(SecondaryEditRemoveBrushActivity.this);
                            step.setNULL(true);
                        } else {
                            currentBitmap = BitmapFactory.decodeFile(o);
                            step = new Step(SecondaryEditRemoveBrushActivity.this);
                            Log.d("remove_brush_io_start", System.currentTimeMillis() + "");
                            // Adding 0.5 before truncating rounds to the nearest pixel, so 1079.5
                            // becomes 1080. This empty ARGB_8888 bitmap is written as the new
                            // step's current layer.
                            Bitmap bitmap = Bitmap.createBitmap((int) (sketchpadView.getRealWith() + 0.5f), (int) (sketchpadView.getRealHeight() + 0.5f), Bitmap.Config.ARGB_8888);
                            String filePath = projectFolder + "/step_current_" + step.hashCode();
                            BitmapUtils.saveBitmap(bitmap, filePath);
                            Log.d("remove_brush_io_end", System.currentTimeMillis() + "");
                            // Only the file is kept, so the in-memory bitmap is released at once.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            step.setCurrentBitmapPath(filePath);
                            // The retouched image becomes the step's source, which
                            // onBackgroundUpdate restores on undo or redo.
                            String sourcePath = projectFolder + "/step_source_" + step.hashCode();
                            BitmapUtils.saveBitmap(currentBitmap, sourcePath);
                            step.setSourceBitmapPath(sourcePath);
                            step.setType(2);
                        }

                        if (!step.isNULL()) {
                            Log.d("remove_brush_ui_start", System.currentTimeMillis() + "");
                            ivCurrent.setImageBitmap(currentBitmap);
                            Log.d("remove_brush_ui_end", System.currentTimeMillis() + "");
                            sketchpadView.addStep(step);
                        }

                        // Runs for both empty and non-empty results, ending the disabled state
                        // that the Go button started.
                        clProgressBar.setVisibility(View.GONE);
                        enableControls();
                    }
                });
    }

    /**
     * After a successful purchase, closes the VIP dialog if it is showing and saves. A failed
     * purchase is only logged; isSaving was already cleared when the dialog was shown.
     */
    private BillingHelper.PayCallback payCallback = new BillingHelper.PayCallback() {

        @Override
        public void onPaySuccess(String sku, String purchaseToken) {
            Logger.debug("GooglePayApiV3.PayCallBack>>>onSucceeded");
            AnalyticsTracker.trackEvent("R_VIP_open");
            Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(RemoveBrushVipPrivilegeDialog.class.getSimpleName());
            if (oldFragment != null && oldFragment.isAdded()) {
                vipDialog.dismiss();
            }
            saveAndShare();
        }

        @Override
        public void onPayFailed() {
            Logger.debug("GooglePayApiV3.PayCallBack>>>onFailed");
        }
    };

    /**
     * The subscribe button starts a subscription purchase. Closing the VIP dialog falls back to
     * the rewarded-ad unlock offer.
     */
    private void onSubscribeClick(View view) {
        switch (view.getId()) {
            case R.id.cl_go:
                payHelper.purchase("okcut_month_vip", "subs", payCallback);
                break;
            case R.id.iv_close:
                showUnlockTips();
                break;
        }
    }

    /**
     * Mirrors disableControls control for control; keep the two lists in step so nothing stays
     * disabled after a retouch.
     */
    private void enableControls() {
        ivGo.setEnabled(true);
        ivUndo.setEnabled(true);
        ivRedo.setEnabled(true);
        ivClose.setEnabled(true);
        ivDone.setEnabled(true);
        ivRestore.setEnabled(true);
        tvRestore.setEnabled(true);
        ivEraser.setEnabled(true);
        tvEraser.setEnabled(true);
        ivSetting.setEnabled(true);
        tvSetting.setEnabled(true);
        sketchpadView.setEnableTouch(true);
        ivCompare.setVisibility(View.VISIBLE);
        ivGo.setVisibility(View.VISIBLE);
    }

    private void disableControls() {
        ivGo.setEnabled(false);
        ivUndo.setEnabled(false);
        ivRedo.setEnabled(false);
        ivClose.setEnabled(false);
        ivDone.setEnabled(false);
        ivRestore.setEnabled(false);
        tvRestore.setEnabled(false);
        ivEraser.setEnabled(false);
        tvEraser.setEnabled(false);
        ivSetting.setEnabled(false);
        tvSetting.setEnabled(false);
        sketchpadView.setEnableTouch(false);
        ivCompare.setVisibility(View.GONE);
        ivGo.setVisibility(View.GONE);
    }

    /**
     * Takes the monthly subscription price from the query result. If the VIP dialog is showing it
     * is updated at once; otherwise the next dialog receives the price through its arguments.
     */
    private void onVipQueried(Map map) {
        if (map != null && map.size() > 0) {
            SubscriptionInfo subscribe = (SubscriptionInfo) map.get("okcut_month_vip");
            if (subscribe != null) {
                subscribePrice = subscribe.getPrice();
                Fragment newFragment = getSupportFragmentManager().findFragmentByTag(RemoveBrushVipPrivilegeDialog.TAG);
                if (newFragment != null && newFragment.isAdded()) {
                    vipDialog.setSubscribePrice(subscribePrice);
                }
            }
        }
    }

    private BillingHelper.QueryCallback queryCallback = map -> onVipQueried(map);

    /**
     * Starts the loading overlay, which the decode observer or exitOnLoadFailure later stops.
     * Returns the mkdirs result when the root is missing and true when it already exists.
     */
    private boolean prepareStorageDir() {
        clLoading.setVisibility(View.VISIBLE);
        slvLoading.start();
        storageDir = Environment.getExternalStorageDirectory() + "/MagiCut/ReTouch/";
        File file = new File(storageDir);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    private void saveAndShare() {
        clLoading.setVisibility(View.VISIBLE);
        slvLoading.start();
        // emitSynthesis produces the exported file's path in the background; the observer then
        // opens the share screen.
        RxUtils.subscribeIoMain(Observable.create((ObservableOnSubscribe<Object>) this::emitSynthesis),
                new ActivityBoundObserver(SecondaryEditRemoveBrushActivity.this) {

                    @Override
                    public void onNext(Object o) {
                        handleSavedPath((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        clLoading.setVisibility(View.GONE);
                        slvLoading.stop();
                        ivDone.setEnabled(true);
                        isSaving = false;
                    }

                    public void handleSavedPath(String o) {
                        // An empty path skips sharing, but the overlay and the Done state are
                        // still reset below.
                        if (!TextUtils.isEmpty(o)) {
                            AnalyticsTracker.trackEvent("R_removing_saved");
                            String cacheFileName = MaterialFileManager.getFileName(o);
                            File file = new File(Environment.getExternalStorageDirectory() + "/MagiCut/MyWorks");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // The share target keeps the synthesized file's name inside the works
                            // folder; ShareActivity receives both the source and the target path.
                            String path = file.getAbsolutePath() + File.separator + cacheFileName;
                            AnalyticsTracker.trackEvent("R_export");
                            ShareActivity.start(SecondaryEditRemoveBrushActivity.this.context, o, path, 10005);
                        }
                        clLoading.setVisibility(View.GONE);
                        slvLoading.stop();
                        ivDone.setEnabled(true);
                        isSaving = false;
                    }
                });
    }

    private void emitSynthesis(ObservableEmitter emitter) throws Exception {
        // The sketchpad combines its state with currentBitmap and returns a path string, which the
        // observer casts.
        emitter.onNext(sketchpadView.synthesis(currentBitmap));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Billing results are offered to the helper first; only results it does not handle reach
        // the default handling.
        if (!payHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dropout event is tracked after the default back handling has run.
        AnalyticsTracker.trackEvent("R_dropout");
    }

    /**
     * Created on the thread that builds the activity; it posts and delays the seek-bar auto-hide.
     */
    private Handler handler = new Handler();
    private Runnable hideSeekbarTask = new Runnable() {

        @Override
        public void run() {
            // Only hides, so posting it several times, or after a delayed post already ran, has no
            // further effect.
            if (clSeekbar != null && clSeekbar.getVisibility() == View.VISIBLE) {
                clSeekbar.setVisibility(View.GONE);
            }
        }
    };
}
