/*
 * Runs the main photo editing screen. It loads the image named in the launching intent and fits it
 * above a horizontal strip of edit tools, and it launches each tool as a sub-activity with request
 * code 30003. The static maps in Constants pass bitmaps between screens: thumbnailBitmaps under
 * "ori" holds the unedited image, and previewBitmaps under "temp" holds the current edited result,
 * which is shown again when a tool returns OK. Saving copies "temp", or "ori" if "temp" is not
 * valid, to a timestamped file on an IO thread and then opens the share screen on the main thread.
 * An ad listener prefetches exit ads into the application extras or a local cache, and onDestroy
 * empties the shared maps and passes the editTemp cache folder to FileUtils.deleteFiles.
 */
package com.sysalor.okcut.activity.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DsAdBean;
import com.sysalor.okcut.ad.OnAdRequestListener;
import com.sysalor.okcut.adapter.edit.EditMainAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.bean.EditTool;
import com.sysalor.okcut.google.BillingHelper;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ClickThrottle;
import com.sysalor.okcut.util.ExifUtils;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.ListUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.util.ScreenUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.SmileyLoadingView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds on the parent edit activity: initTypePrefix supplies the layout, processImage supplies
 * the save step, and any view id this onClick does not handle goes to the parent's handler.
 */
public class PhotoEditMainActivity extends PhotoEditParentActivity {
    /**
     * Tool entries in the same order as the adapter rows, so a click position indexes straight
     * into this list. initData builds it from the Constants arrays.
     */
    private ArrayList<EditTool> mTools = new ArrayList<>();

    /**
     * Source file path from the intent. decodeImageAsync reads it again on an IO thread for the
     * EXIF rotation and the sampled decode.
     */
    private String mImagePath;

    private AppCompatImageView mIvPicture;

    private RecyclerView mRvEditTools;

    private ConstraintLayout mClLoading;

    private EditMainAdapter mEditMainAdapter;

    private SmileyLoadingView mSlvLoading;

    /**
     * Optional id passed to whichever tool opens. Each auto-opened tool sets it to "" afterwards,
     * so later manual launches pass an empty string.
     */
    private String totalId;
    /**
     * Each of these flags comes from an intent extra and asks for one tool to open automatically
     * when the image is first shown. onImageLoaded resets a flag once it has acted on it, so each
     * fires only once.
     */
    private boolean isOpenFilter;
    private boolean isOpenSticker;
    private boolean isOpenTemplate;
    private boolean isOpenText;
    private boolean isOpenFrame;
    private boolean isOpenTexture;
    /**
     * Becomes true only after the background decode has emitted. Until then the press-to-compare
     * touch handler does nothing, because "temp" may not exist yet.
     */
    private boolean isPreviewLoaded;
    /**
     * Taken from the launch intent, default 0, and passed unchanged to ShareActivity.
     */
    private int clickPosition;
    private BillingHelper mBillingHelper;

    /**
     * Holds the prefetched sub-edit interstitial and its bean, keyed by placement, until
     * showInterstitial reads them.
     */
    private Map<String, Object> cache = new HashMap<>();
    /**
     * Stores each loaded ad by its placement. Exit-edit ads go into the application-wide extras
     * map, and the sub-edit interstitial goes into this activity's cache. Placements not named in
     * the switch are ignored.
     */
    private OnAdRequestListener listener = new OnAdRequestListener() {
        @Override
        public void onSuccess(Object ad, DsAdBean bean) {
            switch (bean.getPlacement()) {
                case "exitedit_ad_interstitial":
                    app.getExtras().put("exitedit_ad_interstitial", ad);
                    app.getExtras().put("exitedit_ad_interstitialbean", bean);
                    break;
                case "exitedit_ad_native":
                    // The native ad is kept as a View. loadNativeAd checks for that View in extras
                    // and skips loading again if it is there.
                    View adView = (View) AdManager.getInstance().getAdView(ad, bean);
                    app.getExtras().put("exitedit_ad_native", adView);
                    break;
                case "exitsubedit_ad_interstitial":
                    cache.put("exitsubedit_ad_interstitial", ad);
                    cache.put("exitsubedit_ad_interstitialbean", bean);
                    break;
            }

        }

        @Override
        public void onNext(DsAdBean bean) {

        }

        @Override
        public void onClosed() {

        }
    };

    /**
     * The eventId argument is used as an extra key with the value true. Passing one of the
     * "intent_go_to_photo_edit_*" keys makes initData set the matching flag, so that tool opens
     * automatically.
     */
    public static void start(Context context, String eventId, String totalId, String path, int position) {
        Intent intent = new Intent(context, PhotoEditMainActivity.class);
        intent.putExtra(eventId, true);
        intent.putExtra("intent_total_id", totalId);
        intent.putExtra("intent_image_path", path);
        intent.putExtra("intent_click_position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews must run before initData, because initData uses the adapter
        // and image view that initViews creates.
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initUser();
        // The billing callback decides whether to fetch the native exit ad. If setup succeeds,
        // purchases are queried and the ad is loaded only when nothing is purchased. If setup
        // fails, the ad is loaded anyway.
        mBillingHelper = new BillingHelper(activity, result -> {
            if (result) {
                mBillingHelper.queryInventory(false, false, results -> {
                    if (!mBillingHelper.isPurchased()) {
                        loadNativeAd();
                    }
                });
            } else {
                loadNativeAd();
            }
        });
    }

    @Override
    View initTypePrefix() {
        // Supplies the content layout for this screen to the parent activity.
        return getLayoutInflater().inflate(R.layout.activity_photo_edit, null);
    }

    @Override
    void processImage(ObservableEmitter<Object> e) {
        String path;
        try {
            path = saveEditedBitmap();
        } catch (OutOfMemoryError error) {
            path = "";
        }
        e.onNext(path);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_edit:
                onBackPressed();
                break;

            // Save flow: the loading overlay appears, the bitmap is written off the main thread,
            // and the result is handled on the main thread, where the overlay is hidden again.
            case R.id.iv_ok_edit:
                showLoading();

                Observable.create((ObservableOnSubscribe<Object>) this::processImage).compose(RxTransformers.ioMainObservable()).subscribe(
                        new ActivityBoundObserver<Object>((BaseActivity) activity) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                            }

                            @Override
                            public void onNext(Object o) {
                                try {
                                    String path = (String) o;
                                    // An empty path means saveEditedBitmap found no bitmap or
                                    // ran out of memory; the user is told and the screen closes.
                                    if (!TextUtils.isEmpty(path)) {
                                        String dirName = "MagiCut";
                                        String insideDirName = "MyWorks";
                                        // Builds the share destination in a fixed two-level folder
                                        // under external storage and creates the folder if it is
                                        // missing. This method only builds the path string and
                                        // writes no file.
                                        File sdCardDir = new File(Environment.getExternalStorageDirectory(), dirName + "/" + insideDirName);
                                        if (!sdCardDir.exists()) sdCardDir.mkdirs();

                                        // The destination reuses the file name that
                                        // MaterialFileManager.getFileName returns for the temp
                                        // file, placed inside the MyWorks folder.
                                        String shareP = sdCardDir.getAbsolutePath() + File.separator + MaterialFileManager.getFileName(path);
                                        AnalyticsTracker.trackEvent("E_export");
                                        ShareActivity.start(context, path, shareP, clickPosition);
                                    } else {
                                        ToastUtils.showToast(getString(R.string.edit_main_2));
                                        onBackPressed();
                                    }
                                } catch (OutOfMemoryError error) {
                                    ToastUtils.showToast(getString(R.string.edit_main_2));
                                    onBackPressed();
                                }
                                // Runs after either branch, including after onBackPressed has
                                // already called finish.
                                hideLoading();
                            }
                        });
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // These Constants maps are static and shared with the tool screens, so they are emptied
        // here when the editing session ends.
        Constants.thumbnailBitmaps.clear();
        Constants.previewBitmaps.clear();
        Constants.activePaths.clear();
        Constants.completedPaths.clear();

        FileUtils.deleteFiles(new File(getCacheDir().getAbsolutePath() + "/editTemp"), true);

        super.onDestroy();

        // The null check covers the case where onCreate ended before the helper was created.
        if (mBillingHelper != null) {
            mBillingHelper.release();
            mBillingHelper = null;
        }

        // The tool strip is detached from its adapter, layout manager and click listener before
        // the field references are cleared.
        mRvEditTools.addOnItemTouchListener((RecyclerView.OnItemTouchListener) null);
        mRvEditTools.setAdapter(null);
        mRvEditTools.setLayoutManager(null);
        mEditMainAdapter.setOnItemClickListener(null);

        mRvEditTools.addOnItemTouchListener((RecyclerView.OnItemTouchListener) null);
        mRvEditTools = null;
        mEditMainAdapter = null;

        listener = null;

        mIvPicture.setOnTouchListener(null);
        mIvPicture = null;

        if (mTools != null) {
            mTools.clear();
            mTools = null;
        }
        // Asks AdManager to destroy the ads held for the native exit placement and the sub-edit
        // interstitial placement.
        AdManager.getInstance().destroy("exitedit_ad_native", "exitsubedit_ad_interstitial");
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the screen. onClick and initData also call this method to close the
        // screen on errors.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every tool launch uses request code 30003. RESULT_OK redisplays "temp", which the tool
        // is expected to have updated, and RESULT_CANCELED may show the prefetched interstitial.
        // Other result codes are ignored.
        if (requestCode == 30003) {
            if (resultCode == RESULT_OK) {
                ignoreResult(0);

                onImageLoaded(Constants.previewBitmaps.get("temp"));
            } else if (resultCode == RESULT_CANCELED) {
                showInterstitial();
            }
        }
    }

    private void ignoreResult(int toolType) {
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        showTitleHideProgress();
        setTitleRes(R.string.graffiti_edit);

        setOkIcon(R.drawable.ic_save_black);

        mRvEditTools = findViewById(R.id.rv_editTools);
        mIvPicture = findViewById(R.id.iv_picture);

        // Records each view's size under its own id through ViewUtils, before adjustImageSize
        // registers its pre-draw listener.
        ViewUtils.recordViewSize(mRvEditTools, mRvEditTools.getId());
        ViewUtils.recordViewSize(mIvPicture, mIvPicture.getId());

        // No drawable is set yet, so the listener registered here only waits and sizes the view on
        // the first frame after an image arrives.
        adjustImageSize();

        // While pressed, show the original image; on release, show the edited one
        mIvPicture.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isPreviewLoaded) {
                        onImageLoaded(Constants.thumbnailBitmaps.get("ori"));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isPreviewLoaded) {
                        onImageLoaded(Constants.previewBitmaps.get("temp"));
                    }
                    break;
                default:
                    break;
            }
            // Returning true consumes the whole gesture, so ACTION_UP reaches this listener after
            // ACTION_DOWN.
            return true;
        });


        RecyclerViewUtils.setupRecyclerView(new CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), mRvEditTools);

        // The adapter starts with no data. initData supplies mTools through setNewData.
        mEditMainAdapter = new EditMainAdapter(null);
        mRvEditTools.setAdapter(mEditMainAdapter);
        // Each row launches the activity class stored in its EditTool. The switch keys on the
        // title string resource, logs an analytics event and ignores a repeat click on the same
        // tool within 2000 ms. Several tools also add a "download_from" extra naming their
        // download analytics source. A title with no matching case launches nothing.
        mEditMainAdapter.setOnItemClickListener((adapter, view, postion) -> {
            // The intent is built before the throttle check, so a throttled click simply discards
            // it.
            Intent intent = new Intent(context, mTools.get(postion).getCls());

            switch (mTools.get(postion).getName()) {
                case R.string.edit_tool_clip:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_tool_clip, 2000L)) {
                        AnalyticsTracker.trackEvent("E_clip");
                        startToolActivity(intent, postion);
                    }
                    break;
                case R.string.edit_tool_sticker:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_tool_sticker, 2000L)) {
                        AnalyticsTracker.trackEvent("E_sticker");
                        intent.putExtra("download_from", "E_sticker_download");
                        startToolActivity(intent, postion);
                    }
                    break;
                case R.string.edit_tool_frame:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_tool_frame, 2000L)) {
                        AnalyticsTracker.trackEvent("E_frame");
                        intent.putExtra("download_from", "E_frame_download");
                        startToolActivity(intent, postion);
                    }
                    break;
                case R.string.edit_tool_template:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_tool_template, 2000L)) {
                        AnalyticsTracker.trackEvent("E_template");
                        intent.putExtra("download_from", "E_template_download");
                        startToolActivity(intent, postion);
                    }
                    break;
                case R.string.edit_tool_bright:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_tool_bright, 2000L)) {
                        AnalyticsTracker.trackEvent("E_bright");
                        startToolActivity(intent, postion);
                    }
                    break;
                case R.string.edit_tool_filter:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_tool_filter, 2000L)) {
                        AnalyticsTracker.trackEvent("E_filter");
                        intent.putExtra("download_from", "E_filter_download");
                        startToolActivity(intent, postion);
                    }
                    break;
                case R.string.edit_tool_text:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_tool_text, 2000L)) {
                        AnalyticsTracker.trackEvent("E_text");
                        intent.putExtra("download_from", "E_font_download");
                        startToolActivity(intent, postion);
                    }
                    break;
                case R.string.edit_adjust_blur:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_adjust_blur, 2000L)) {
                        AnalyticsTracker.trackEvent("E_blur");

                        startToolActivity(intent, postion);
                    }
                    break;

                case R.string.edit_tool_rotate:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_tool_rotate, 2000L)) {
                        AnalyticsTracker.trackEvent("E_rotate");
                        startToolActivity(intent, postion);
                    }
                    break;
                case R.string.edit_tool_mirror:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_tool_mirror, 2000L)) {
                        AnalyticsTracker.trackEvent("E_mirror");
                        startToolActivity(intent, postion);
                    }
                    break;
                case R.string.edit_tool_smooth:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_tool_smooth, 2000L)) {
                        AnalyticsTracker.trackEvent("E_smooth");
                        startToolActivity(intent, postion);
                    }
                    break;
                case R.string.edit_tool_texture:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_tool_texture, 2000L)) {
                        AnalyticsTracker.trackEvent("E_texture");
                        startToolActivity(intent, postion);
                    }
                    break;
                case R.string.edit_tool_graffiti:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_tool_graffiti, 2000L)) {
                        AnalyticsTracker.trackEvent("E_graffiti");
                        startToolActivity(intent, postion);
                    }
                    break;
                case R.string.edit_tool_adjust:
                    if (!ClickThrottle.isRepeatedClick(R.string.edit_tool_adjust, 2000L)) {
                        AnalyticsTracker.trackEvent("E_adjust");
                        startToolActivity(intent, postion);
                    }
                    break;
                default:
                    break;
            }
            // Runs on every row click, including throttled or unmatched ones. It arms
            // waitComplete, so the next cancelled tool result may show the ad.
            preloadInterstitial();
        });

        mClLoading = findViewById(R.id.cl_loading);
        // A transparent background keeps the picture visible behind the spinner.
        mClLoading.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

        mSlvLoading = findViewById(R.id.slv_loading);

    }

    /**
     * Reads the launch extras and checks the image path, then loads the image in two stages. A
     * synchronous load fills "ori" right away, and a background sampled, EXIF-rotated decode fills
     * "temp" and triggers the first display.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (!TextUtils
                    .isEmpty(intent.getStringExtra("intent_total_id"))) {
                // totalId stays null when the extra is missing or empty.
                totalId = intent.getStringExtra("intent_total_id");
            }
            isOpenFilter = intent.getBooleanExtra("intent_go_to_photo_edit_filter", false);
            isOpenSticker = intent.getBooleanExtra("intent_go_to_photo_edit_sticker", false);
            isOpenTemplate = intent.getBooleanExtra("intent_go_to_photo_edit_template", false);
            isOpenText = intent.getBooleanExtra("intent_go_to_photo_edit_text", false);
            isOpenFrame = intent.getBooleanExtra("intent_go_to_photo_edit_frame", false);
            isOpenTexture = intent.getBooleanExtra("intent_go_to_photo_edit_texture", false);
            clickPosition = intent.getIntExtra("intent_click_position", 0);

            if (!TextUtils
                    .isEmpty(intent.getStringExtra("intent_image_path"))) {
                mImagePath = intent.getStringExtra("intent_image_path");
                if (!TextUtils.isEmpty(mImagePath)) {
                    // A path that is not a file gets a long toast and finish. The return also
                    // skips building the tool list below.
                    if (!FileUtils.isFile(mImagePath)) {
                        ToastUtils.showLongToastRes(R.string.edit_main_1);
                        onBackPressed();
                        return;
                    }

                    // Loads the original synchronously on the main thread and stores a copy under
                    // "ori". saveEditedBitmap therefore has a fallback even before the background
                    // decode finishes.
                    Constants.thumbnailBitmaps.put("ori", BitmapUtils.copyWithConfig(
                            loadBitmap(mImagePath)));

                    // The decode runs on IO, and the emitted value arrives on the main thread.
                    // That emit happens before saveTempImage, so the image appears while the temp
                    // image is still being saved.
                    Observable.create((ObservableOnSubscribe<Object>) e -> {
                        decodeImageAsync(e);
                    }).compose(RxTransformers.ioMainObservable()).subscribe(new ActivityBoundObserver<Object>() {
                        @Override
                        public void onNext(Object o) {
                            isPreviewLoaded = true;

                            // Shows "ori", which is the rotated copy when EXIF asked for a
                            // rotation. This first call to onImageLoaded also launches any pending
                            // auto-open tool.
                            onImageLoaded(Constants.thumbnailBitmaps.get("ori"));
                        }

                    });
                } else {
                    // With an empty path the screen finishes, but execution falls through and the
                    // tool list is still built.
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
        }

        if (ListUtils.isEmpty(mTools)) {
            // The four Constants arrays are read with the same index, so each must be at least as
            // long as editMainIconRes. The list is built only while empty.
            for (int i = 0; i < Constants.editMainIconRes.length; i++) {
                EditTool temp = new EditTool(Constants.editMainIconRes[i], Constants.editToolTitleRes[i], Constants.editActivityClasses[i], Constants.editToolLabels[i]);
                mTools.add(i, temp);
            }
        }
        mEditMainAdapter.setNewData(mTools);
    }

    /**
     * Runs on the IO thread. Example: with an EXIF rotation of 90, the rotated bitmap replaces
     * "ori" and also becomes "temp". With a rotation of 0, "ori" keeps the synchronous load and
     * "temp" gets the sampled decode. If the decode is not valid, "temp" stays unset and
     * saveEditedBitmap falls back to "ori". The emit happens even in that case.
     */
    private void decodeImageAsync(ObservableEmitter e) throws Exception {
        int rotation = ExifUtils.getExifRotation(mImagePath);
        Bitmap bitmap = BitmapUtils.decodeSampledFile(activity, mImagePath);
        if (BitmapUtils.isValidBitmap(bitmap)) {
            // 因为前面直接decodeBitmap没有把纠正图片的角度，先补救一下
            if (rotation > 0) {
                bitmap = BitmapUtils.rotateBitmap(bitmap, rotation, false);
                if (BitmapUtils.isValidBitmap(bitmap)) {
                    Constants.thumbnailBitmaps.put("ori", BitmapUtils.copyWithConfig(bitmap));
                }
            }
        }

        if (BitmapUtils.isValidBitmap(bitmap)) {
            Constants.previewBitmaps.put("temp", BitmapUtils.copyWithConfig(bitmap));
        }
        e.onNext(true);
        // saveTempImage runs after the emit, still on the IO thread, so it does not delay the
        // first display.
        saveTempImage();
    }


    /**
     * Shows the bitmap, resizes the view and handles the auto-open flags. Each true flag launches
     * its tool for 30003 and then clears the flag and totalId. If several flags were true, each
     * would launch in turn and only the first would receive the original totalId.
     */
    private void onImageLoaded(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        mIvPicture.setImageDrawable(drawable);

        // Each call adds a new pre-draw listener, which removes itself after sizing a non-null
        // drawable.
        adjustImageSize();

        if (isOpenFilter) {
            Intent intent = new Intent(context, EditFilterActivity.class);
            intent.putExtra("stringId", R.string.edit_tool_filter);
            intent.putExtra("intent_total_id", totalId);
            IntentUtils.startActivityForResult(context, activity, intent, 30003, false);
            isOpenFilter = false;
            totalId = "";
        }
        if (isOpenSticker) {
            Intent intent = new Intent(context, EditStickerActivity.class);
            intent.putExtra("stringId", R.string.edit_tool_sticker);
            intent.putExtra("intent_total_id", totalId);
            IntentUtils.startActivityForResult(context, activity, intent, 30003, false);
            isOpenSticker = false;
            totalId = "";
        }
        if (isOpenTemplate) {
            Intent intent = new Intent(context, EditTemplateActivity.class);
            intent.putExtra("stringId", R.string.edit_tool_template);
            intent.putExtra("intent_total_id", totalId);
            IntentUtils.startActivityForResult(context, activity, intent, 30003, false);
            isOpenTemplate = false;
            totalId = "";
        }
        if (isOpenText) {
            Intent intent = new Intent(context, EditFontActivity.class);
            intent.putExtra("stringId", R.string.edit_tool_text);
            intent.putExtra("intent_total_id", totalId);
            IntentUtils.startActivityForResult(context, activity, intent, 30003, false);
            isOpenText = false;
            totalId = "";
        }
        if (isOpenFrame) {
            Intent intent = new Intent(context, EditFrameActivity.class);
            intent.putExtra("stringId", R.string.edit_tool_frame);
            intent.putExtra("intent_total_id", totalId);
            IntentUtils.startActivityForResult(context, activity, intent, 30003, false);
            isOpenFrame = false;
            totalId = "";
        }
        if (isOpenTexture) {
            Intent intent = new Intent(context, EditTextureActivity.class);
            intent.putExtra("stringId", R.string.edit_tool_texture);
            intent.putExtra("intent_total_id", totalId);
            IntentUtils.startActivityForResult(context, activity, intent, 30003, false);
            isOpenTexture = false;
            totalId = "";
        }
    }

    /**
     * 调整图片宽高
     */
    private void adjustImageSize() {
        // Deferred to pre-draw so the drawable is in place. The view is fitted to the drawable's
        // aspect ratio inside a box the width of the screen and the screen height minus the y160
        // dimension.
        mIvPicture.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mIvPicture.getDrawable() != null) {
                    int intrinsicWidth = mIvPicture.getDrawable().getIntrinsicWidth();
                    int intrinsicHeight = mIvPicture.getDrawable().getIntrinsicHeight();

                    int screenWidth = (int) ScreenUtils.getScreenWidth(PhotoEditMainActivity.this);
                    int screenHeight = (int) (ScreenUtils.getScreenHeight(PhotoEditMainActivity.this) - ResUtils.getDimenPixel(context, R.dimen.y160));

                    ViewGroup.LayoutParams layoutParams = mIvPicture.getLayoutParams();

                    // Example with a 1080 by 1600 box. A 3000 by 4000 portrait image gets height
                    // 1600 and width 1200; 1200 exceeds 1080, so width becomes 1080 and height
                    // 1080/3000*4000 = 1440. A 4000 by 3000 landscape image gets width 1080 and
                    // height 810, which fits.
                    if (intrinsicHeight >= intrinsicWidth) {
                        layoutParams.height = screenHeight;
                        layoutParams.width = (int) ((float) screenHeight / intrinsicHeight * intrinsicWidth);
                        if (layoutParams.width > screenWidth) {
                            layoutParams.width = screenWidth;
                            layoutParams.height = (int) ((float) screenWidth / intrinsicWidth * intrinsicHeight);
                        }
                    } else {
                        layoutParams.width = screenWidth;
                        layoutParams.height = (int) ((float) screenWidth / intrinsicWidth * intrinsicHeight);
                        if (layoutParams.height > screenHeight) {
                            layoutParams.height = screenHeight;
                            layoutParams.width = (int) ((float) screenHeight / intrinsicHeight * intrinsicWidth);
                        }
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    mIvPicture.setLayoutParams(layoutParams);

                    mIvPicture.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning false cancels the current frame once new layout params have been set.
                // Until a drawable exists, frames are drawn and the listener stays registered.
                return mIvPicture.getDrawable() == null;
            }
        });
    }

    /**
     * Writes the image to the temp edit folder under the current time in milliseconds plus the
     * parent's fileExtension. It prefers a valid "temp" and otherwise uses "ori". It returns ""
     * when no bitmap is available.
     */
    private String saveEditedBitmap() {
        File directory = new File(FileUtils.getTempEditPath(context));
        if (!directory.exists()) {
            directory.mkdirs();
        }

        long currentTime = System.currentTimeMillis();

        String filePath = directory.getAbsolutePath() + "/" + currentTime + fileExtension;

        Bitmap tempBitmap;

        if (BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            tempBitmap = Constants.previewBitmaps.get("temp");
        } else {
            tempBitmap = Constants.thumbnailBitmaps.get("ori");
        }

        // Only null is checked here. The "ori" fallback is not run through isValidBitmap.
        if (tempBitmap == null) {
            return "";
        }

        // The source is drawn onto a blank bitmap of the same size with an identity scale, and
        // that copy is what gets saved.
        Bitmap createdBmp = BitmapUtils
                .createBlankBitmap(tempBitmap.getWidth(),
                        tempBitmap.getHeight());

        Canvas canvas = new Canvas(createdBmp);
        Matrix matrix = new Matrix();
        matrix.postScale(1, 1);
        canvas.drawBitmap(tempBitmap, matrix, null);

        canvas.save();
        canvas.restore();

        BitmapUtils.saveBitmap(createdBmp, filePath);

        // Only the intermediate copy is recycled. "temp" and "ori" stay in the shared maps for
        // display.
        createdBmp.recycle();

        return filePath;
    }


    /**
     * Acts only when the overlay is GONE, so repeated calls do not restart the spinner. An
     * INVISIBLE overlay is left alone by both this method and hideLoading.
     */
    public void showLoading() {
        if (mClLoading.getVisibility() == View.GONE) {
            mClLoading.setVisibility(View.VISIBLE);
            mSlvLoading.start();
        }
    }

    public void hideLoading() {
        if (mClLoading.getVisibility() == View.VISIBLE) {
            mClLoading.setVisibility(View.GONE);
            mSlvLoading.stop();
        }
    }

    /**
     * Each tool receives its title resource under "stringId" and the current totalId. It is
     * launched for 30003 so that onActivityResult refreshes the preview.
     */
    private void startToolActivity(Intent intent, int postion) {
        intent.putExtra("stringId", mTools.get(postion).getName());
        intent.putExtra("intent_total_id", totalId);
        IntentUtils.startActivityForResult(context, activity, intent, 30003, false);
    }

    /**
     * Set by preloadInterstitial and cleared by showInterstitial, so the interstitial is tried at
     * most once per arming.
     */
    private boolean waitComplete;
    /**
     * Loads only when AdManager has ads configured for the placement. The loaded ad reaches cache
     * through the listener. A new load starts on every click, even if cache already holds one.
     */
    private void preloadInterstitial() {
        waitComplete = true;
        List<DsAdBean> adList = AdManager.getInstance().getAdList("exitsubedit_ad_interstitial");
        if (ListCheckUtils.isNotEmpty(adList)) {
            AdManager.getInstance().load(adList, listener);
        }
    }

    /**
     * Shows the ad only when both the ad and its bean are cached, and clears waitComplete whether
     * or not it showed. The cache entries are not removed, so a later cancelled result can reuse
     * them.
     */
    private void showInterstitial() {
        if (waitComplete) {
            Object obj = cache.get("exitsubedit_ad_interstitial");
            Object bean = cache.get("exitsubedit_ad_interstitialbean");
            if (obj != null && bean != null) {
                AdManager.getInstance().showAd(obj, (DsAdBean) bean);
            }
            waitComplete = false;
        }
    }

    private void loadNativeAd() {
        // Application extras outlive this activity, so a native view stored there on an earlier
        // visit means nothing new is loaded.
        View exitEditView = (View) app.getExtras().get("exitedit_ad_native");
        if (exitEditView == null) {
            List<DsAdBean> adList = AdManager.getInstance().getAdList("exitedit_ad_native");
            if (ListCheckUtils.isNotEmpty(adList)) {
                AdManager.getInstance().load(adList, listener);
            }
        }
    }
}
