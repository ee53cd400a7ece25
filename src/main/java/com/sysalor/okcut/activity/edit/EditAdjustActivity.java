/*
 * Runs the photo adjust screen: it takes the working bitmap stored under "temp" in
 * Constants.previewBitmaps, shows it in an EditGLSurfaceView and renders it through a filter chain
 * built from filterTemplate. Choosing a radio tool rebinds the single SeekBar to that tool's
 * progress field, and each slider move pushes one scaled intensity to one step of the chain.
 * buildFilterConfig rebuilds the whole chain from all fields when the surface becomes ready or the
 * monochrome switch toggles. A blurred copy and a GraffitiView eraser can merge blurred and
 * original layers into the displayed image, and saving asks the GL view for its rendered bitmap
 * and stores it back under "temp".
 */
package com.sysalor.okcut.activity.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import java.util.Objects;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalor.okcut.R;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.graffiti.GraffitiItem;
import com.sysalor.okcut.graffiti.GraffitiListener;
import com.sysalor.okcut.graffiti.GraffitiView;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.view.EditGLSurfaceView;

import debug.log.Logger;
import io.reactivex.ObservableEmitter;

public class EditAdjustActivity extends PhotoEditParentActivity {

    @BindView(R.id.adjust_radiogroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.tv_title)
    AppCompatTextView mTitle;
    @BindView(R.id.sb_bottom_progress)
    SeekBar seekBar;

    @BindView(R.id.adjust_radio_contrast)
    RadioButton rbContrast;  // 对比度
    @BindView(R.id.adjust_radio_exposure)
    RadioButton rbExposure;  // 曝光
    @BindView(R.id.adjust_radio_saturation)
    RadioButton rbSaturation;  // 饱和度
    @BindView(R.id.adjust_radio_sharpness)
    RadioButton rbSharpness;  // 锐化
    @BindView(R.id.adjust_radio_bright)
    RadioButton rbBright;  // 亮度
    @BindView(R.id.adjust_radio_vignette)
    RadioButton rbVignette;  // 暗角
    @BindView(R.id.adjust_radio_black_withe)
    RadioButton rbMonochrome;  // 黑白色
    @BindView(R.id.btn_switch_on)
    AppCompatButton btn_switch_on;
    @BindView(R.id.btn_switch_off)
    AppCompatButton btn_switch_off;
    @BindView(R.id.switch_group)
    Group switchGroup;

    @BindView(R.id.gl_picture)
    EditGLSurfaceView glPicture;

    private Drawable contrastNormalIcon, exposureNormalIcon, saturationNormalIcon;
    private Drawable sharpnessNormalIcon, brightNormalIcon, vignetteNormalIcon, monochromeNormalIcon;
    private Drawable contrastSelectIcon, exposureSelectIcon, saturationSelectIcon;
    private Drawable sharpnessSelectIcon, brightSelectIcon, vignetteSelectIcon, monochromeSelectIcon;

    private Bitmap originalBitmap;
    private Bitmap blurredBitmap;
    private GraffitiView graffitiView;
    /**
     * Is 0 when no tool is open, otherwise the id of the checked radio button; onClick and
     * resetToolSelection use it to decide whether back closes the tool or leaves the screen.
     */
    private int currentMode = 0;
    /**
     * A 0-100 percentage turned into a 0-255 alpha by 255 - eraserOpacity * 2.55, so the default 0
     * gives alpha 255.
     */
    private int eraserOpacity = 0;

    /**
     * Each progress field holds a slider value in that tool's own units: contrast, exposure,
     * saturation and brightness run from -100 to 100, sharpness and vignette from 0 to 100, while
     * shadow, temperature and tint have no slider here and stay 0. The values outlive tool
     * switches and feed buildFilterConfig.
     */
    private int contrastProgress = 0;
    private int exposureProgress = 0;
    private int saturationProgress = 0;
    private int sharpnessProgress = 0;
    private int brightnessProgress = 0;
    private int shadowProgress = 0;
    private int vignetteProgress = 0;
    private int temperatureProgress = 0;
    private int tintProgress = 0;

    /**
     * Holds the last chain passed to setFilterWithConfig.
     */
    private String currentFilterConfig = "";

    private final String filterTemplate = "@adjust contrast contrastSize " +
            "@adjust exposure exposureSize " +
            "@adjust saturation saturationSize " +
            "@adjust sharpen sharpenSize " +
            "@adjust brightness brightnessSize " +
            "@adjust shl shadowSize 0 " +
            "@lomo 0.0 0.5 0.1 0.1 1 0 vignetteSize " +
            "@adjust whitebalance temperatureSize 1 " +
            "@adjust whitebalance 0 tintSize";

    private int minProgress = -100;
    private int maxProgress = 100;
    /**
     * Works out to 100 and shifts a signed value onto the SeekBar's 0-200 range: a contrast of -30
     * is shown as progress 70, and progress 130 reads back as 30.
     */
    private int progressOffset = 0 - minProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without a valid working bitmap, -111 is set as the result and the activity finishes; the
        // setup methods below check originalBitmap again and back out on their own.
        if (!BitmapUtils.isValidBitmap(Constants.previewBitmaps.get("temp"))) {
            setResult(-111);
            onBackPressed();
        } else {
            // This bitmap is recycled in onDestroy.
            originalBitmap = BitmapUtils.copyBitmap(Objects.requireNonNull(Constants.previewBitmaps.get("temp")));
        }

        // Binding has to come before initViews and setupGlSurface, which use the bound views at
        // once.
        ButterKnife.bind(this);

        initViews();

        setupGlSurface();

        // Needs originalBitmap, so it runs after the load above.
        setupGraffiti();
    }

    @Override
    protected void onDestroy() {

        // The GL view is released and told its surface is gone before the bitmap it renders is
        // recycled below.
        if (glPicture != null) {
            glPicture.release();
            glPicture.surfaceDestroyed(glPicture.getHolder());
        }

        BitmapUtils.recycleBitmap(originalBitmap);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Hooks up the tool radio group, prepares a normal and a selected icon for each tool, and
     * starts with the monochrome switch off, which matches the chain built without the monochrome
     * step.
     */
    private void initViews() {

        hideBottom();

        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onToolChecked(group, checkedId));

        // All icons share one 24-unit square; setCompoundDrawables draws with each drawable's own
        // bounds, so the icons need setBounds to show at all.
        final Rect rect = new Rect(0, 0, ResUtils.getDimenPixel(this, R.dimen.x24), ResUtils.getDimenPixel(this, R.dimen.x24));
        contrastNormalIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_contrast_normal);
        contrastNormalIcon.setBounds(rect);
        contrastSelectIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_contrast_select);
        contrastSelectIcon.setBounds(rect);
        exposureNormalIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_exposure_normal);
        exposureNormalIcon.setBounds(rect);
        exposureSelectIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_exposure_select);
        exposureSelectIcon.setBounds(rect);
        saturationNormalIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_saturation_normal);
        saturationNormalIcon.setBounds(rect);
        saturationSelectIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_saturation_select);
        saturationSelectIcon.setBounds(rect);
        sharpnessNormalIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_sharpness_normal);
        sharpnessNormalIcon.setBounds(rect);
        sharpnessSelectIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_sharpness_select);
        sharpnessSelectIcon.setBounds(rect);
        brightNormalIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_bright_normal);
        brightNormalIcon.setBounds(rect);
        brightSelectIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_bright_select);
        brightSelectIcon.setBounds(rect);
        vignetteNormalIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_vignette_normal);
        vignetteNormalIcon.setBounds(rect);
        vignetteSelectIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_vignette_select);
        vignetteSelectIcon.setBounds(rect);
        monochromeNormalIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_monochrome_normal);
        monochromeNormalIcon.setBounds(rect);
        monochromeSelectIcon = ContextCompat.getDrawable(context, R.drawable.ic_adjust_monochrome_select);
        monochromeSelectIcon.setBounds(rect);

        resetRadioIcons();

        btn_switch_on.setOnClickListener(this);
        btn_switch_off.setOnClickListener(this);

        // Off starts selected, so a first press on off is ignored by onClick and the chain stays
        // without the monochrome step.
        btn_switch_off.setSelected(true);
    }

    /**
     * 切换调整工具选择
     *
     * @param group RadioGroup
     * @param id    RadioButton id
     */
    private void onToolChecked(RadioGroup group, int id) {

        // resetToolSelection sets currentMode to 0 before calling clearCheck, so the clearCheck
        // callback that re-enters this method finds no tool open and does not reset again.
        resetToolSelection();
        mTitle.setVisibility(View.GONE);
        switchGroup.setVisibility(View.GONE);
        // Takes the eraser view off whatever parent holds it when the tool changes.
        if (null != graffitiView && null != graffitiView.getParent()) {
            ((ViewGroup) graffitiView.getParent()).removeView(graffitiView);
        }

        // An id of -1 is what clearCheck reports when nothing is checked, so in that case only the
        // reset above runs.
        if (id != -1) {
            seekBar.setVisibility(View.VISIBLE);
            showToolOptions(id);
            currentMode = id;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back_edit:  // 返回
                // With a tool open, back closes the tool and restores the tool list instead of
                // leaving the screen.
                if (currentMode != 0) {  // 当前工具中，返回后重置
                    resetToolSelection();
                } else {  // 不在工具中，直接返回
                    super.onClick(view);
                }
                break;
            case R.id.btn_switch_on:

                // Pressing the button that is already selected does nothing, so the chain is not
                // rebuilt for no change.
                if (!view.isSelected()) {
                    view.setSelected(true);
                    btn_switch_off.setSelected(false);

                    if (glPicture != null) {
                        // Rebuilding from the progress fields keeps every slider edit. The
                        // monochrome step is appended after the template steps, so the indexes the
                        // sliders use stay the same; the vignette value is then pushed again at
                        // index 6.
                        currentFilterConfig = buildFilterConfig() + " @adjust monochrome 0 0 0 0 0 0";
                        glPicture.setFilterWithConfig(currentFilterConfig);
                        glPicture.setFilterIntensity(vignetteProgress / 100.0f, 6);
                    }
                }

                break;

            case R.id.btn_switch_off:
                if (!view.isSelected()) {
                    view.setSelected(true);
                    btn_switch_on.setSelected(false);

                    // Rebuilds the chain without the monochrome step while keeping all slider
                    // values.
                    currentFilterConfig = buildFilterConfig();
                    glPicture.setFilterWithConfig(currentFilterConfig);
                    glPicture.setFilterIntensity(vignetteProgress / 100.0f, 6);
                }

                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Rebinds the one SeekBar to the chosen tool. The old listener is removed first so that setMax
     * and setProgress cannot write the restored value into the previous tool's field, and each new
     * listener is attached only after the restored value is in place.
     */
    private void showToolOptions(int id) {

        seekBar.setOnSeekBarChangeListener(null);
        switch (id) {
            // Monochrome has no slider; the SeekBar is swapped for the on/off switch group.
            case R.id.adjust_radio_black_withe:
                resetRadioIcons();
                rbMonochrome.setCompoundDrawables(null, monochromeSelectIcon, null, null);
                seekBar.setVisibility(View.GONE);
                switchGroup.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.GONE);
                break;
            case R.id.adjust_radio_bright:
                resetRadioIcons();
                rbBright.setCompoundDrawables(null, brightSelectIcon, null, null);
                glPicture.setVisibility(View.VISIBLE);
                // setMax has to come before setProgress because SeekBar clamps progress to the
                // current max: after sharpness (max 100), a brightness of 50 restored as 150 would
                // otherwise stop at 100.
                seekBar.setMax(maxProgress - minProgress);
                seekBar.setProgress(brightnessProgress + progressOffset);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Brightness maps -100..100 linearly to -1.0..1.0 at index 4, e.g.
                        // progress 150 gives 50 and an intensity of 0.5.
                        brightnessProgress = progress - progressOffset;
                        glPicture.setFilterIntensity(brightnessProgress / 100.0f, 4);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                break;
            case R.id.adjust_radio_contrast:
                resetRadioIcons();
                rbContrast.setCompoundDrawables(null, contrastSelectIcon, null, null);
                glPicture.setVisibility(View.VISIBLE);
                seekBar.setMax(maxProgress - minProgress);
                seekBar.setProgress(contrastProgress + progressOffset);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        contrastProgress = progress - progressOffset;
                        Logger.tag("seekBar").debug("progress:%s", contrastProgress);
                        // The curve is piecewise: -100..0 maps to 0.0..1.0, and the positive side
                        // is five times steeper, so 20 gives (100 + 100) / 100 = 2.0 and 100 gives
                        // 6.0. buildFilterConfig uses the same formula.
                        if (contrastProgress <= 0) {
                            glPicture.setFilterIntensity((contrastProgress + 100) / 100.0f, 0);
                        } else {
                            glPicture.setFilterIntensity((contrastProgress * 5 + 100) / 100.0f, 0);
                        }
                        Logger.tag("seekBar").debug("progress  ed:%s", contrastProgress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                break;
            case R.id.adjust_radio_exposure:
                resetRadioIcons();
                rbExposure.setCompoundDrawables(null, exposureSelectIcon, null, null);
                glPicture.setVisibility(View.VISIBLE);
                seekBar.setMax(maxProgress - minProgress);
                seekBar.setProgress(exposureProgress + progressOffset);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        exposureProgress = progress - progressOffset;
                        // Exposure maps -100..100 to -2.0..2.0, e.g. 25 gives 0.5.
                        glPicture.setFilterIntensity(exposureProgress / 50.0f, 1);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                break;
            case R.id.adjust_radio_saturation:
                resetRadioIcons();
                rbSaturation.setCompoundDrawables(null, saturationSelectIcon, null, null);
                glPicture.setVisibility(View.VISIBLE);
                seekBar.setMax(maxProgress - minProgress);
                seekBar.setProgress(saturationProgress + progressOffset);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        saturationProgress = progress - progressOffset;
                        // Same piecewise curve as contrast, at index 2: -40 gives 0.6 and 40 gives
                        // 3.0.
                        if (saturationProgress <= 0) {
                            glPicture.setFilterIntensity((saturationProgress + 100) / 100.0f, 2);
                        } else {
                            glPicture.setFilterIntensity((saturationProgress * 5 + 100) / 100.0f, 2);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                break;
            case R.id.adjust_radio_sharpness:
                resetRadioIcons();
                rbSharpness.setCompoundDrawables(null, sharpnessSelectIcon, null, null);
                glPicture.setVisibility(View.VISIBLE);
                // Sharpness uses no offset and maps 0..100 to 0.0..10.0, e.g. 35 gives 3.5.
                seekBar.setMax(100);
                seekBar.setProgress(sharpnessProgress);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        sharpnessProgress = progress;
                        glPicture.setFilterIntensity(sharpnessProgress / 10.0f, 3);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                break;
            case R.id.adjust_radio_vignette:
                resetRadioIcons();
                rbVignette.setCompoundDrawables(null, vignetteSelectIcon, null, null);
                glPicture.setVisibility(View.VISIBLE);
                // Vignette maps 0..100 to 0.0..1.0 at index 6, the @lomo step.
                seekBar.setMax(100);
                seekBar.setProgress(vignetteProgress);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        vignetteProgress = progress;
                        glPicture.setFilterIntensity(vignetteProgress / 100.0f, 6);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                break;

        }
    }

    /**
     * 初始化 GLSurface
     */
    private void setupGlSurface() {
        // With no valid bitmap there is nothing to render, so the activity finishes before the
        // surface callback is registered.
        if (!BitmapUtils.isValidBitmap(originalBitmap)) {
            onBackPressed();
            return;
        }
        // The image and filter can only be set once the surface exists, so that work waits for
        // onGlSurfaceReady.
        glPicture.setSurfaceCreatedCallback(this::onGlSurfaceReady);
        glPicture.setDisplayMode(2);
    }

    /**
     * 当 GLSurface 初始化好后
     */
    private void onGlSurfaceReady() {

        // Sets the image first and then a chain built from the current fields, so values changed
        // before the surface appeared are applied.
        glPicture.setImageBitmap(originalBitmap);
        // 设置滤镜
        currentFilterConfig = buildFilterConfig();
        glPicture.setFilterWithConfig(currentFilterConfig);
        glPicture.setFilterIntensity(vignetteProgress / 100.0f, 6);
    }

    /**
     * 组合滤镜操作
     */
    private String buildFilterConfig() {

        // The factor 5 applies only above 0, as in the listener: -50 gives 0.5 and 50 gives 3.5.
        String finalFilter = filterTemplate.replace("contrastSize", "" + (contrastProgress * (contrastProgress > 0 ? 5 : 1) + 100) / 100.0f);
        finalFilter = finalFilter.replace("exposureSize", "" + exposureProgress / 50.0f);
        finalFilter = finalFilter.replace("saturationSize", "" + (saturationProgress * (saturationProgress > 0 ? 5 : 1) + 100) / 100.0f);
        finalFilter = finalFilter.replace("sharpenSize", "" + sharpnessProgress / 10.0f);
        finalFilter = finalFilter.replace("brightnessSize", "" + brightnessProgress / 100.0f);
        // Shadow is inserted as an integer, unlike the other steps.
        finalFilter = finalFilter.replace("shadowSize", "" + shadowProgress);
        finalFilter = finalFilter.replace("vignetteSize", "" + vignetteProgress / 100.0f);
        finalFilter = finalFilter.replace("temperatureSize", "" + temperatureProgress / 100.0f);
        // Tint is offset by 100, so its default 0 becomes 1.0.
        finalFilter = finalFilter.replace("tintSize", "" + (tintProgress + 100) / 100.0f);

        return finalFilter;
    }

    @Override
    View initTypePrefix() {
        // Inflates this screen's layout without a parent view.
        return View.inflate(context, R.layout.activity_edit_adjust, null);
    }

    @Override
    void processImage(ObservableEmitter<Object> emitter) {
        // The rendered bitmap arrives later through the callback, and only then is the emitter
        // notified.
        glPicture.getResultBitmap(bitmap -> onImageSaved(emitter, bitmap));
    }

    /**
     * 保存图片
     *
     * @param bitmap 保存的图片
     */
    private void onImageSaved(ObservableEmitter emitter, Bitmap bitmap) {

        // A null, recycled or empty bitmap leaves the stored "temp" image as it was, yet the save
        // still emits true and goes on.
        if (bitmap != null && !bitmap.isRecycled() &&
                bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            Constants.previewBitmaps.put("temp", BitmapUtils.copyBitmap(bitmap));
        }

        AnalyticsTracker.trackEvent("E_adjust_save");

        emitter.onNext(true);

        saveTempImage();

    }

    /**
     * 创建模糊图层和擦除视图
     */
    private void setupGraffiti() {

        if (context == null || !BitmapUtils.isValidBitmap(originalBitmap)) {
            onBackPressed();
            return;
        }

        // 25 is the largest radius blurBitmap allows.
        blurredBitmap = blurBitmap(context, originalBitmap, 25);

        if (!BitmapUtils.isValidBitmap(blurredBitmap)) {
            onBackPressed();
            return;
        }

        // The eraser view works on the blurred bitmap. Its ready callback sets up pen and alpha,
        // and each saved result is merged into the picture glPicture shows.
        graffitiView = new GraffitiView(this, blurredBitmap, null, null, false, new GraffitiListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
            }

            @Override
            public void onReady() {
                // Sets up a size-50 eraser with the unblurred original as background and the alpha
                // from eraserOpacity (255 for the default 0), then redraws so the settings take
                // effect.
                EditAdjustActivity.this.graffitiView.setPaintSize(50);
                EditAdjustActivity.this.graffitiView.setPen(GraffitiView.PenType.ERASER);      // 绘图模式
                EditAdjustActivity.this.graffitiView.setBackgroundBitmap(originalBitmap);
                EditAdjustActivity.this.graffitiView.setShowAlphaSet(true);
                EditAdjustActivity.this.graffitiView.setAlphaSize(255 - (int) (eraserOpacity * 2.55f));

                EditAdjustActivity.this.graffitiView.redraw();
            }

            @Override
            public void onTouchPoint(GraffitiView.PenType penType, float mX, float mY) {

            }

            @Override
            public void onSaved(Bitmap newBitmap, Bitmap currentBit) {
                // The bitmap passed as currentBit is recycled before the new result is merged.
                if (currentBit != null) {
                    currentBit.recycle();
                }

                // The layers from the bottom are the blurred image, then the original at the
                // eraserOpacity alpha, then newBitmap at full opacity; at the default alpha of 255
                // the original fully covers the blur.
                Bitmap merged = mergeLayers(blurredBitmap, originalBitmap, newBitmap, (int) (255 - eraserOpacity * 2.55f));
                glPicture.setImageBitmap(merged);
            }

            @Override
            public void onItemSelected(GraffitiItem item, boolean isRedo) {
            }

            @Override
            public void onBitmapUpdated(Bitmap bitmap) {
            }

            @Override
            public void onPathChanged(int stackCount) {
            }
        });
        graffitiView.setIsDrawableOutside(false);
    }

    /**
     * 模糊图片工具
     *
     * @param image   模糊的图片
     * @param radius  模糊程度，数值范围0-25
     * @return 模糊后的图片
     */
    private static Bitmap blurBitmap(Context context, Bitmap image, int radius) {
        // The blur runs on the converted copy, input. The output is sized from it.
        Bitmap input = BitmapUtils.copyBitmap(image);

        // The radius is clamped to 0..25, so a value of 30 becomes 25.
        if (radius < 0) {
            radius = 0;
        }

        if (radius > 25) {
            radius = 25;
        }

        // An unusable copy gives null, which setupGraffiti treats as failure and closes the
        // screen.
        if (input == null || input.getWidth() < 1 || input.getHeight() < 1) {
            return null;
        }

        // The output keeps the source's config and falls back to ARGB_8888 when getConfig returns
        // null.
        Bitmap.Config valConfig = Bitmap.Config.ARGB_8888;
        if (image.getConfig() != null) {
            valConfig = image.getConfig();
        }

        Bitmap outputBitmap = Bitmap.createBitmap(input.getWidth(), input.getHeight(), valConfig);

        RenderScript rs = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(rs, input);
        // The output allocation takes the input's type, so it matches the size of outputBitmap
        // that copyTo fills.
        Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());
        // U8_4 expects four 8-bit channels per pixel, so input must have that layout.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.setRadius(radius);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);

        // The RenderScript context is destroyed only after copyTo has moved the pixels into
        // outputBitmap.
        rs.destroy();
        return outputBitmap;
    }

    /**
     * 将图层按顺序合并成一张图片
     */
    public static Bitmap mergeLayers(Bitmap bgBitmap, Bitmap overlayBackgroundBitmap, Bitmap overlayBitmap, int raito) {
        // A null background gives null; otherwise the result has bgBitmap's size in ARGB_8888.
        if (bgBitmap == null) {
            return null;
        }
        int bgWidth = bgBitmap.getWidth();
        int bgHeight = bgBitmap.getHeight();
        int overlayWidth = overlayBitmap.getWidth();
        int overlayHeight = overlayBitmap.getHeight();
        Bitmap returnBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // raito is a 0-255 alpha, and only the middle layer is drawn with this paint; the top
        // layer is drawn with no paint.
        paint.setAlpha(raito);

        // Both overlays are centered using overlayBitmap's size: with a 1000x800 background and an
        // 800x600 overlay, both are drawn at (100, 100).
        canvas.drawBitmap(overlayBackgroundBitmap, (bgWidth - overlayWidth) / 2, (bgHeight - overlayHeight) / 2, paint);
        canvas.drawBitmap(overlayBitmap, (bgWidth - overlayWidth) / 2, (bgHeight - overlayHeight) / 2, null);

        canvas.save();
        canvas.restore();

        return returnBitmap;
    }

    /**
     * Does nothing when no tool is open. Otherwise it sets currentMode to 0 before clearCheck, so
     * the re-entrant onToolChecked call ends without resetting again, and then brings back the
     * title, the OK button and the tool list.
     */
    private void resetToolSelection() {
        if (currentMode != 0) {
            currentMode = 0;
            seekBar.setVisibility(View.GONE);
            mRadioGroup.clearCheck();
            findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            setTitleRes(R.string.edit_tool_adjust);
            findViewById(R.id.iv_ok_edit).setVisibility(View.VISIBLE);
            findViewById(R.id.hsv_adjust_edit).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts every tool back on its normal icon; showToolOptions calls this before marking the
     * chosen tool as selected.
     */
    private void resetRadioIcons() {

        // 对比度
        rbContrast.setCompoundDrawables(null, contrastNormalIcon, null, null);
        // 曝光
        rbExposure.setCompoundDrawables(null, exposureNormalIcon, null, null);
        // 饱和度
        rbSaturation.setCompoundDrawables(null, saturationNormalIcon, null, null);
        // 锐化
        rbSharpness.setCompoundDrawables(null, sharpnessNormalIcon, null, null);
        // 亮度
        rbBright.setCompoundDrawables(null, brightNormalIcon, null, null);
        // 暗角
        rbVignette.setCompoundDrawables(null, vignetteNormalIcon, null, null);
        // 黑白色
        rbMonochrome.setCompoundDrawables(null, monochromeNormalIcon, null, null);

    }
}
