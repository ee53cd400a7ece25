/*
 * Lets the user change the blur of either the background (selected index 1) or one layer, and
 * writes each change into the editor, undoing it on back. On start it copies the target's shown
 * bitmap, source bitmap and blur value. Once the GL surface exists, the source runs through the
 * target's adjust config and, if one is named, a LUT filter, and that result becomes the working
 * bitmap. Each slider release blurs the working bitmap with RenderScript and stores the image and
 * value in the editor. Done keeps the change, close or back put the saved copies back, and each of
 * these exits rebuilds the parent screen's preview.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.layers.LayerItem;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.FilterImageLoader;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.EditGLSurfaceView;
import com.sysalor.okcut.view.bubbleSeekBar.BubbleSeekBar;

import org.wysaid.nativePort.CGENativeLibrary;

public class SecondaryEditBlurActivity extends BaseActivity {

    @BindView(R.id.fl_edit)
    FrameLayout flEdit;
    @BindView(R.id.seek_bar)
    BubbleSeekBar sbRadius;
    @BindView(R.id.iv_close)
    AutomatiColorImageView ivClose;
    @BindView(R.id.iv_done)
    AutomatiColorImageView ivDone;
    @BindView(R.id.surface_view)
    EditGLSurfaceView surfaceView;

    private Editor editor;

    /**
     * Index 1 selects the background branch everywhere below; any other value indexes
     * editor.getLayerItems().
     */
    private int selectedIndex;
    /**
     * Blur at entry; slider positions are measured from it, so each new blur is baseBlur plus the
     * slider's offset, not a running total.
     */
    private float baseBlur;
    /**
     * Copy of the image shown at entry: onBackPressed restores it, and blurBitmap also returns it
     * as a fallback.
     */
    private Bitmap originalBitmap;
    /**
     * Copy of the unfiltered source at entry, which onBackPressed puts back.
     */
    private Bitmap savedSourceBitmap;
    /**
     * Working bitmap: starts as the unfiltered source, is replaced by each GL filter result, and
     * is what the background branch blurs.
     */
    private Bitmap sourceBitmap;
    /**
     * Blur that onBackPressed puts back; it holds the same value as baseBlur.
     */
    private float savedBlur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_edit_blur);
        ButterKnife.bind(this);
        // Installs the loader the native filter library uses for images named in filter configs,
        // such as the '@adjust lut' configs below.
        CGENativeLibrary.setLoadImageCallback(FilterImageLoader.getLoadImageCallback(), null);
        editor = Editor.create();
        editor.bind(this, flEdit);
        initTypePrefix();
    }

    private void initTypePrefix() {
        selectedIndex = editor.getSelectedIndex();
        if (selectedIndex == 1) {
            baseBlur = editor.getBackgroundBlurValue();
            // The copies are mutable ARGB_8888, so they keep the entry state apart from the
            // editor's bitmaps, and their four-byte pixels suit the U8_4 blur.
            originalBitmap = editor.getBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, true);
            savedSourceBitmap = editor.getSourceBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, true);
            savedBlur = editor.getBackgroundBlurValue();
            sourceBitmap = editor.getSourceBackgroundBitmap().copy(Bitmap.Config.ARGB_8888, true);
        } else {
            LayerItem layerItem = editor.getLayerItems().get(selectedIndex);
            baseBlur = layerItem.getBlurValue();
            originalBitmap = layerItem.bitmap.copy(Bitmap.Config.ARGB_8888, true);
            savedSourceBitmap = layerItem.getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);
            savedBlur = layerItem.getBlurValue();
            sourceBitmap = layerItem.getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);
        }
        surfaceView.setDisplayMode(0);
        // Filtering starts only after the GL surface reports that it has been created.
        surfaceView.setSurfaceCreatedCallback(this::applyPreviewFilter);

        // The slider runs 0..100 at four steps per blur unit, so a blur of 5 starts the thumb at
        // 20; the cast truncates, so a blur of 2.6 starts at 10.
        int seekBarBaseProgress = (int) (4 * baseBlur);

        sbRadius.getConfigBuilder()
                .min(0f)
                .max(100f)
                .progress((float) seekBarBaseProgress)
                .trackSize(5)
                .showSectionMark()
                .trackColor(ContextCompat.getColor(this, R.color.single_line_color))
                .secondTrackSize(6)
                .secondTrackColor(ContextCompat.getColor(this, R.color.app_green))
                .thumbRadius(10)
                .thumbRadiusOnDragging(11)
                .thumbColor(ContextCompat.getColor(this, R.color.app_green))
                .touchToSeek()
                .build();
        // Work happens only when the finger lifts; the other two callbacks are empty, so dragging
        // alone changes nothing.
        sbRadius.setOnProgressChangedListener(new BubbleSeekBar.OnBubbleProgressListener() {
            @Override
            public void onProgressActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
                // Offset from the starting position, converted to a blur delta
                float progress = (float) BitmapUtils.divideScaled(i - seekBarBaseProgress, 4.0, 1);

                // Example: base blur 5 (thumb at 20) released at 60 is 40 steps, a delta of 10,
                // giving a new blur of 15, which computeBlurValue keeps within 0..25.
                if (selectedIndex == 1) {
                    float newBlur = computeBlurValue(baseBlur, progress);
                    // Blurs the filtered working bitmap, never the previous blur result, so
                    // repeated releases don't stack blur.
                    Bitmap blurBitmap = blurBitmap(sourceBitmap, newBlur);
                    editor.getBackgroundImageView().setImageBitmap(blurBitmap);
                    editor.setBackgroundBlurValue(newBlur);
                } else {
                    float newBlur = computeBlurValue(baseBlur, progress);
                    Log.d("blure>>>>>>>", newBlur + " ");
                    // Blurs the layer's edit source, which onBlurredLayer or
                    // storeLayerSourceBitmap set to the filtered source; until they run it is
                    // whatever the layer already held.
                    Bitmap blurBitmap = blurBitmap(editor.getLayerItems().get(selectedIndex).getEditSourceBitmap(), newBlur);
                    editor.getLayerView().updateItem(selectedIndex, blurBitmap);
                    editor.getLayerItems().get(selectedIndex).setBlurValue(newBlur);
                }
            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
            }

            @Override
            public void onProgressFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
            }
        });
    }


    /**
     * Runs the target's adjust config on the GL surface; the result arrives in a callback, which
     * may chain a LUT pass.
     */
    private void applyPreviewFilter() {
        if (selectedIndex == 1) {
            surfaceView.setImageBitmap(sourceBitmap);
            surfaceView.setFilterWithConfig(editor.getBackgroundImageView().getAdjustConfig());
            surfaceView.getResultBitmap(bitmap -> onBlurredBackground(bitmap));
        } else {
            // The layer path passes the shown copy and the source through BitmapUtils.applyMask,
            // and that result replaces the working bitmap before filtering.
            sourceBitmap = BitmapUtils.applyMask(originalBitmap, sourceBitmap);
            surfaceView.setImageBitmap(sourceBitmap);
            surfaceView.setFilterWithConfig(editor.getLayerItems().get(selectedIndex).getAdjustConfig());
            surfaceView.getResultBitmap(bitmap -> onBlurredLayer(bitmap));
        }
    }

    /**
     * Takes the adjust-filtered background as the working bitmap; with a LUT name it queues a
     * second GL pass on the UI thread, and storeBackgroundBitmap replaces it again.
     */
    private void onBlurredBackground(Bitmap bitmap) {
        sourceBitmap = bitmap;

        String filterImageName = editor.getBackgroundImageView().getFilterImageName();
        if (!TextUtils.isEmpty(filterImageName)) {
            runOnUiThread(() -> applyLutFilter(filterImageName));
        }
    }

    private void applyLutFilter(String filterImageName) {
        surfaceView.setImageBitmap(sourceBitmap);
        surfaceView.setFilterWithConfig("@adjust lut " + filterImageName);
        surfaceView.getResultBitmap(this::storeBackgroundBitmap);
    }

    private void storeBackgroundBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /**
     * Unlike the background path, this also updates the layer's edit source: at once when there is
     * no LUT, otherwise after the LUT pass, so the slider blurs a bitmap that has both filters.
     */
    private void onBlurredLayer(Bitmap bitmap) {
        sourceBitmap = bitmap;
        String filterImageName = editor.getLayerItems().get(selectedIndex).getFilterImageName();
        if (TextUtils.isEmpty(filterImageName)) {
            editor.getLayerItems().get(selectedIndex).setEditSourceBitmap(sourceBitmap);
        } else {
            runOnUiThread(() -> applyLayerLutFilter(filterImageName));
        }
    }

    private void applyLayerLutFilter(String filterImageName) {
        surfaceView.setImageBitmap(sourceBitmap);
        surfaceView.setFilterWithConfig("@adjust lut " + filterImageName);
        surfaceView.getResultBitmap(this::storeLayerSourceBitmap);
    }

    private void storeLayerSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        editor.getLayerItems().get(selectedIndex).setEditSourceBitmap(sourceBitmap);
    }

    // Keeps the result within 0..25, the range accepted by the blur script
    public float computeBlurValue(float base, float difValue) {
        Log.d("blur_values", "old :" + base + "     dif:" + difValue);
        // Example: base 20 with a delta of 10 gives 30, cut to 25; base 5 with a delta of -8 gives
        // -3, raised to 0.
        float value = base + difValue;
        if (value <= 0f) {
            value = 0f;
        }
        if (value > 25f) {
            value = 25f;
        }
        return value;
    }

    /**
     * Returns a new blurred bitmap of the same size and config, the input itself when the radius
     * is 0, or originalBitmap when the input is invalid or RenderScript throws.
     */
    public Bitmap blurBitmap(Bitmap bitmap, float blurRadius) {
        // ScriptIntrinsicBlur accepts only radii above 0 and up to 25, so a radius of 0 skips the
        // pass here.
        if (blurRadius == 0) {
            return bitmap;
        }

        if (!BitmapUtils.isBitmapValid(bitmap)) {
            return originalBitmap;
        }

        try {
            Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            RenderScript renderScript = RenderScript.create(this);
            // U8_4 means four bytes per pixel, which matches the ARGB_8888 copies made on entry.
            ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

            Allocation inAllocation = Allocation.createFromBitmap(renderScript, bitmap);
            Allocation outAllocation = Allocation.createFromBitmap(renderScript, outputBitmap);
            intrinsicBlur.setRadius(blurRadius);
            intrinsicBlur.setInput(inAllocation);
            intrinsicBlur.forEach(outAllocation);
            // forEach writes into the allocation, so its pixels must be copied back before the
            // bitmap is returned.
            outAllocation.copyTo(outputBitmap);
            renderScript.destroy();
            return outputBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalBitmap;
    }

    @OnClick({R.id.iv_close, R.id.iv_done})
    public void onViewClicked(View view) {
        // Close goes through the overridden onBackPressed, which reverts; done calls the
        // superclass directly, so the blurred image and value stay in the editor.
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_done:
                syncResultToEditor();
                setResult(RESULT_OK);
                super.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Puts back the entry bitmap, blur and source; for the background the blur is set on the
        // background image view, not through setBackgroundBlurValue.
        if (selectedIndex == 1) {
            editor.getBackgroundImageView().setImageBitmap(originalBitmap);
            editor.getBackgroundImageView().setBlurValue(savedBlur);
            editor.getBackgroundImageView().setSourceBitmap(savedSourceBitmap);
        } else {
            editor.getLayerView().updateItem(selectedIndex, originalBitmap);
            editor.getLayerItems().get(selectedIndex).setBlurValue(savedBlur);
            editor.getLayerItems().get(selectedIndex).setSourceBitmap(savedSourceBitmap);
        }
        // Even after reverting, the screen returns RESULT_OK and rebuilds the parent preview.
        syncResultToEditor();
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onReady() {
        syncResultToEditor();
        Intent intent = new Intent();
        intent.putExtra("back_cutout", true);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Rebuilds the parent screen's background preview from the editor's current state when the
     * editor holds a SecondaryEditActivity; otherwise it does nothing.
     */
    private void syncResultToEditor() {
        SecondaryEditActivity secondaryEditActivity = editor.getSecondaryEditActivity();
        if (secondaryEditActivity != null) {
            secondaryEditActivity.setBackgroundPreview(editor.synthesiss(editor.getBackgroundBitmap()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null if binding never ran, and release is skipped then.
        if (surfaceView != null) {
            surfaceView.release();
        }
    }
}
