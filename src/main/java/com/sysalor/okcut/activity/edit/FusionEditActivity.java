/*
 * Runs a two-image blend editor: the user picks a background and a foreground, and a GL surface
 * view draws the foreground blended over the background with a selectable blend mode and
 * intensity. The full-size bitmaps live in the shared Constants.bitmapCache, slot 0 for the
 * background and slot 1 for the foreground, and applyBlendFilter reads them back each time the
 * surface reports creation. Each change of mode, material or image order first pauses the surface
 * and releases the blend resources on an io thread, then resumes the surface on the main thread.
 * Foreground moves reported through onMatrixChanged are merged into one queued renderFusion pass
 * that re-uploads the transformed foreground and reprocesses the filters.
 */
package com.sysalor.okcut.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.activity.ShareActivity;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.adapter.edit.EditFusionModeAdapter;
import com.sysalor.okcut.adapter.edit.EditPhotoFrameAdapter;
import com.sysalor.okcut.adapter.edit.diff.MaterialSourceDiffCallback;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.FusionModeBean;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.dialog.ExitDialog;
import com.sysalor.okcut.dialog.HelpDialog;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.BitmapDecoder;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.CastUtils;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.Gallery;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.RecyclerViewUtils;
import com.sysalor.okcut.util.RoundedCornersTransform;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.CustomImageGLSurfaceView;
import com.sysalor.okcut.view.bubbleSeekBar.BubbleSeekBar;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.nativePort.CGEImageHandler;

/**
 * Registered with the surface view as its matrix listener in initViews, so every pan or scale of
 * the foreground leads to a render pass.
 */
public class FusionEditActivity extends BaseActivity implements CustomImageGLSurfaceView.MatrixChangeListener {

    @BindView(R.id.iv_back_edit)
    AutomatiColorImageView ivBack;
    @BindView(R.id.iv_help_edit)
    AutomatiColorImageView ivHelp;
    @BindView(R.id.iv_ok_edit)
    AutomatiColorImageView ivSave;
    @BindView(R.id.iv_bg_fusion)
    AppCompatImageView ivBg;
    @BindView(R.id.iv_fg_fusion)
    AppCompatImageView ivFg;
    @BindView(R.id.iv_exchange_fusion)
    AppCompatImageView ivExchange;
    @BindView(R.id.tv_mode_fusion)
    AppCompatTextView tvMode;
    @BindView(R.id.bsb_fusion)
    BubbleSeekBar bubbleSeekBar;
    @BindView(R.id.rv_mode_fusion)
    RecyclerView rvMode;
    @BindView(R.id.rv_fg_fusion)
    RecyclerView rvFg;
    @BindView(R.id.sv_fusion)
    CustomImageGLSurfaceView surfaceView;

    /**
     * Once loadMaterials has run, its list holds the foreground materials with a gallery entry
     * (type 4) at index 0 and a material-center entry (type 5) at the end.
     */
    private EditPhotoFrameAdapter frameAdapter;
    private ExitDialog exitDialog;
    /**
     * Id of the material entry to preselect; it comes from the launch intent, from a
     * material-center result, or from a tap on a type 1 or 3 item.
     */
    private String materialId;
    private Intent intent;
    private String subjectName;

    /**
     * Written by onMatrixChanged and read by renderFusion, which runs from the surface view's
     * event queue, so each pass uses the most recent matrix.
     */
    private volatile Matrix displayMatrix;
    /**
     * True while a renderFusion pass is queued but not yet started; further matrix changes in that
     * window only update displayMatrix.
     */
    private volatile boolean isRendering;
    /**
     * Scratch result of transforming the foreground inside renderFusion; it is null again when
     * each pass ends.
     */
    private Bitmap processedBitmap;

    private HelpDialog helpDialog;
    private String blendMode = "mix ";   // space need
    /**
     * Zero means no blend resource is held: uploadTexture fills it only from zero, and
     * pauseAndRelease passes it back and resets it to zero. Its value is also written into the
     * filter string.
     */
    private int blendValue;
    /**
     * Last seek bar progress; it becomes the final number of the filter string and is pushed back
     * to the bar by setBlendLevel.
     */
    private int seekProgress;
    private FusionEditActivity.BlendLevel blendLevel;
    /**
     * A single level with start 0, mid 0.5 and end 1, so valueAt returns the progress fraction
     * unchanged for inputs between 0 and 1.
     */
    private FusionEditActivity.BlendLevel[] blendLevels = {
            new FusionEditActivity.BlendLevel(0, 0f, 0.5f, 1f)
    };
    private Bitmap fgBitmap;
    private Bitmap bgBitmap;
    /**
     * Index of the highlighted row in the mode list; it is matched to the mode title in initViews
     * and updated on each mode tap.
     */
    private int selectedModeIndex;

    /**
     * Holds the subscriptions that onDestroy disposes; the mode-switch and exchange chains use
     * ActivityBoundObserver and are not added here.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Opens the editor without an image path, so loadDefaultImages falls back to the bundled
     * background resource.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FusionEditActivity.class);
        intent.putExtra("intent_click_position", 10007);
        context.startActivity(intent);
    }

    /**
     * The path becomes the background, and the material id selects a foreground once loadMaterials
     * returns.
     */
    public static void launchWithImage(Context context, String materialId, String filePath, int position) {
        Intent intent = new Intent(context, FusionEditActivity.class);
        intent.putExtra("intent_click_position", position);
        intent.putExtra("intent_image_path", filePath);
        intent.putExtra("intent_total_id", materialId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fusion_edit);
        ButterKnife.bind(this);
        blendMode = "darkercolor ";// space need
        blendValue = 100;
        seekProgress = 100;
        mainHandler = new Handler(context.getMainLooper());
        // initViews must run first: it stores the launch intent that loadDefaultImages reads and
        // creates frameAdapter, which loadMaterials fills.
        initViews();
        loadDefaultImages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so this pause, release and resume
        // follows any image just written to the cache; the release work runs on io and the resume
        // runs on the main thread after a liveness check.
        disposables.add(Single.create((SingleOnSubscribe<Object>) emitter -> {
            pauseAndRelease();
            emitter.onSuccess(true);
        }).compose(RxTransformers.ioMainSingle())
                .subscribe(result -> {
                    if (!isActivityAlive()) {
                        return;
                    }
                    surfaceView.onResume();
                }, throwable -> {
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewUtils.gone(ivHelp);
        // Clears the flag that the material-center item sets to true before it opens that screen.
        app.setReady(false);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // Pressing back while the exit dialog is showing closes it; otherwise a new one is shown
        // whose positive button finishes the activity.
        Fragment exitFragment = getSupportFragmentManager().findFragmentByTag("exit_dialog");
        if (exitFragment != null && exitFragment.isAdded()) {
            exitDialog.dismiss();
        } else {
            exitDialog = new ExitDialog();
            Bundle bundle = new Bundle();
            bundle.putString("tips", getResources().getString(R.string.exit_tips));
            exitDialog.setArguments(bundle);
            exitDialog.setPositiveClickListener(view -> finish());
            exitDialog.show(getSupportFragmentManager(), "exit_dialog");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data, and RESULT_CANCELED from the material center, do any work; any
        // other result code is ignored.
        switch (resultCode) {
            case RESULT_OK:
                if (data == null) {
                    return;
                }
                switch (requestCode) {
                    // Background picked in the in-app gallery: the imageType extra says whether
                    // the image extra holds a file path ("file") or a drawable id ("res").
                    case 777:

                        String type = data.getStringExtra("sysalor.gallery.imageType");
                        switch (type) {
                            case "file":
                                String picturePath = data.getStringExtra("sysalor.gallery.image");
                                bgBitmap = BitmapUtils.decodeSampledFile(context, picturePath);
                                break;
                            case "res":
                                int resId = data.getIntExtra("sysalor.gallery.image", 0);
                                bgBitmap = BitmapUtils.decodeSampledResource(context, resId);
                                break;
                        }
                        // An unknown type or a failed decode stops here, so neither the thumbnail
                        // nor cache slot 0 changes.
                        if (!BitmapUtils.isValidBitmap(bgBitmap)) {
                            return;
                        }
                        GlideAccess.with(context)
                                .load(bgBitmap)
                                .placeholder(R.drawable.ic_placeholder)
                                .centerCrop()
                                .apply(new RequestOptions().transform(new RoundedCornersTransform(10.0F)))
                                .into(ivBg);
                        // Slot 0 is where applyBlendFilter reads the background the next time the
                        // surface is created.
                        Constants.bitmapCache.put(0, bgBitmap);
                        break;
                    // Foreground picked from the system image picker started by
                    // pickImageFromGallery; it replaces cache slot 1.
                    case 2001:
                        if (data.getData() == null) {
                            return;
                        }
                        try {
                            Bitmap localFgBitmap = BitmapUtils.decodeSampledUri(context, data.getData());
                            if (!BitmapUtils.isValidBitmap(localFgBitmap)) {
                                return;
                            }
                            GlideAccess.with(context)
                                    .load(localFgBitmap)
                                    .placeholder(R.drawable.ic_placeholder)
                                    .centerCrop()
                                    .apply(new RequestOptions().transform(new RoundedCornersTransform(10.0F)))
                                    .into(ivFg);
                            Constants.bitmapCache.put(1, localFgBitmap);
                            // Index 0 is the gallery entry that loadMaterials inserts, so the
                            // selection moves away from any previous material.
                            if (frameAdapter != null) {
                                frameAdapter.clearOtherSelection(0);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        break;
                    // Back from the material center: a returned id selects that material in a
                    // fresh load, and an empty id leaves the list untouched.
                    case 2004:
                        materialId = data.getStringExtra("intent_total_id");
                        if (!TextUtils.isEmpty(materialId)) {
                            loadMaterials();
                        }
                        break;
                }
                break;
            // A cancelled material center still reloads the list, keeping the earlier materialId
            // as the selection.
            case RESULT_CANCELED:
                switch (requestCode) {
                    case 2004:
                        loadMaterials();
                        break;
                }
                break;
        }
    }

    @OnClick({R.id.iv_back_edit, R.id.iv_ok_edit, R.id.iv_bg_fusion, R.id.iv_fg_fusion, R.id.iv_exchange_fusion, R.id.tv_mode_fusion, R.id.iv_help_edit, R.id.sv_fusion})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_edit:
                onBackPressed();
                break;
            case R.id.iv_ok_edit:
                // Exporting reads the rendered result from the surface view, and saveAndShare
                // receives it.
                AnalyticsTracker.trackEventWithParam("F_epxort", "name", subjectName);
                initTypePrefix();
                break;
            case R.id.iv_bg_fusion:
                new Intent().putExtra("intent_click_position", 10007);
                Gallery.create().start(this);
                break;
            case R.id.iv_fg_fusion:
                enterFgEditMode();
                break;
            case R.id.iv_exchange_fusion:
                exchangeImages();
                break;
            case R.id.tv_mode_fusion:
                // The mode title toggles the mode list; hiding it goes through hideModeList so the
                // list also scrolls back to the top.
                if (rvMode.getVisibility() == View.VISIBLE) {
                    hideModeList();
                } else {
                    ViewUtils.show(rvMode);
                }
                break;
            case R.id.iv_help_edit:
                showHelpDialog();
                hideModeList();
                break;
            case R.id.sv_fusion:
                hideModeList();
                break;
        }
    }

    /**
     * Asks the surface view for the rendered bitmap; an invalid result ends in saveAndShare
     * without saving or opening anything.
     */
    private void initTypePrefix() {
        surfaceView.getResultBitmap(bitmap -> saveAndShare(bitmap));
    }

    private void saveAndShare(Bitmap bitmap) {
        if (!BitmapUtils.isValidBitmap(bitmap)) {
            return;
        }
        // The temp edit directory is created on demand before the PNG is written into it.
        File file = new File(FileUtils.getTempEditPath(context));
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file is named by the current time in milliseconds, with a .png extension.
        String tempOutPath = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
        BitmapUtils.saveBitmap(bitmap, tempOutPath);
        // Only a destination path is built here, in a works folder on external storage; the file
        // itself is handed to ShareActivity along with the temp copy.
        File outputDir = new File(Environment.getExternalStorageDirectory(), "MagiCut/MyWorks");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String outPath = outputDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
        AnalyticsTracker.trackEvent("F_export");
        // Since System.currentTimeMillis is read twice, the temp and output names can differ by a
        // few milliseconds.
        ShareActivity.start(context, tempOutPath, outPath, clickPosition);
        // hideModeList changes views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideModeList();
            }
        });
    }

    private void initViews() {

        // The click position defaults to 0 and the material id to null when the intent lacks them.
        intent = getIntent();
        if (intent != null) {
            clickPosition = intent.getIntExtra("intent_click_position", 0);
            materialId = intent.getStringExtra("intent_total_id");
        }
        AppCompatTextView title = findViewById(R.id.tv_title);
        title.setText(R.string.edit_tool_fusion);

        ivBack.setImageResource(R.drawable.ic_close_black);
        ivBack.setResId(R.drawable.ic_close_black);
        ViewUtils.show(ivBack);
        ivHelp.setImageResource(R.drawable.ic_help_black);
        ivHelp.setResId(R.drawable.ic_help_black);
        ViewUtils.show(ivHelp);
        ivSave.setImageResource(R.drawable.ic_ok_black);
        ivSave.setResId(R.drawable.ic_ok_black);
        ViewUtils.show(ivSave);
        // The title starts as the name at index 16, and the index-matching loop below uses that
        // text to choose the highlighted row.
        tvMode.setText(getString(Constants.blendModeNameRes[16]));
        // Called before the bar is configured: it stores the only level and sets the bar to
        // seekProgress, which is still the 100 from onCreate.
        setBlendLevel(blendLevels[0]);
        // Each time the surface is created, the blend is rebuilt from the cache slots and the
        // current mode, intensity and seek progress.
        surfaceView.setSurfaceCreatedCallback(() -> applyBlendFilter());
        surfaceView.setDisplayMode(2);
        surfaceView.invalidate();

        bubbleSeekBar.getConfigBuilder()
                .min(0.0F)
                .max(100.0F)
                .progress(35.0F)
                .showSectionMark()
                .trackSize(3)
                .trackColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.app_progress_gray))
                .secondTrackSize(3)
                .secondTrackColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.app_green))
                .touchToSeek()
                .build();
        // Reads back the progress the built configuration leaves on the bar, replacing the 100 set
        // in onCreate.
        seekProgress = bubbleSeekBar.getProgress();
        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnBubbleProgressListener() {
            @Override
            public void onProgressActionUp(BubbleSeekBar seekBar, int progress, float progressFloat) {
            }

            @Override
            public void onProgressChanged(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // The progress is scaled by the bar's maximum and mapped through the active
                // BlendLevel to an intensity on the surface; dragging also closes the mode list.
                if (blendLevel != null) {
                    float v = progress / bubbleSeekBar.getMax();
                    seekProgress = progress;
                    blendLevel.applyProgress(v);
                    hideModeList();
                }
            }

            @Override
            public void onProgressFinally(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
            }
        });

        // Vertical mode list, hidden until the mode title is tapped.
        RecyclerViewUtils.setupRecyclerView(new CustomLinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false), rvMode);
        ViewUtils.gone(rvMode);
        final EditFusionModeAdapter modeAdapter = new EditFusionModeAdapter(R.layout.item_fusion_mode, null);
        rvMode.setAdapter(modeAdapter);
        rvMode.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                // An empty adapter list or a row without a name ignores the tap.
                List<FusionModeBean> fusionModeBeans = CastUtils.cast(adapter.getData());
                if (ListCheckUtils.isNotEmpty(fusionModeBeans)) {
                    FusionModeBean modeBean = (FusionModeBean) adapter.getData().get(position);
                    if (modeBean == null || TextUtils.isEmpty(modeBean.getName())) {
                        return;
                    }
                    // The old row is refreshed under the old index and then the new row under the
                    // new index, so only the tapped row stays highlighted.
                    modeAdapter.setSelectedPosition(selectedModeIndex);
                    modeAdapter.notifyItemChanged(selectedModeIndex);
                    selectedModeIndex = position;
                    modeAdapter.setSelectedPosition(selectedModeIndex);
                    modeAdapter.notifyItemChanged(selectedModeIndex);
                    hideModeList();
                    tvMode.setText(modeBean.getName());
                    //切换效果
                    Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                        pauseAndRelease();
                        emitter.onNext(true);
                    }).compose(RxTransformers.ioMainObservable())
                            .subscribe(new ActivityBoundObserver<Object>() {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    if (!isActivityAlive()) {
                                        return;
                                    }
                                    surfaceView.onResume();
                                    surfaceView.restoreSavedMatrix();
                                    blendMode = modeBean.getMode();
                                }
                            });
                }
            }
        });
        // Names and keys are parallel arrays, so the list is built only when both are non-empty
        // and of equal length; otherwise the mode list stays empty.
        if (Constants.blendModeNameRes != null && Constants.blendModeNameRes.length > 0
                && Constants.blendModeKeys != null && Constants.blendModeKeys.length > 0
                && (Constants.blendModeNameRes.length == Constants.blendModeKeys.length)) {
            List<FusionModeBean> modeBeanList = new ArrayList<>();
            for (int j = 0; j < Constants.blendModeNameRes.length; j++) {
                FusionModeBean modeBean = new FusionModeBean();
                modeBean.setName(getString(Constants.blendModeNameRes[j]));
                modeBean.setMode(Constants.blendModeKeys[j]);
                modeBeanList.add(modeBean);
            }
            if (ListCheckUtils.isNotEmpty(modeBeanList)) {
                // Finds the first row whose name equals the title text; with the title from index
                // 16 and unique names, selectedModeIndex becomes 16.
                for (int j = 0; j < modeBeanList.size(); j++) {
                    if (modeBeanList.get(j) != null &&
                            !TextUtils.isEmpty(tvMode.getText().toString()) &&
                            !TextUtils.isEmpty(modeBeanList.get(j).getName()) &&
                            tvMode.getText().toString().equals(modeBeanList.get(j).getName())) {
                        selectedModeIndex = j;
                        break;
                    }
                }
                modeAdapter.setNewData(modeBeanList);
                // Rows are preselected only for an index above 0 and below the last position;
                // index 16 qualifies when the list has at least 18 modes.
                if (selectedModeIndex > 0 && selectedModeIndex < modeBeanList.size() - 1) {
                    //如果不是默认模式就要选中
                    modeAdapter.setSelectedPosition(selectedModeIndex);
                    // Indexes above 6 are scrolled into view when the list opens.
                    if (selectedModeIndex > 6) {
                        rvMode.scrollToPosition(selectedModeIndex);
                    }
                }
            }
        }

        surfaceView.setBlendSetRenderCallback(this);
        RecyclerViewUtils.setupRecyclerView(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false), rvFg);

        frameAdapter = new EditPhotoFrameAdapter(null);
        rvFg.setAdapter(frameAdapter);
        // Types 1 and 3 are materials: they mark the row, clear the others, apply it and remember
        // its id. Type 4 opens the image picker, and type 5 opens the material center with request
        // 2004.
        frameAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<MaterialBean> openDefaultBeans = CastUtils.cast(adapter.getData());
            MaterialBean.ApplistBean applistBean = openDefaultBeans.get(position).getApplist().get(0);
            switch (applistBean.getMaterialSourceType()) {
                case 1:
                case 3:
                    openDefaultBeans.get(position).setSelected(true);
                    adapter.notifyItemChanged(position);
                    frameAdapter.clearOtherSelection(position);
                    applyMaterial(openDefaultBeans.get(position));
                    materialId = applistBean.getId();
                    break;
                case 4:
                    pickImageFromGallery();
                    break;
                case 5:
                    app.setReady(true);
                    AnalyticsTracker.trackEvent("F_shop");
                    MaterialCenterActivity.startForResult(this, "",
                            "ronghe", "rongheNEW", 2004);
                    break;
            }
            // Every tap, including the gallery and store entries, leaves foreground edit mode and
            // shows the main controls again.
            restoreControls();
        });
        ViewUtils.gone(rvFg);

        // The first-run flag is read when the chain is built; on io it is set to false, and on the
        // main thread the help dialog appears only if the flag was true.
        disposables.add(Single.just(PrefUtils.getBoolean("sp_is_first_fusion", true))
                .doOnSuccess((Consumer<Boolean>) isFirst -> {
                    if (isFirst) {
                        PrefUtils.saveBoolean("sp_is_first_fusion", false);
                    }
                })
                .compose(RxTransformers.ioMainSingle())
                .subscribe(isFirst -> {
                    if (isFirst) {
                        showHelpDialog();
                    }
                }, throwable -> {
                }));
    }

    private void applyBlendFilter() {
        // Both images come from the shared cache, not the fields, so any slot update made before
        // the surface is created is picked up here.
        bgBitmap = Constants.bitmapCache.get(0);
        fgBitmap = Constants.bitmapCache.get(1);
        if (!BitmapUtils.isValidBitmap(bgBitmap) || !BitmapUtils.isValidBitmap(fgBitmap)) {
            return;
        }

        surfaceView.setImageBitmap(bgBitmap);
        // Runs before the string is built so that blendValue already holds the uploaded value that
        // goes into the brackets.
        uploadTexture(fgBitmap);
        // The center is half the foreground size, e.g. a 400x300 foreground gives (200, 150).
        surfaceView.setCenter(fgBitmap.getWidth() / 2, fgBitmap.getHeight() / 2);
        // With mode "darkercolor ", blend value T, a 400x300 foreground and progress 35, the
        // string is "@krblend darkercolor [T,400,300] 35"; the mode's trailing space separates it
        // from the bracket.
        surfaceView.setFilterWithConfig(
                "@krblend "
                        + blendMode
                        +
                        "["
                        +
                        blendValue
                        +
                        ","
                        +
                        fgBitmap.getWidth()
                        +
                        ","
                        +
                        fgBitmap.getHeight()
                        +
                        "] "
                        +
                        seekProgress
        );

        surfaceView.fixTranslation();

    }

    /**
     * Uses the intent's image path for the background when present, or else a bundled resource;
     * the foreground is always the first bundled sample.
     */
    private void loadDefaultImages() {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("intent_image_path"))) {
            bgBitmap =
                    BitmapUtils.decodeSampledFile(context,
                            intent.getStringExtra("intent_image_path"));
        } else {
            bgBitmap =
                    BitmapUtils.decodeSampledResource(context,
                            R.drawable.img_fusion_bg);
        }
        fgBitmap =
                BitmapUtils.decodeSampledResource(context,
                        R.drawable.img_fusion_fg_1);

        // The editor cannot work without both images, so it closes when either decode fails.
        if (!BitmapUtils.isValidBitmap(bgBitmap) || !BitmapUtils.isValidBitmap(fgBitmap)) {
            finish();
            return;
        }
        GlideAccess.with(context)
                .load(bgBitmap)
                .placeholder(R.drawable.ic_placeholder)
                .centerCrop()
                .apply(new RequestOptions().transform(new RoundedCornersTransform(10.0F)))
                .into(ivBg);
        GlideAccess.with(context)
                .load(fgBitmap)
                .placeholder(R.drawable.ic_placeholder)
                .centerCrop()
                .apply(new RequestOptions().transform(new RoundedCornersTransform(10.0F)))
                .into(ivFg);
        // Seeds both cache slots before the surface first reports creation, and then loads the
        // material list.
        Constants.bitmapCache.put(0, bgBitmap);
        Constants.bitmapCache.put(1, fgBitmap);
        loadMaterials();
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent();
        // ACTION_PICK from KitKat upward, ACTION_GET_CONTENT below; both ask for images from
        // external media.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_PICK);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // A toast is shown instead of starting when no activity can handle the intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 2001);
        } else {
            ToastUtils.showLongToastRes(R.string.no_activity_found);
        }
    }

    private void loadMaterials() {
        // Selects the material whose first applist id equals materialId, applies it, and marks
        // every other one unselected; with no id, or when none matches, the first material is
        // selected and applied.
        MaterialRepository.getInstance().loadFusionList(new ActivityBoundObserver() {
            @Override
            public void onNext(Object value) {
                List<MaterialBean> materialBeans = (List<MaterialBean>) value;
                if (!TextUtils.isEmpty(materialId)) {
                    boolean isObtained = false;
                    for (int j = 0; j < materialBeans.size(); j++) {
                        MaterialBean bean = materialBeans.get(j);
                        // Every bean that matches is selected and applied, so duplicate ids start
                        // one apply each.
                        if (materialId.equals(bean.getApplist().get(0).getId())) {
                            bean.setSelected(true);
                            applyMaterial(bean);
                            isObtained = true;
                        } else {
                            bean.setSelected(false);
                        }
                    }
                    if (!isObtained) {
                        materialBeans.get(0).setSelected(true);
                        applyMaterial(materialBeans.get(0));
                    }
                } else {
                    materialBeans.get(0).setSelected(true);
                    applyMaterial(materialBeans.get(0));
                }
                //添加跳转相册的按钮、跳转素材中心的按钮
                materialBeans.add(0, MaterialBean.getMaterialBeanByType(4));
                materialBeans.add(MaterialBean.getMaterialBeanByType(5));
                // The diff callback compares the adapter's current data with the new list, so only
                // rows that changed are updated.
                frameAdapter.replaceData(new MaterialSourceDiffCallback(frameAdapter.getData(), materialBeans), materialBeans);
            }
        });
    }

    /**
     * Shows only the foreground material strip; restoreControls undoes this once an item is
     * tapped.
     */
    private void enterFgEditMode() {
        ViewUtils.gone(ivBg);
        ViewUtils.hide(ivExchange);
        ViewUtils.gone(ivFg);
        ViewUtils.gone(bubbleSeekBar);
        ViewUtils.gone(tvMode);
        ViewUtils.gone(rvMode);
        ViewUtils.show(rvFg);
    }

    private void restoreControls() {
        ViewUtils.show(ivBg);
        ViewUtils.show(ivExchange);
        ViewUtils.show(ivFg);
        ViewUtils.show(bubbleSeekBar);
        ViewUtils.show(tvMode);
        ViewUtils.gone(rvFg);
    }

    /**
     * Swaps the thumbnails shown in the two image views, then swaps the full-size bitmaps in cache
     * slots 0 and 1, so the old foreground becomes the background.
     */
    private void exchangeImages() {
        ivBg.buildDrawingCache();
        ivFg.buildDrawingCache();
        if (ivBg.getDrawable() == null || ivFg.getDrawable() == null) {
            return;
        }
        // Both drawables are read as bitmaps, and a missing or invalid one leaves everything
        // unswapped.
        bgBitmap = ((BitmapDrawable) ivBg.getDrawable()).getBitmap();
        fgBitmap = ((BitmapDrawable) ivFg.getDrawable()).getBitmap();
        if (!BitmapUtils.isValidBitmap(bgBitmap) || !BitmapUtils.isValidBitmap(fgBitmap)) {
            return;
        }

        GlideAccess.with(context)
                .load(fgBitmap)
                .placeholder(R.drawable.ic_placeholder)
                .centerCrop()
                .apply(new RequestOptions().transform(new RoundedCornersTransform(10.0F)))
                .into(ivBg);
        GlideAccess.with(context)
                .load(bgBitmap)
                .placeholder(R.drawable.ic_placeholder)
                .centerCrop()
                .apply(new RequestOptions().transform(new RoundedCornersTransform(10.0F)))
                .into(ivFg);
        // The fields are reloaded from the cache, so the swap works on the full-size images rather
        // than on the thumbnails.
        bgBitmap = Constants.bitmapCache.get(0);
        fgBitmap = Constants.bitmapCache.get(1);
        if (!BitmapUtils.isValidBitmap(bgBitmap) || !BitmapUtils.isValidBitmap(fgBitmap)) {
            return;
        }

        Constants.bitmapCache.put(0, fgBitmap);
        Constants.bitmapCache.put(1, bgBitmap);

        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            pauseAndRelease();
            emitter.onNext(true);
        }).compose(RxTransformers.ioMainObservable())
                .subscribe(new ActivityBoundObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        if(!isActivityAlive()) return;
                        surfaceView.onResume();
                        // The matrices are reset instead of restored because the foreground has
                        // new dimensions after the swap.
                        surfaceView.resetMatrices();
                        hideModeList();
                    }
                });
    }

    /**
     * Decodes the material's foreground and shows its icon, then cycles the surface and writes the
     * new bitmap to slot 1. An empty applist is ignored.
     */
    private void applyMaterial(final MaterialBean materialBean) {
        if (materialBean == null || !ListCheckUtils.isNotEmpty(materialBean.getApplist())) {
            return;
        }
        final MaterialBean.ApplistBean applistBean = materialBean.getApplist().get(0);
        subjectName = materialBean.getSubjectBaoDescription();
        AnalyticsTracker.trackEventWithParam("F_fusion_click", "name", subjectName);
        // Type 1 uses bundled resources for the icon and the image; type 3 uses the thumbnail URL
        // and the file path of the first picture. Other types keep the current fgBitmap.
        switch (applistBean.getMaterialSourceType()) {
            case 1:
                GlideAccess.with(context)
                        .load(applistBean.getLocalMaterialShowIconResId())
                        .placeholder(R.drawable.ic_placeholder)
                        .centerCrop()
                        .apply(new RequestOptions().transform(new RoundedCornersTransform(10.0F)))
                        .into(ivFg);
                fgBitmap =
                        BitmapUtils.decodeSampledResource(context,
                                applistBean.getLocalMaterialResId());
                break;
            case 3:
                GlideAccess.with(context)
                        .load(applistBean.getSuolueicon())
                        .apply(new RequestOptions().transform(new RoundedCornersTransform(10.0F)))
                        .into(ivFg);
                fgBitmap =
                        BitmapDecoder.decodeFile(
                                applistBean.getPiclist().get(0).getPic());
                break;
        }

        if (!BitmapUtils.isValidBitmap(fgBitmap)) {
            return;
        }
        // The surface callback sets fgBitmap from slot 1 meanwhile, so the new one is held here.
        final Bitmap materialBitmap = fgBitmap;

        // The cache is updated only after the surface resumes on the main thread, and only while
        // the activity is alive.
        io.reactivex.disposables.Disposable disposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            pauseAndRelease();
            emitter.onNext(true);
        }).compose(RxTransformers.ioMainObservable())
                .subscribe(result -> {
                    if (!isActivityAlive()) {
                        return;
                    }
                    surfaceView.onResume();
                    surfaceView.restoreSavedMatrix();
                    Constants.bitmapCache.put(1, materialBitmap);
                });
        disposables.add(disposable);
    }

    /**
     * Does nothing when the list is already gone; otherwise it scrolls back to the first row so
     * the list reopens at the top.
     */
    private void hideModeList() {
        if (rvMode.getVisibility() != View.GONE) {
            rvMode.smoothScrollToPosition(0);
            ViewUtils.gone(rvMode);
        }
    }

    /**
     * Fills blendValue only while it is zero, so repeated calls between releases keep the first
     * value.
     */
    public void uploadTexture(Bitmap img) {
        if (!BitmapUtils.isValidBitmap(img)) {
            return;
        }
        if (blendValue == 0) {
            blendValue = org.wysaid.a.a_2.a(img, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    /**
     * The filter is released before the blend value is handed back and zeroed, and the surface
     * pauses last; the callers run this on an io thread.
     */
    private void pauseAndRelease() {
        surfaceView.releaseFilter();
        if (blendValue > 0) {
            org.wysaid.a.a_2.a(blendValue);
            blendValue = 0;
        }
        surfaceView.onPause();
    }

    /**
     * Makes the level the target of seek bar changes and pushes the stored progress to the bar.
     */
    public void setBlendLevel(FusionEditActivity.BlendLevel level) {
        blendLevel = level;
        bubbleSeekBar.setProgress(seekProgress);
    }

    /**
     * Merges bursts of matrix changes: only the first change after a pass queues renderFusion, and
     * the later ones just replace displayMatrix, which that queued pass then uses.
     */
    @Override
    public void onMatrixChanged(Matrix matrix) {
        displayMatrix = matrix;
        if (isRendering) {
            return;
        }
        isRendering = true;
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderFusion();
            }
        });
    }

    private void renderFusion() {
        // Clearing the flag first lets a matrix change that arrives during this pass queue another
        // one, so the last position is always drawn.
        isRendering = false;
        if (ivFg != null) {
            // No blend value means the surface is paused or not yet set up, so nothing is
            // uploaded.
            if (blendValue == 0) {
                isRendering = false;
                return;
            }

            // Recycles any leftover from an earlier pass before a new transform is made.
            BitmapUtils.recycleBitmap(processedBitmap);

            // upload the foreground, transformed by the current matrix, into the blend texture
            if (BitmapUtils.isValidBitmap(Constants.bitmapCache.get(1))) {
                processedBitmap =
                        BitmapUtils.transformBitmap(Constants.bitmapCache.get(1),
                                0, 0, displayMatrix, false);
            }
            if (BitmapUtils.isValidBitmap(processedBitmap)) {
                org.wysaid.a.a_2.a(blendValue, processedBitmap, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
                // The transformed copy is recycled only when it is a separate object from the
                // cached foreground, so the cache entry itself is never recycled here.
                if (processedBitmap != Constants.bitmapCache.get(1)) {
                    BitmapUtils.recycleBitmap(processedBitmap);
                }
                processedBitmap = null;
            } else {
                processedBitmap = null;
            }
            // The image is reverted and the filters are run again so the new foreground texture
            // shows up, and then a redraw is requested.
            CGEImageHandler imageHandler = surfaceView.getImageHandler();
            if (imageHandler != null) {
                imageHandler.revertImage();
                imageHandler.processFilters();
            }
            surfaceView.requestRender();
        }
        isRendering = false;
    }

    /**
     * A single dialog instance is reused; each call gives it fresh arguments with help position
     * 1002.
     */
    private void showHelpDialog() {
        if (helpDialog == null) {
            helpDialog = new HelpDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_help_pos", 1002);
        helpDialog.setArguments(bundle);
        helpDialog.show(getSupportFragmentManager(), helpDialog.tag);
    }

    /**
     * Maps a 0 to 1 seek fraction to a blend intensity for one channel through a start, middle and
     * end value.
     */
    private class BlendLevel {
        private int channelIndex;
        private float startValue;
        private float midValue;
        private float endValue;
        private float currentValue;

        BlendLevel(int index, float start, float mid, float end) {
            channelIndex = index;
            startValue = start;
            midValue = mid;
            endValue = end;
            currentValue = mid;
        }

        // piecewise linear: start at 0, mid at 0.5, end at 1
        float valueAt(float progress) {
            float value;
            if (progress <= 0f) {
                value = startValue;
            } else if (progress >= 1f) {
                value = endValue;
            } else if (progress <= 0.5f) {
                // At progress 0.25 with start 0 and mid 0.5 this gives 0 + 0.5 * 0.25 * 2 = 0.25.
                value = startValue + (midValue - startValue) * progress * 2.f;
            } else {
                // At progress 0.75 with end 1 and mid 0.5 this gives 1 + (0.5 - 1) * 0.25 * 2 =
                // 0.75.
                value = endValue + (midValue - endValue) * (1.f - progress) * 2.f;
            }
            return value;
        }

        /**
         * Stores the mapped value and sends it with this level's channel index to the surface; the
         * call is skipped when there is no surface view.
         */
        private void applyProgress(float progress) {
            if (surfaceView != null) {
                currentValue = valueAt(progress);
                surfaceView.setBlendIntensity(currentValue, channelIndex, true);
            }
        }
    }

}
