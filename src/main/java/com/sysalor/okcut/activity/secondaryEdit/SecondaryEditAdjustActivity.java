/*
 * Lets the user tune contrast, exposure, saturation, sharpness and brightness of one editor layer,
 * or of the background when the selected index is 1. onCreate snapshots the target's values and
 * bitmaps, builds the option list and the seek bar, and renders the first preview in
 * refreshPreview once the GL surface exists. Each slider move stores the value on the target at
 * once and pushes a freshly rendered bitmap back to it, so edits are live. Done renders again and
 * commits, while back or close restores the snapshot; both then ask the parent screen to refresh
 * its background preview before finishing.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.adapter.secondaryEdit.SecondaryEditAdjustAdapter;
import com.sysalor.okcut.bean.AdjustBean;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.layers.LayerItem;
import com.sysalor.okcut.layers.ZoomLayerImageView;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.CastUtils;
import com.sysalor.okcut.util.FilterImageLoader;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.EditGLSurfaceView;
import com.sysalor.okcut.view.TwoLineSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

public class SecondaryEditAdjustActivity extends BaseActivity {

    @BindArray(R.array.adjust_option_list)
    String[] adjustOptions;

    /**
     * Drawables in option order: contrast, exposure, saturation, sharpness, brightness.
     * initAdjustOptions indexes this array by position in adjustOptions, so that array may hold at
     * most five entries. Its positions must also match the switch cases in onOptionClicked and
     * applyAdjustValue.
     */
    private int[] iconResIds = {R.drawable.selector_secondary_edit_contrast, R.drawable.selector_secondary_edit_exposure, R.drawable.selector_secondary_edit_saturation, R.drawable.selector_secondary_edit_sharpness, R.drawable.selector_secondary_edit_brightness};

    @BindView(R.id.fl_edit)
    FrameLayout flEdit;
    @BindView(R.id.surface_view)
    EditGLSurfaceView surfaceView;
    @BindView(R.id.seek_bar)
    TwoLineSeekBar seekBar;
    @BindView(R.id.iv_close)
    AutomatiColorImageView ivClose;
    @BindView(R.id.iv_done)
    AutomatiColorImageView ivDone;
    @BindView(R.id.rv_options)
    RecyclerView rvOptions;

    private Editor editor;

    private LayerItem layerItem;
    private ZoomLayerImageView backgroundImageView;
    private SecondaryEditAdjustAdapter adapter;
    private List<AdjustBean> adjustBeans;

    /**
     * Stays -1 until an option is tapped; applyAdjustValue treats -1 as contrast, the option
     * initAdjustOptions marks selected.
     */
    private int selectedOption = -1;
    /**
     * Current value per option, kept so that switching options can put the slider back where that
     * option was left.
     */
    private float contrast;
    private float exposure;
    private float saturation;
    private float sharpness;
    private float brightness;


    /**
     * Values captured on entry; saveOrRestore writes them back when the screen is cancelled.
     */
    private float originalContrast;
    private float originalExposure;
    private float originalSaturation;
    private float originalSharpness;
    private float originalBrightness;
    private Bitmap originalBitmap;// 原图
    /**
     * Mutable ARGB_8888 copy of the target's source bitmap, taken on entry. It is the base each
     * refreshPreview restarts from and what a cancel puts back as the source. It stays null if
     * initState bails out before the copy.
     */
    private Bitmap sourceBitmapCopy;
    /**
     * Intermediate image the current preview is rendered from; it is replaced at each step rather
     * than mutated.
     */
    private Bitmap workBitmap;

    // index 1 is the background layer
    private int layerIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_edit_adjust);
        ButterKnife.bind(this);
        context=this;
        // The native filter library loads images named in filter configs, such as the "@adjust
        // lut" name used by refreshPreview, through this callback, so it is set before any filter
        // runs.
        CGENativeLibrary.setLoadImageCallback(FilterImageLoader.getLoadImageCallback(), null);
        editor=Editor.create();
        editor.bind(this,flEdit);

        initState();
        // adapter is created only at the end of initState, so null means initState has already
        // called onBackPressed and the option list must not be built.
        if (adapter == null) {
            return;
        }
        initAdjustOptions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("onNewIntent", getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        // Back discards edits. The restore runs at once, before the parent preview is rebuilt, and
        // is skipped when initState exited before capturing the entry state.
        if (sourceBitmapCopy != null) {
            saveOrRestore(false, null);
        }
        initTypePrefix();
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onReady() {
        // Unlike back, this path skips the restore and returns the back_cutout flag. It calls
        // super.onBackPressed directly so this class's override, which would undo the edits, does
        // not run.
        initTypePrefix();
        Intent intent = new Intent();
        intent.putExtra("back_cutout", true);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void initTypePrefix() {
        // Only when the editor holds a parent screen is the synthesized background pushed to it as
        // a preview.
        SecondaryEditActivity secondaryEditActivity=editor.getSecondaryEditActivity();
        if(secondaryEditActivity!=null){
            secondaryEditActivity.setBackgroundPreview(editor.synthesiss(editor.getBackgroundBitmap()));
        }
    }

    @OnClick({R.id.iv_close, R.id.iv_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_done:
                // commitAdjust only queues a render, and saveOrRestore runs later on the UI
                // thread. The preview built on the next line reads the target values that
                // applyAdjustValue has already written live.
                commitAdjust(true);
                initTypePrefix();
                setResult(RESULT_OK);
                // Calling super directly skips this class's onBackPressed, so the restore path
                // does not undo the commit.
                super.onBackPressed();
                break;
        }
    }

    private void initState() {
       // The editor's selected index picks the target: a foreground LayerItem, or the background
       // view at index 1.
       layerIndex =editor.getSelectedIndex();
       backgroundImageView=editor.getBackgroundImageView();
       layerItem=(LayerItem) editor.getLayerItems().get(layerIndex);
        // A null layer closes the screen before any value or bitmap is captured and before the
        // adapter is built.
        if (layerItem == null) {
            onBackPressed();
            return;
        }

        if (layerIndex != 1) {
            contrast = layerItem.getContrastValue();
            originalContrast = contrast;
            exposure = layerItem.getExposureValue();
            originalExposure = exposure;
            saturation = layerItem.getSaturationValue();
            originalSaturation = saturation;
            sharpness = layerItem.getSharpnessValue();
            originalSharpness = sharpness;
            brightness = layerItem.getBrightnessValue();
            originalBrightness = brightness;

            // An invalid bitmap closes the screen. The values read above were not changed on the
            // layer, so nothing needs restoring.
            if (!BitmapUtils.isBitmapValid(layerItem.bitmap)) {
                onBackPressed();
                return;
            }
            // Mutable copy of the displayed layer image; a cancel puts it back through the layer
            // view.
            originalBitmap = layerItem.bitmap.copy(Bitmap.Config.ARGB_8888, true);

            if (!BitmapUtils.isBitmapValid(layerItem.getSourceBitmap())) {
                onBackPressed();
                return;
            }
            sourceBitmapCopy = layerItem.getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);

            if (!BitmapUtils.isBitmapValid(layerItem.getSourceBitmap())) {
                onBackPressed();
                return;
            }
            workBitmap = layerItem.getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);

            // The layer view's mirror listener re-feeds the surface with the layer's current edit
            // source and adjust config.
            editor.getLayerView().setOnMirrorListener(this::applyConfigToSurface);
        } else {
            // The background branch reads the same five values from the background view and copies
            // its bitmaps without the validity checks of the layer branch.
            contrast = backgroundImageView.getContrastValue();
            originalContrast = contrast;
            exposure = backgroundImageView.getExposureValue();
            originalExposure = exposure;
            saturation = backgroundImageView.getSaturationValue();
            originalSaturation = saturation;
            sharpness = backgroundImageView.getSharpnessValue();
            originalSharpness = sharpness;
            brightness = backgroundImageView.getBrightnessValue();
            originalBrightness = brightness;

            originalBitmap = backgroundImageView.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            sourceBitmapCopy = backgroundImageView.getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);
            workBitmap = backgroundImageView.getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);
        }

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvOptions.setLayoutManager(linearLayoutManager);
        // The adapter starts with no data; initAdjustOptions fills it after initState returns.
        adapter = new SecondaryEditAdjustAdapter(R.layout.item_adjust_option, null);
        adapter.bindToRecyclerView(rvOptions);
        adapter.setOnItemClickListener(this::onOptionClicked);
        // The slider opens on contrast, matching the option preselected by initAdjustOptions, with
        // the same range arguments as case 0 of onOptionClicked.
        seekBar.reset();
        seekBar.setRange(0, 100, 20, 1.0f);
        seekBar.setValue(contrast);
        // Every move is applied and rendered immediately; nothing is deferred to the stop event.
        seekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
            @Override
            public void onSeekChanged(float value, float progress) {
                applyAdjustValue(value);
            }

            @Override
            public void onSeekStopped(float value, float progress) {
            }
        });
        surfaceView.setDisplayMode(0);
        // refreshPreview runs from the surface's creation callback, because the render needs the
        // GL surface to exist.
        surfaceView.setSurfaceCreatedCallback(this::refreshPreview);
    }

    private void applyConfigToSurface() {
        surfaceView.setImageBitmap(layerItem.getEditSourceBitmap());
        surfaceView.setFilterWithConfig(layerItem.getAdjustConfig());
    }

    private void onOptionClicked(BaseQuickAdapter adapter, View view, int position) {
        // Ignores taps on an empty list, an out-of-range position, a null item or the option
        // already selected, so tapping the current option again does not reset the slider.
        if (!ListCheckUtils.isNotEmpty(CastUtils.cast(adapter.getData())) || position >= adapter.getData().size()) {
            return;
        }
        if (adapter.getData().get(position) == null || selectedOption == position) {
            return;
        }
        selectedOption = position;
        AdjustBean adjustBean = (AdjustBean) adapter.getData().get(position);
        // Selection is exclusive: the tapped bean is marked and any other selected bean is
        // cleared, and only the rows that changed are notified.
        if (!adjustBean.isSelected()) {
            adjustBean.setSelected(true);
            adapter.notifyItemChanged(position);
            if (ListCheckUtils.isNotEmpty(adjustBeans)) {
                for (int i = 0; i < adjustBeans.size(); i++) {
                    if (i != position) {
                        AdjustBean adjustBean1 = (AdjustBean) adapter.getData().get(i);
                        if (adjustBean1 != null && adjustBean1.isSelected()) {
                            adjustBean1.setSelected(false);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
        // The slider is reset and re-ranged for each option, then set to that option's stored
        // value. Contrast, saturation and sharpness pass 0 and 100 as the first two arguments;
        // exposure and brightness pass -100 and 100. For example, tapping exposure after setting
        // it to -30 shows -30 again.
        seekBar.reset();
        switch (position) {
            case 0:
                seekBar.setRange(0, 100, 20, 1);
                seekBar.setValue(contrast);
                break;
            case 1:
                seekBar.setRange(-100, 100, 0, 1);
                seekBar.setValue(exposure);
                break;
            case 2:
                seekBar.setRange(0, 100, 20, 1);
                seekBar.setValue(saturation);
                break;
            case 3:
                seekBar.setRange(0, 100, 0, 1);
                seekBar.setValue(sharpness);
                break;
            case 4:
                seekBar.setRange(-100, 100, 0, 1);
                seekBar.setValue(brightness);
                break;
        }
    }

    private void refreshPreview() {
        // Each refresh restarts from the entry source copy, so mask, blur and LUT are applied once
        // rather than stacked on an earlier result.
        workBitmap = sourceBitmapCopy.copy(Bitmap.Config.ARGB_8888, true);
        if (layerIndex != 1) {
            // Foreground path: the displayed layer bitmap masks the source copy, then the layer's
            // blur value is applied.
            workBitmap = BitmapUtils.applyMask(layerItem.bitmap, workBitmap);
            workBitmap = BitmapUtils.blur(this, workBitmap, layerItem.getBlurValue());
            String filterImageName = layerItem.getFilterImageName();
            surfaceView.setImageBitmap(workBitmap);
            // With a LUT filter, the surface first renders only the LUT and reads the result back;
            // onLayerFilterReady then uses that result as the base for the adjust config. Without
            // a LUT, the blurred image is the base directly.
            if (!TextUtils.isEmpty(filterImageName)) {
                surfaceView.setFilterWithConfig("@adjust lut " + filterImageName);
                surfaceView.getResultBitmap(this::onLayerFilterReady);
            } else {
                // The layer keeps this base as its edit source, which the mirror listener re-feeds
                // to the surface.
                layerItem.setEditSourceBitmap(workBitmap);
                surfaceView.setFilterWithConfig(layerItem.getAdjustConfig());
            }
        } else {
            // Background path: blur only, using the editor's background blur value, followed by
            // the same LUT-then-adjust two-pass scheme.
            workBitmap = BitmapUtils.blur(this, workBitmap, editor.getBackgroundBlurValue());
            String filterImageName = editor.getBackgroundImageView().getFilterImageName();
            surfaceView.setImageBitmap(workBitmap);

            if (!TextUtils.isEmpty(filterImageName)) {
                surfaceView.setFilterWithConfig("@adjust lut " + editor.getBackgroundImageView().getFilterImageName());
                surfaceView.getResultBitmap(this::onBackgroundFilterReady);
            } else {
                surfaceView.setFilterWithConfig(backgroundImageView.getAdjustConfig());
            }
        }
    }

    private void onBackgroundFilterReady(Bitmap bitmap) {
        // The LUT-baked image becomes the new base, so the five adjustments render over it.
        workBitmap = bitmap;
        surfaceView.setImageBitmap(workBitmap);
        surfaceView.setFilterWithConfig(backgroundImageView.getAdjustConfig());
    }

    private void onLayerFilterReady(Bitmap bitmap) {
        workBitmap = bitmap;
        layerItem.setEditSourceBitmap(workBitmap);
        surfaceView.setImageBitmap(workBitmap);
        surfaceView.setFilterWithConfig(layerItem.getAdjustConfig());
    }

    private void initAdjustOptions() {
        adjustBeans = new ArrayList<>();
        for (int i = 0; i < adjustOptions.length; i++) {
            AdjustBean adjustBean = new AdjustBean();
            adjustBean.setName(adjustOptions[i]);
            adjustBean.setResId(iconResIds[i]);
            // Only the first option, contrast, starts selected, matching the slider set up in
            // initState.
            adjustBean.setSelected(i == 0);
            adjustBeans.add(adjustBean);
        }
        adapter.setNewData(adjustBeans);
    }

    private void applyAdjustValue(float value) {
        // Slider moves made before any option is tapped adjust contrast.
        if (selectedOption == -1) {
            selectedOption = 0;
        }
        switch (selectedOption) {
            case 0:
                contrast = value;
                // Each value is scaled into the surface's intensity. Contrast/20 and saturation/20
                // map 20 to 1.0, so 40 gives 2.0. Exposure/50 turns -100..100 into -2..2,
                // sharpness/10 turns 0..100 into 0..10, and brightness/100 gives -1..1. The second
                // argument runs 1 to 5 in option order.
                surfaceView.setFilterIntensity(contrast / 20.0f, 1);
                // The value is written to the target at once, which is why a cancel must restore
                // the originals.
                if (layerIndex != 1) {
                    layerItem.setContrastValue(contrast);
                } else {
                    backgroundImageView.setContrastValue(contrast);
                }
                break;
            case 1:
                exposure = value;
                surfaceView.setFilterIntensity(exposure / 50.0f, 2);
                if (layerIndex != 1) {
                    layerItem.setExposureValue(exposure);
                } else {
                    backgroundImageView.setExposureValue(exposure);
                }
                break;
            case 2:
                saturation = value;
                surfaceView.setFilterIntensity(saturation / 20.0f, 3);
                if (layerIndex != 1) {
                    layerItem.setSaturationValue(saturation);
                } else {
                    backgroundImageView.setSaturationValue(saturation);
                }
                break;
            case 3:
                sharpness = value;
                surfaceView.setFilterIntensity(sharpness / 10.0f, 4);
                if (layerIndex != 1) {
                    layerItem.setSharpnessValue(sharpness);
                } else {
                    backgroundImageView.setSharpnessValue(sharpness);
                }
                break;
            case 4:
                brightness = value;
                surfaceView.setFilterIntensity(brightness / 100.0f, 5);
                if (layerIndex != 1) {
                    layerItem.setBrightnessValue(brightness);
                } else {
                    backgroundImageView.setBrightnessValue(brightness);
                }
                break;
        }
        // Every change triggers a readback so the editor's view follows the slider.
        requestPreviewBitmap();
    }

    private void requestPreviewBitmap() {
        surfaceView.getResultBitmap(this::showPreview);
    }

    private void showPreview(Bitmap bitmap) {
        // The readback callback's thread is not assumed, so the view update is posted to the UI
        // thread.
        runOnUiThread(() -> applyPreviewToTarget(bitmap));
    }

    private void applyPreviewToTarget(Bitmap bitmap) {
        if (layerIndex != 1) {
            // A layer is updated through the layer view; the background view takes the bitmap
            // directly.
            editor.getLayerView().updateItem(bitmap);
        } else {
            backgroundImageView.setImageBitmap(bitmap);
        }
    }

    private void commitAdjust(boolean result) {
        // The commit waits for the current render to be read back, and the result flag travels
        // with the callback to saveOrRestore.
        surfaceView.getResultBitmap(bitmap -> onFilterRendered(result, bitmap));
    }

    private void onFilterRendered(boolean result, Bitmap bitmap) {
        runOnUiThread(() -> saveOrRestore(result, bitmap));
    }

    /**
     * Commit (result true) writes the rendered bitmap and the current values to the target.
     * Restore (false) ignores bitmap, which may be null, and puts back the entry bitmap, the
     * source copy and the original values. On restore the layer view is addressed by layerIndex,
     * while a commit uses the one-argument updateItem.
     */
    private void saveOrRestore(boolean result, Bitmap bitmap) {
        if (layerIndex != 1) {
            if (result) {
                editor.getLayerView().updateItem(bitmap);
                layerItem.setContrastValue(contrast);
                layerItem.setExposureValue(exposure);
                layerItem.setSaturationValue(saturation);
                layerItem.setSharpnessValue(sharpness);
                layerItem.setBrightnessValue(brightness);
            } else {
                editor.getLayerView().updateItem(layerIndex, originalBitmap);
                layerItem.setSourceBitmap(sourceBitmapCopy);
                layerItem.setContrastValue(originalContrast);
                layerItem.setExposureValue(originalExposure);
                layerItem.setSaturationValue(originalSaturation);
                layerItem.setSharpnessValue(originalSharpness);
                layerItem.setBrightnessValue(originalBrightness);
            }
        } else {
            if (result) {
                backgroundImageView.setImageBitmap(bitmap);
                backgroundImageView.setContrastValue(contrast);
                backgroundImageView.setExposureValue(exposure);
                backgroundImageView.setSaturationValue(saturation);
                backgroundImageView.setSharpnessValue(sharpness);
                backgroundImageView.setBrightnessValue(brightness);
            } else {
                backgroundImageView.setImageBitmap(originalBitmap);
                backgroundImageView.setSourceBitmap(sourceBitmapCopy);
                backgroundImageView.setContrastValue(originalContrast);
                backgroundImageView.setExposureValue(originalExposure);
                backgroundImageView.setSaturationValue(originalSaturation);
                backgroundImageView.setSharpnessValue(originalSharpness);
                backgroundImageView.setBrightnessValue(originalBrightness);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The surface view is released only if it was bound.
        if (surfaceView != null) {
            surfaceView.release();
        }
    }

}
