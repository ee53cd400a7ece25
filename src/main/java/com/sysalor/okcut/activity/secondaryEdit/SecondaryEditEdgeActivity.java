/*
 * Lets the user erase or restore parts of the selected layer over a view of the composed
 * background. On the first resume it blurs a copy of the layer's source with the layer's blur and
 * runs it through the layer's adjust config on the GL surface, then sets up EdgEditView. If the
 * layer names a LUT, a second pass later replaces the bitmap used by the restore brush. Two
 * sliders set the brush size and the indicator offset, and the eraser and restore buttons switch
 * the edit view's state. Done writes the edited bitmap to the layer view, while close, back and
 * onReady leave the layer view as it is, and each of the four rebuilds the parent preview.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.editor.EdgEditView;
import com.sysalor.okcut.editor.Editor;
import com.sysalor.okcut.layers.LayerItem;
import com.sysalor.okcut.layers.ZoomLayerImageView;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.FilterImageLoader;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.EditGLSurfaceView;
import com.sysalor.okcut.view.bubbleSeekBar.BubbleSeekBar;
import com.sysalor.okcut.view.zoom.ZoomLayout;

import org.wysaid.nativePort.CGENativeLibrary;

public class SecondaryEditEdgeActivity extends BaseActivity {

    @BindView(R.id.fl_edit)
    ZoomLayout flEdit;
    @BindView(R.id.iv_background)
    ZoomLayerImageView ivBackground;
    @BindView(R.id.eev_edit)
    EdgEditView eevEdit;
    @BindView(R.id.iv_eraser)
    AutomatiColorImageView ivEraser;
    @BindView(R.id.tv_eraser)
    AppCompatTextView tvEraser;
    @BindView(R.id.iv_restore)
    AutomatiColorImageView ivRestore;
    @BindView(R.id.tv_restore)
    AppCompatTextView tvRestore;
    @BindView(R.id.sb_brush)
    BubbleSeekBar sbBrush;
    @BindView(R.id.iv_close)
    AutomatiColorImageView ivClose;
    @BindView(R.id.iv_done)
    AutomatiColorImageView ivDone;
    @BindView(R.id.sb_offset)
    BubbleSeekBar sbOffset;
    @BindView(R.id.surface_view)
    EditGLSurfaceView surfaceView;

    private Editor editor;
    /**
     * True until the first onResume has run initTypePrefix.
     */
    private boolean initialized = true;
    /**
     * Blurred, filtered copy of the layer source, which the restore paint reads.
     */
    private Bitmap sourceBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_edit_edge);
        ButterKnife.bind(this);
        CGENativeLibrary.setLoadImageCallback(FilterImageLoader.getLoadImageCallback(), null);
        editor = Editor.create();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The background is recomposed and shown on every resume, not only the first; post queues
        // the update on the view's message queue.
        Bitmap bitmap = editor.synthesisBackground();
        ivBackground.post(() -> showBackground(bitmap));

        // Set up the editor only on the first resume
        if (initialized) {
            initTypePrefix();
            initialized = false;
        }
    }

    private void showBackground(Bitmap bgBitmap) {
        ivBackground.setImageBitmap(bgBitmap);
    }

    private void initTypePrefix() {
        ivBackground.setScaleEnabled(false);
        ivBackground.setScrollEnabled(false);

        // Only the eraser label is marked selected at start; the restore pair is unselected, which
        // setCurrentBitmap checks.
        tvEraser.setSelected(true);

        LayerItem currentLayerItem = editor.getLayerItems().get(editor.getSelectedIndex());
        sourceBitmap = currentLayerItem.getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);
        // The restore source carries the layer's current blur before any filtering.
        sourceBitmap = BitmapUtils.blur(this, sourceBitmap, currentLayerItem.getBlurValue());

        // Filtering, and eevEdit.init with it, waits until the GL surface exists.
        surfaceView.setSurfaceCreatedCallback(() -> applyFilter(currentLayerItem));

        sbOffset.getConfigBuilder()
                .min(0f)
                .max(100f)
                .progress(0f)
                .showSectionMark()
                .trackColor(ContextCompat.getColor(this, R.color.single_line_color))
                .secondTrackColor(ContextCompat.getColor(this, R.color.app_green))
                .thumbTextColor(ContextCompat.getColor(this, R.color.white))
                .thumbColor(ContextCompat.getColor(this, R.color.app_green))
                .touchToSeek()
                .build();

        sbOffset.setOnProgressChangedListener(new BubbleSeekBar.OnBubbleProgressListener() {
            @Override
            public void onProgressActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                // Fires on every move, not only on release, so the indicator follows the thumb.
                eevEdit.updateIndicatorOffset(i);
            }

            @Override
            public void onProgressFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

            }
        });

        // Brush size runs 20..100 and starts at 50; each change goes to updatePaintSize.
        sbBrush.getConfigBuilder()
                .min(20f)
                .max(100f)
                .progress(50f)
                .showSectionMark()
                .trackColor(ContextCompat.getColor(this, R.color.single_line_color))
                .secondTrackColor(ContextCompat.getColor(this, R.color.app_green))
                .thumbTextColor(ContextCompat.getColor(this, R.color.white))
                .thumbColor(ContextCompat.getColor(this, R.color.app_green))
                .touchToSeek()
                .build();
        sbBrush.setOnProgressChangedListener(new BubbleSeekBar.OnBubbleProgressListener() {
            @Override
            public void onProgressActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                eevEdit.updatePaintSize(i);
            }

            @Override
            public void onProgressFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
            }
        });

    }

    /**
     * Renders the blurred copy through the layer's adjust config; the result callback moves to the
     * UI thread.
     */
    private void applyFilter(LayerItem currentLayerItem) {
        surfaceView.setImageBitmap(sourceBitmap);
        surfaceView.setFilterWithConfig(currentLayerItem.getAdjustConfig());
        surfaceView.getResultBitmap(bitmap -> onFilterResult(currentLayerItem, bitmap));
    }

    private void onFilterResult(LayerItem currentLayerItem, Bitmap bitmap) {
        runOnUiThread(() -> {
            sourceBitmap = bitmap;
            initEdgeEditor(currentLayerItem);
        });
    }

    /**
     * eevEdit.init runs without waiting for the optional LUT pass, whose result arrives later in
     * setCurrentBitmap.
     */
    private void initEdgeEditor(LayerItem currentLayerItem) {
        if (!TextUtils.isEmpty(currentLayerItem.getFilterImageName())) {
            surfaceView.setImageBitmap(sourceBitmap);
            surfaceView.setFilterWithConfig("@adjust lut " + currentLayerItem.getFilterImageName());
            surfaceView.getResultBitmap(this::setCurrentBitmap);
        }

        eevEdit.init(ivBackground, flEdit, currentLayerItem);

    }

    /**
     * Replaces the working bitmap with the LUT result and hands it to the restore paint if restore
     * is already chosen; otherwise the next restore click picks it up.
     */
    private void setCurrentBitmap(Bitmap bitmap) {
        runOnUiThread(() -> {
            sourceBitmap = bitmap;
            if (ivRestore.isSelected()) {
                eevEdit.setRestorePaint(sourceBitmap);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Like close, back rebuilds the preview and returns RESULT_OK without pushing eevEdit's
        // edited bitmap to the layer view.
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

    @OnClick({R.id.iv_eraser, R.id.tv_eraser, R.id.iv_restore, R.id.tv_restore, R.id.iv_close, R.id.iv_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Either the icon or the label switches the edit view's state and moves the highlight
            // to both eraser views.
            case R.id.iv_eraser:
            case R.id.tv_eraser:
                eevEdit.setState(10001);
                ivRestore.setSelected(false);
                tvRestore.setSelected(false);
                ivEraser.setSelected(true);
                tvEraser.setSelected(true);
                break;
            case R.id.iv_restore:
            case R.id.tv_restore:
                eevEdit.setState(10002);
                // The restore paint reads sourceBitmap when clicked; a LUT result that arrives
                // later replaces it while restore stays selected.
                eevEdit.setRestorePaint(sourceBitmap);
                ivRestore.setSelected(true);
                tvRestore.setSelected(true);
                ivEraser.setSelected(false);
                tvEraser.setSelected(false);
                break;
            case R.id.iv_close:
                syncResultToEditor();
                setResult(RESULT_OK);
                super.onBackPressed();
                break;
            case R.id.iv_done:
                // Only done writes eevEdit's result back, through the single-argument updateItem,
                // before rebuilding the preview.
                Bitmap editBitmap = eevEdit.getEditedBitmap();
                editor.getLayerView().updateItem(editBitmap);
                syncResultToEditor();
                setResult(RESULT_OK);
                super.onBackPressed();
                break;
        }
    }

    /**
     * Rebuilds the parent preview only when the editor holds a SecondaryEditActivity.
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
        // Null if binding never ran, so release is skipped then.
        if (surfaceView != null) {
            surfaceView.release();
        }
    }
}
