/*
 * Runs a two-step cutout editor. It decodes a chosen image on an IO thread, lets the user mark a
 * subject by brush or run an automatic cut, refines the resulting mask with magic, restore and
 * erase brushes, then saves foreground, mask and background files and opens SecondaryEditActivity.
 * Background jobs emit integer step codes into one observer, stepObserver, which updates the
 * GraffitiView and the toolbars on the main thread. The jobs and the UI share the fields
 * originalBitmap, alphaBitmap, foregroundBitmap and paintData. Whether the screen is in step one
 * or step two is read from which of tvStep1 or tvStep2 is selected. Per-tool brush size, offset
 * and alpha live in paintData, which is read from preferences as JSON at creation and written back
 * when the result is saved.
 */
package com.sysalor.okcut.activity;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.secondaryEdit.SecondaryEditActivity;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DsAdBean;
import com.sysalor.okcut.ad.OnAdRequestListener;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.PictureCutPaintData;
import com.sysalor.okcut.dialog.AiWaitDialog;
import com.sysalor.okcut.dialog.PictureCutHelpDialog;
import com.sysalor.okcut.dialog.PictureCutWaitDialog;
import com.sysalor.okcut.graffiti.GraffitiGestureHandler;
import com.sysalor.okcut.graffiti.GraffitiItem;
import com.sysalor.okcut.graffiti.GraffitiListener;
import com.sysalor.okcut.graffiti.GraffitiView;
import com.sysalor.okcut.interfaces.NoOpSeekBarListener;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.rx.RxUtils;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ExifUtils;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.SeekBarUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.util.ViewUtils;
import com.sysalor.okcut.view.MaskImageView;
import com.sysalor.okcut.view.SmileyLoadingView;
import com.google.gson.Gson;

import debug.log.Logger;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.nativePort.CGEFaceTracker;

/**
 * The files alphabmp, cutedbmp and backgroundbmp under getFilesDir()/picturecut carry results
 * between the cut jobs, loadCutResults and SecondaryEditActivity. Their paths are repeated as
 * string literals in several methods, so renaming one means changing every literal.
 */
public class PictureCutActivity extends BaseActivity {
    @BindView(R.id.fl_loading)
    FrameLayout flLoading;
    @BindView(R.id.fl_main)
    FrameLayout flMain;
    @BindView(R.id.slv_loading)
    SmileyLoadingView slvLoading;
    @BindView(R.id.iv_undo_picture_cut)
    MaskImageView ivUndo;
    @BindView(R.id.seekbar_cut)
    SeekBar seekbarCut;
    @BindView(R.id.seekbar_magic)
    SeekBar seekbarMagic;
    @BindView(R.id.seekbar_restore)
    SeekBar seekbarRestore;
    @BindView(R.id.seekbar_eraser)
    SeekBar seekbarEraser;
    @BindView(R.id.tv_step_1)
    AppCompatTextView tvStep1;
    @BindView(R.id.tv_step_2)
    AppCompatTextView tvStep2;
    @BindView(R.id.cl_step1_move)
    ConstraintLayout clStep1Move;
    @BindView(R.id.cl_step1_cut)
    ConstraintLayout clStep1Cut;
    @BindView(R.id.tv_step2_move)
    AppCompatTextView mTvStep2Move;
    @BindView(R.id.tv_step2_magic)
    AppCompatTextView mTvStep2Magic;
    @BindView(R.id.tv_step2_restore)
    AppCompatTextView mTvStep2Restore;
    @BindView(R.id.tv_step2_erase)
    AppCompatTextView mTvStep2Erase;
    @BindView(R.id.cl_step2_magic)
    ConstraintLayout clStep2Magic;
    @BindView(R.id.cl_step2_erase)
    ConstraintLayout clStep2Erase;
    @BindView(R.id.cl_step2_restore)
    ConstraintLayout clStep2Restore;
    @BindView(R.id.cl_step2_move)
    ConstraintLayout clStep2Move;
    @BindView(R.id.cl_ai_cut)
    ConstraintLayout clAiCut;
    @BindView(R.id.iv_step1_cut)
    AppCompatImageView mIvStepCut;
    @BindView(R.id.iv_step1_move)
    AppCompatImageView mIvStep1Move;
    @BindView(R.id.tv_step1_move)
    AppCompatTextView mTvStep1Move;
    @BindView(R.id.tv_step1_cut)
    AppCompatTextView mTvStep1Cut;
    @BindView(R.id.tv_ai_cut)
    AppCompatTextView tvAiCut;
    @BindView(R.id.iv_ai_cut)
    AppCompatImageView ivAiCut;
    @BindView(R.id.fl_undo_picture_cut)
    FrameLayout flUndoPictureCut;
    @BindView(R.id.fl_ok_picture_cut)
    FrameLayout flOk;
    @BindView(R.id.fl_reset_picture_cut)
    FrameLayout flResetPictureCut;
    @BindView(R.id.iv_next)
    AppCompatImageView ivNext;
    @BindView(R.id.tv_cut_brush)
    AppCompatTextView tvCutBrush;
    @BindView(R.id.tv_cut_offset)
    AppCompatTextView tvCutOffset;
    @BindView(R.id.tv_magic_brush)
    AppCompatTextView tvMagicBrush;
    @BindView(R.id.tv_magic_offset)
    AppCompatTextView tvMagicOffset;
    @BindView(R.id.tv_restore_brush)
    AppCompatTextView tvRestoreBrush;
    @BindView(R.id.tv_restore_alpha)
    AppCompatTextView tvRestoreAlpha;
    @BindView(R.id.tv_restore_offset)
    AppCompatTextView tvRestoreOffset;
    @BindView(R.id.tv_eraser_brush)
    AppCompatTextView tvEraserBrush;
    @BindView(R.id.tv_eraser_offset)
    AppCompatTextView tvEraserOffset;
    @BindView(R.id.cl_cut_adjustment)
    ConstraintLayout clCutAdjustment;
    @BindView(R.id.cl_magic_adjustment)
    ConstraintLayout clMagicAdjustment;
    @BindView(R.id.cl_restore_adjustment)
    ConstraintLayout clRestoreAdjustment;
    @BindView(R.id.cl_eraser_adjustment)
    ConstraintLayout clEraserAdjustment;
    @BindView(R.id.v_bottom)
    View vBottom;
    /**
     * Pulses the Next button when OK is pressed in step one after the user has drawn marks. It is
     * built once in setupSeekBars and reused on each press.
     */
    private ScaleAnimation nextButtonAnimation;

    /**
     * When true, handleTouch sends every touch to the gesture handler, so a single finger pans the
     * image instead of drawing. The move tools set it and every other tool clears it.
     */
    private boolean isMoveMode = false;

    /**
     * Created only by initGraffitiView, after the image has decoded. Until then it is null, which
     * is why the click handlers and seekbar listeners check it first.
     */
    private GraffitiView graffitiView;
    private GraffitiGestureHandler gestureHandler;
    /**
     * Decoded source image. Every CGEFaceTracker call in this class receives a copy of it rather
     * than this instance. GraffitiView, the reset path and the restore eraser use it directly.
     */
    private Bitmap originalBitmap;
    /**
     * Cut-out subject shown as the view's foreground. manualMattingJob, extractForegroundJob,
     * refineMagicJob, restoreForegroundJob and loadCutResults replace it off the main thread, and
     * stepObserver then displays it.
     */
    private Bitmap foregroundBitmap;

    /**
     * Current mask. It comes from manual matting, from the file written by the automatic cut, or
     * from the bitmap passed to onMagicSelected.
     */
    private Bitmap alphaBitmap;
    /**
     * Number of fingers down in the current drawing gesture. handleTouch keeps it up to date to
     * tell a one-finger stroke from a two-finger zoom.
     */
    private int pointerCount;
    /**
     * Set true by a successful automatic cut and false by a failed one. It only chooses which
     * analytics event is sent when the result is saved.
     */
    private boolean isSmartCut;

    private AiWaitDialog aiWaitDialog;

    /**
     * Bounds for pinch zoom, applied in ZoomGestureListener.onScale. For example, scale 9 times
     * factor 1.5 gives 13.5, which is clamped to 10.
     */
    private final float maxScale = 10f;//最大缩放
    private final float minScale = 0.25f;//最小缩放

    /**
     * Step codes emitted by the background jobs and dispatched by stepObserver. The value -1 is
     * also emitted, when the image or a cut result fails to load; it falls to the default branch
     * and finishes the activity.
     */
    private final int codeCutInit = 0;
    private final int codeStep2Ready = 1;
    private final int codeRecognizeFailed = 2;
    private final int codeRestoreReady = 3;
    private final int codeNoOp = 4;
    private final int codeLoadDone = 5;
    private final int codeMaskFailed = 6;
    private final int codeSaveDone = 7;
    private final int codeSaveFailed = 8;
    private final int codeCutFailed = 9;
    private final int codeAlphaApplied = 10;
    /**
     * Brush size applied when a reset takes the screen from step two back to step one.
     */
    private final int defaultPaintSize = 40;

    /**
     * Image received through start(). Its local flag is copied onto the result handed to
     * SecondaryEditActivity.
     */
    private GalleryImage selectedImage;
    /**
     * Per-tool size, offset and alpha values. The seekbar listeners update them, loadPaintData
     * fills them in and restoreForegroundJob persists them.
     */
    private PictureCutPaintData paintData;

    /** Pushes seekbar values when the active tool changes. */
    private MutableLiveData<Integer[]> adjustmentLiveData = new MutableLiveData<>();
    /**
     * Main-thread receiver for the step codes of the decode, matting and save jobs and of the
     * cut-result load. Every code first re-enables OK and Next, so any result unlocks these two
     * buttons, whether it reports success or failure.
     */
    private ActivityBoundObserver<Integer> stepObserver = new ActivityBoundObserver<Integer>(this) {
        @Override
        public void onNext(Integer step) {
            flOk.setEnabled(true);
            ivNext.setEnabled(true);
            switch (step) {
                // Fresh image in step one. Builds the drawing view and shows the help dialog only
                // while the preference flag is still true. It then deletes any mask and cut-out
                // left by an earlier session, so those files cannot be mistaken for new results.
                case codeCutInit:
                    initGraffitiView(false);
                    if (PrefUtils.getBoolean("sp_is_first_graffiti_edit", true)) {
                        new PictureCutHelpDialog().show(getSupportFragmentManager(), "picture_cut_help_dialog");
                        PrefUtils.saveBoolean("sp_is_first_graffiti_edit", false);
                    }
                    FileUtils.deleteFile(getFilesDir() + "/picturecut/cutedbmp");
                    FileUtils.deleteFile(getFilesDir() + "/picturecut/alphabmp");
                    break;
                // Manual matting finished. Clears the step-one strokes and loads the mask, a
                // mutable copy of the source as the background, and the foreground into the view.
                // It then switches the toolbar to step two with the move tool active.
                case codeStep2Ready:
                    dismissWaitDialog();
                    graffitiView.clear();
                    graffitiView.setAlphaBitmap(alphaBitmap);
                    // If the copy runs out of memory, the view gets a null background and the step
                    // continues instead of crashing.
                    try {
                        graffitiView.setBackgroundBitmap(originalBitmap.copy(originalBitmap.getConfig(), true));
                    } catch (OutOfMemoryError error) {
                        graffitiView.setBackgroundBitmap(null);
                    }
                    graffitiView.setForeground(foregroundBitmap, true);
                    graffitiView.redraw();
                    tvStep1.setSelected(false);
                    tvStep2.setSelected(true);
                    ViewUtils.gone(clStep1Cut);
                    ViewUtils.gone(clAiCut);
                    ViewUtils.gone(clStep1Move);
                    ViewUtils.show(clStep2Move);
                    ViewUtils.show(clStep2Magic);
                    ViewUtils.show(clStep2Restore);
                    ViewUtils.show(clStep2Erase);
                    selectStepTwoTool(clStep2Move, null);
                    switchStepTwoTool(0);
                    vBottom.setBackgroundResource(R.drawable.bg_picture_cut_step2);
                    break;
                case codeRecognizeFailed:
                    dismissWaitDialog();
                    ToastUtils.showToastRes(R.string.picture_cut_2);
                    break;
                // A new foreground from extractForegroundJob; only the displayed image changes and
                // the toolbar state is kept.
                case codeRestoreReady:
                    graffitiView.setForeground(foregroundBitmap, true);
                    break;
                case codeNoOp:
                    break;
                // Magic refinement finished. Hides the loading overlay shown by onMagicSelected
                // and re-enables the reset, OK and undo buttons it disabled.
                case codeLoadDone:
                    ViewUtils.gone(flLoading);
                    slvLoading.stop();
                    graffitiView.setForeground(foregroundBitmap, true);
                    flResetPictureCut.setEnabled(true);
                    flOk.setEnabled(true);
                    flUndoPictureCut.setEnabled(true);
                    break;
                // Refinement failed. Unlocks the same controls but leaves the previous foreground
                // in the view.
                case codeMaskFailed:
                    ViewUtils.gone(flLoading);
                    slvLoading.stop();
                    flResetPictureCut.setEnabled(true);
                    flOk.setEnabled(true);
                    flUndoPictureCut.setEnabled(true);
                    break;
                // restoreForegroundJob wrote all three files. isSmartCut picks the analytics event
                // before the editor opens.
                case codeSaveDone:
                    AnalyticsTracker.trackEvent(isSmartCut ? "C_cut_save_smartcut" : "C_cut_save_cut");
                    openSecondaryEdit();
                    break;
                case codeSaveFailed:
                    dismissWaitDialog();
                    ToastUtils.showToastRes(R.string.picture_cut_3);
                    break;
                // Both codes enter step two directly from loaded bitmaps. Unlike codeStep2Ready,
                // this path first creates a new GraffitiView, because after decodeImage no view
                // exists yet. Only codeAlphaApplied asks initGraffitiView to draw the foreground
                // at once.
                case codeCutFailed:
                case codeAlphaApplied:
                    initGraffitiView(step == codeAlphaApplied);
                    if (PrefUtils.getBoolean("sp_is_first_graffiti_edit", true)) {
                        new PictureCutHelpDialog().show(getSupportFragmentManager(), "picture_cut_help_dialog");
                        PrefUtils.saveBoolean("sp_is_first_graffiti_edit", false);
                    }
                    // loadCutResults has already decoded these files into fields, so deleting them
                    // only removes the copies on disk.
                    FileUtils.deleteFile(getFilesDir() + "/picturecut/cutedbmp");
                    FileUtils.deleteFile(getFilesDir() + "/picturecut/alphabmp");
                    graffitiView.setAlphaBitmap(alphaBitmap);
                    try {
                        graffitiView.setBackgroundBitmap(originalBitmap.copy(originalBitmap.getConfig(), true));
                    } catch (OutOfMemoryError error) {
                        graffitiView.setBackgroundBitmap(null);
                    }
                    graffitiView.setForeground(foregroundBitmap, true);
                    tvStep1.setSelected(false);
                    tvStep2.setSelected(true);
                    ViewUtils.gone(clStep1Cut);
                    ViewUtils.gone(clAiCut);
                    ViewUtils.gone(clStep1Move);
                    ViewUtils.show(clStep2Move);
                    ViewUtils.show(clStep2Magic);
                    ViewUtils.show(clStep2Restore);
                    ViewUtils.show(clStep2Erase);
                    selectStepTwoTool(clStep2Move, null);
                    // As after Next: the move tool's panel (none), not step one's cut panel.
                    switchStepTwoTool(0);
                    vBottom.setBackgroundResource(R.drawable.bg_picture_cut_step2);
                    break;
                // Reached by -1 from decodeImage or loadCutResults, which means the image or a cut
                // result could not be loaded.
                default:
                    finish();
                    break;
            }
        }
    };

    @OnClick({
            R.id.cl_ai_cut,
            R.id.cl_step1_move,
            R.id.cl_step1_cut,
            R.id.fl_reset_picture_cut,
            R.id.fl_ok_picture_cut,
            R.id.cl_step2_move,
            R.id.cl_step2_restore,
            R.id.cl_step2_magic,
            R.id.cl_step2_erase,
            R.id.fl_undo_picture_cut,
            R.id.iv_next,
            R.id.tv_cut_brush,
            R.id.tv_cut_offset,
            R.id.tv_magic_brush,
            R.id.tv_magic_offset,
            R.id.tv_restore_brush,
            R.id.tv_restore_alpha,
            R.id.tv_restore_offset,
            R.id.tv_eraser_brush,
            R.id.tv_eraser_offset,
            R.id.fl_back_picture_cut,
            R.id.fl_help_picture_cut,
            2131297277,
    })
    public void onViewClicked(View view) {
        // One ButterKnife handler for every control. The option labels inside a panel only move
        // that panel's seekbar to the stored value. setProgress then fires the seekbar's listener
        // when the value differs, and the listener pushes the value into the view.
        switch (view.getId()) {
            // The label is selected before setProgress because the listener decides by these
            // labels which paintData field to update. For example, choosing offset with
            // aiCutOffset 15 sends 15 to setOffsetValue.
            case R.id.tv_cut_brush:
                tvCutBrush.setSelected(true);
                tvCutOffset.setSelected(false);
                seekbarCut.setProgress(paintData.aiCutPaintSize);
                break;
            case R.id.tv_cut_offset:
                tvCutBrush.setSelected(false);
                tvCutOffset.setSelected(true);
                seekbarCut.setProgress(paintData.aiCutOffset);
                break;
            case R.id.tv_magic_brush:
                tvMagicBrush.setSelected(true);
                tvMagicOffset.setSelected(false);
                seekbarMagic.setProgress(paintData.magicPaintSize);
                break;
            case R.id.tv_magic_offset:
                tvMagicBrush.setSelected(false);
                tvMagicOffset.setSelected(true);
                seekbarMagic.setProgress(paintData.magicOffset);
                break;
            case R.id.tv_restore_brush:
                tvRestoreBrush.setSelected(true);
                tvRestoreAlpha.setSelected(false);
                tvRestoreOffset.setSelected(false);
                seekbarRestore.setProgress(paintData.restorePaintSize);
                break;
            // Only the restore panel has three options. Its listener checks brush, then offset,
            // and otherwise treats the value as alpha.
            case R.id.tv_restore_alpha:
                tvRestoreAlpha.setSelected(true);
                tvRestoreBrush.setSelected(false);
                tvRestoreOffset.setSelected(false);
                seekbarRestore.setProgress(paintData.restoreAlpha);
                break;
            case R.id.tv_restore_offset:
                tvRestoreOffset.setSelected(true);
                tvRestoreBrush.setSelected(false);
                tvRestoreAlpha.setSelected(false);
                seekbarRestore.setProgress(paintData.restoreOffset);
                break;
            case R.id.tv_eraser_brush:
                tvEraserBrush.setSelected(true);
                tvEraserOffset.setSelected(false);
                seekbarEraser.setProgress(paintData.eraserPaintSize);
                break;
            case R.id.tv_eraser_offset:
                tvEraserBrush.setSelected(false);
                tvEraserOffset.setSelected(true);
                seekbarEraser.setProgress(paintData.eraserOffset);
                break;
            // Step-one move: the brush and alpha overlays are hidden and showStepOneMove turns on
            // move mode, so touches pan and zoom instead of drawing.
            case R.id.cl_step1_move:
                if (graffitiView != null){
                    graffitiView.setShowBrush(false);
                    graffitiView.setShowAlphaSet(false);
                    showStepOneMove();
                }
                break;
            // Step-one manual cut: sends the analytics event, then restores the brush overlays and
            // the cut adjustment panel.
            case R.id.cl_step1_cut:
                AnalyticsTracker.trackEvent("C_smartcut");
                showStepOneCut();
                break;
            // The panel is shown first, then the job. showAiCutPanel hides every adjustment panel,
            // and showAiCut opens the wait dialog and starts aiCutJob.
            case R.id.cl_ai_cut:
                showAiCutPanel();
                showAiCut();
                break;
            // Step-two move tool: selectStepTwoTool gets no progress values because the move tool
            // has no panel, and it turns on move mode for this view.
            case R.id.cl_step2_move:
                if (graffitiView != null){
                    selectStepTwoTool(view,null);
                    graffitiView.setShowBrush(false);
                    graffitiView.setShowAlphaSet(false);
                    switchStepTwoTool(0);
                }
                break;
            // Configures the magic brush (state 3) and restores this tool's stored size and
            // offset. The third entry is the view's current alpha, which the magic panel never
            // shows.
            case R.id.cl_step2_magic:
                if (graffitiView != null){
                    graffitiView.setColor(Color.parseColor("#C000C78C"));
                    graffitiView.setState(3);
                    graffitiView.setShowBrush(true);
                    graffitiView.setShowAlphaSet(false);
                    graffitiView.setPen(GraffitiView.PenType.HAND);
                    switchStepTwoTool(1);
                    Integer[] progress = {paintData.magicPaintSize, paintData.magicOffset, graffitiView.getAlphaValue()};
                    selectStepTwoTool(view, progress);

                    // setProgress does not notify the listener when the value is unchanged, so the
                    // value for whichever label is still selected from the last use of this tool
                    // is also pushed into the view here.
                    if (tvMagicBrush.isSelected()) {
                        graffitiView.setPaintSize(progress[0]);
                    } else {
                        graffitiView.setOffsetValue(progress[1]);
                    }

                }
                break;
            // Configures the eraser (state 2) with a resource bitmap as its eraser image. The
            // restoreAlpha entry is ignored, because updateSeekBars gives the eraser panel only a
            // size or an offset.
            case R.id.cl_step2_erase:
                if (graffitiView != null){
                    graffitiView.setColor(Color.BLACK);
                    graffitiView.setState(2);
                    graffitiView.setShowBrush(true);
                    graffitiView.setShowAlphaSet(false);
                    graffitiView.setPen(GraffitiView.PenType.ERASER);
                    graffitiView.setBitmapEraser(BitmapFactory.decodeResource(getResources(), R.drawable.img_black_white_grid));
                    switchStepTwoTool(3);

                    Integer[] progress = {paintData.eraserPaintSize, paintData.eraserOffset, paintData.restoreAlpha};
                    selectStepTwoTool(view, progress);
                    if(tvEraserBrush.isSelected()){
                        graffitiView.setPaintSize(progress[0]);
                    }else {
                        graffitiView.setOffsetValue(progress[1]);
                    }

                }
                break;
            // Configures restore (state 1) with the original image as the eraser bitmap, so
            // erasing brings back source pixels. The alpha overlay is shown, and the seekbar
            // carries size, offset or alpha.
            case R.id.cl_step2_restore:
                if (graffitiView != null) {
                    graffitiView.setColor(Color.WHITE);
                    graffitiView.setState(1);
                    graffitiView.setShowBrush(true);
                    graffitiView.setShowAlphaSet(true);
                    graffitiView.setPen(GraffitiView.PenType.ERASER);
                    graffitiView.setBitmapEraser(originalBitmap);
                    switchStepTwoTool(2);
                    Integer[] progress = {paintData.restorePaintSize, paintData.restoreOffset, paintData.restoreAlpha};

                    selectStepTwoTool(view, progress);

                    if (tvRestoreBrush.isSelected()) {
                        graffitiView.setPaintSize(progress[0]);
                    } else if (tvRestoreOffset.isSelected()) {
                        graffitiView.setOffsetValue(progress[1]);
                    } else {
                        graffitiView.setAlphaValue(progress[2]);
                    }
                }
                break;
            // Delegates to the view's own undo. onPathChanged then recolors the undo icon and may
            // hide Next.
            case R.id.fl_undo_picture_cut:
                if(null != graffitiView) {
                    graffitiView.undo();
                }
                break;
            // In step one, reset clears strokes and zoom and returns to the cut tool. In step two,
            // it rebuilds the step-one toolbar and reloads the original image in place of the cut
            // result.
            case R.id.fl_reset_picture_cut:
                if (graffitiView != null) {
                    if (tvStep1.isSelected()) {
                        graffitiView.clear();
                        graffitiView.setScale(1.0f);
                        graffitiView.redraw();
                        clStep1Cut.setSelected(true);
                        clStep1Move.setSelected(false);
                        showStepOneCut();
                        isMoveMode = false;
                    } else if (tvStep2.isSelected()) {
                        AnalyticsTracker.trackEvent("C_cutout_re");
                        tvStep1.setSelected(true);
                        tvStep2.setSelected(false);
                        clStep1Cut.setSelected(true);
                        clStep1Move.setSelected(false);
                        showStepOneCut();
                        ViewUtils.show(clStep1Cut);
                        ViewUtils.show(clAiCut);
                        ViewUtils.show(clStep1Move);
                        ViewUtils.gone(clStep2Move);
                        ViewUtils.gone(clStep2Magic);
                        ViewUtils.gone(clStep2Restore);
                        ViewUtils.gone(clStep2Erase);
                        isMoveMode = false;
                        vBottom.setBackgroundResource(R.drawable.bg_picture_cut_step1);
                        // The pushed values reach seekbarCut through updateSeekBars, because
                        // showStepOneCut has just made the cut panel the visible one. With the
                        // brush label selected, the listener then also stores 40 as
                        // aiCutPaintSize.
                        if (null != graffitiView && null != originalBitmap) {
                            graffitiView.clear();
                            graffitiView.setScale(1.0f);
                            graffitiView.setBitmap(originalBitmap);
                            graffitiView.setPaintSize(defaultPaintSize);
                            graffitiView.setColor(Color.parseColor("#C000C78C"));
                            graffitiView.setPen(GraffitiView.PenType.HAND);
                            graffitiView.setShape(GraffitiView.ShapeType.HAND_WRITE);
                            graffitiView.setState(0);
                            graffitiView.setOffsetValue(0);
                            graffitiView.setShowBrush(true);
                            graffitiView.redraw();
                            Integer[] progress = {defaultPaintSize, 0, 0};
                            adjustmentLiveData.setValue(progress);
                        }
                    }
                }
                break;
            // Next disables itself until stepObserver receives the matting result. Without any
            // drawn marks, no job runs: a hint is shown and the button is re-enabled at once.
            case R.id.iv_next:
                if (null != graffitiView) {
                    AnalyticsTracker.trackEvent("C_cut");
                    ivNext.setEnabled(false);
                    if (graffitiView.isModified()) {
                        showWaitDialog();
                        runManualMatting();
                    } else {
                        ToastUtils.showLongToastRes(R.string.picture_cut_2);
                        ivNext.setEnabled(true);
                    }
                }
                break;
            // In step one OK never saves; it only asks the user to press Next and pulses that
            // button. In step two it calls graffitiView.save(), whose onSaved callback starts
            // restoreForeground. OK stays disabled until a step code arrives.
            case R.id.fl_ok_picture_cut:
                if (graffitiView != null) {
                    flOk.setEnabled(false);
                    if (tvStep1.isSelected()) {
                        if (graffitiView.isModified()) {
                            ToastUtils.showToastRes(R.string.picture_cut_10);
                            flOk.setEnabled(true);
                            ivNext.startAnimation(nextButtonAnimation);
                        } else {
                            ToastUtils.showToastRes(R.string.picture_cut_2);
                            flOk.setEnabled(true);
                        }
                    } else if (tvStep2.isSelected()) {
                        graffitiView.save();
                    }
                }
                break;
            case R.id.fl_back_picture_cut:
                onBackPressed();
                break;
            case R.id.fl_help_picture_cut:
                new PictureCutHelpDialog().show(getSupportFragmentManager(), "picture_cut_help_dialog");
                break;
        }
    }

    /**
     * Launch helper. The image travels in a nested bundle and the position as a plain extra.
     * openSecondaryEdit reads the position back, and a value of 10008 makes it return a result
     * instead of starting the editor.
     */
    public static void start(Context context, GalleryImage selectedImage, int clickPosition) {
        Intent intent = new Intent(context, PictureCutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_selected_image", selectedImage);
        intent.putExtra("intent_bundle", bundle);
        intent.putExtra("intent_click_position", clickPosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here. paintData and the LiveData observer must exist before loadImage's
        // job can reach onReady, which reads paintData and posts to adjustmentLiveData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_cut);  //初始化布局文件
        ButterKnife.bind(this);
        loadPaintData();
        setupSeekBars();
        loadImage();
        initUser();
        loadExitAd();
    }

    /**
     * An empty stored string means nothing was saved yet, so a default PictureCutPaintData is
     * created. Otherwise the JSON written by savePaintData is parsed back.
     */
    private void loadPaintData() {
        String paintDataJson = PrefUtils.getString("sp_picture_cut_paint_data", "");
        if (TextUtils.isEmpty(paintDataJson)) {
            paintData = new PictureCutPaintData();
        } else {
            paintData = new Gson().fromJson(paintDataJson, PictureCutPaintData.class);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the exit ad placement that loadExitAd may have loaded.
        AdManager.getInstance().destroy("exitcut_ad_native");
        super.onDestroy();
    }

    /**
     * Serialises all tool values as JSON into preferences. It is called at the start of
     * restoreForegroundJob, so values are kept only when a save is attempted.
     */
    private void savePaintData() {
        String paintDataJson = new Gson().toJson(paintData);//gson对象的生成
        Logger.debug(paintDataJson);
        PrefUtils.saveString("sp_picture_cut_paint_data", paintDataJson);
    }

    /**
     * Puts the screen in its initial state: step one, cut tool, cut panel visible, and the brush
     * option selected in all four panels.
     */
    private void setupSeekBars() {
        tvStep1.setSelected(true);
        tvStep2.setSelected(false);
        clStep1Cut.setSelected(true);
        showAdjustmentPanel(R.id.cl_cut_adjustment);
        resetBrushSelection();
        // Scales from 1 to 1.4 around the button's centre over 1000 ms. A repeat count of 1 plays
        // it twice in total.
        nextButtonAnimation = new ScaleAnimation(1, 1.4f, 1, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        nextButtonAnimation.setDuration(1000);
        nextButtonAnimation.setRepeatCount(1);
        // Tied to the activity lifecycle, so values posted from the click handlers and onReady
        // reach updateSeekBars while the screen is active.
        adjustmentLiveData.observe(this, integers -> updateSeekBars(integers));

        // Each adjustment panel is paired with its own seekbar through SeekBarUtils.
        SeekBarUtils.bindSeekBarTouch(clCutAdjustment, seekbarCut);
        SeekBarUtils.bindSeekBarTouch(clMagicAdjustment, seekbarMagic);
        SeekBarUtils.bindSeekBarTouch(clRestoreAdjustment, seekbarRestore);
        SeekBarUtils.bindSeekBarTouch(clEraserAdjustment, seekbarEraser);

        // Brush size has a floor of 20, so a raw progress of 5 is applied as 20. If the view has a
        // selected item, only that item is resized and paintData stays unchanged. Otherwise the
        // value becomes the new default brush size.
        seekbarCut.setOnSeekBarChangeListener(new NoOpSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                if (null == graffitiView) {
                    return;
                }
                if (tvCutBrush.isSelected()) {
                    progress = progress >= 20 ? progress : 20;
                    if (graffitiView.isItemSelected()) {
                        graffitiView.setSelectedItemSize(progress);
                    } else {
                        paintData.aiCutPaintSize = progress;
                        graffitiView.setPaintSize(progress);
                    }
                } else {
                    paintData.aiCutOffset = progress;
                    graffitiView.setOffsetValue(progress);
                }
            }
        });
        // Same rules as the cut seekbar, writing the magic fields of paintData.
        seekbarMagic.setOnSeekBarChangeListener(new NoOpSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                if (null == graffitiView) {
                    return;
                }
                if (tvMagicBrush.isSelected()) {
                    progress = progress >= 20 ? progress : 20;
                    if (graffitiView.isItemSelected()) {
                        graffitiView.setSelectedItemSize(progress);
                    } else {
                        paintData.magicPaintSize = progress;
                        graffitiView.setPaintSize(progress);
                    }
                } else {
                    paintData.magicOffset = progress;
                    graffitiView.setOffsetValue(progress);
                }
            }
        });
        // Same size floor and item rule as the other seekbars. With neither brush nor offset
        // selected, the value is treated as the restore alpha.
        seekbarRestore.setOnSeekBarChangeListener(new NoOpSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                if (null == graffitiView) {
                    return;
                }
                if (tvRestoreBrush.isSelected()) {
                    progress = progress >= 20 ? progress : 20;
                    if (graffitiView.isItemSelected()) {
                        graffitiView.setSelectedItemSize(progress);
                    } else {
                        paintData.restorePaintSize = progress;
                        graffitiView.setPaintSize(progress);
                    }
                } else if (tvRestoreOffset.isSelected()) {
                    paintData.restoreOffset = progress;
                    graffitiView.setOffsetValue(progress);
                } else {
                    paintData.restoreAlpha = progress;
                    graffitiView.setAlphaValue(progress);
                }
            }
        });
        // Same rules as the cut seekbar, writing the eraser fields of paintData.
        seekbarEraser.setOnSeekBarChangeListener(new NoOpSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                if (null == graffitiView) {
                    return;
                }
                if (tvEraserBrush.isSelected()) {
                    progress = progress >= 20 ? progress : 20;
                    if (graffitiView.isItemSelected()) {
                        graffitiView.setSelectedItemSize(progress);
                    } else {
                        paintData.eraserPaintSize = progress;
                        graffitiView.setPaintSize(progress);
                    }
                } else {
                    paintData.eraserOffset = progress;
                    graffitiView.setOffsetValue(progress);
                }
            }
        });
    }

    /**
     * Applies a size, offset, alpha triple to whichever panel is visible, choosing the value by
     * that panel's selected option. Hidden panels are skipped. Size has the same floor as the
     * listeners, so [12, 5, 0] on the cut panel with brush selected sets 20.
     */
    private void updateSeekBars(Integer[] integers) {
        int paintSize = integers[0] >= 20 ? integers[0] : 20;
        int offset = integers[1];
        int alpha = integers[2];
        if (clCutAdjustment.getVisibility() == View.VISIBLE) {
            if (tvCutBrush.isSelected()) {
                seekbarCut.setProgress(paintSize);
            } else {
                seekbarCut.setProgress(offset);
            }
        }
        if (clEraserAdjustment.getVisibility() == View.VISIBLE) {
            if (tvEraserBrush.isSelected()) {
                seekbarEraser.setProgress(paintSize);
            } else {
                seekbarEraser.setProgress(offset);
            }
        }
        if (clRestoreAdjustment.getVisibility() == View.VISIBLE) {
            if (tvRestoreBrush.isSelected()) {
                seekbarRestore.setProgress(paintSize);
            } else if (tvRestoreOffset.isSelected()) {
                seekbarRestore.setProgress(offset);
            } else {
                seekbarRestore.setProgress(alpha);
            }
        }
        if (clMagicAdjustment.getVisibility() == View.VISIBLE) {
            if (tvMagicBrush.isSelected()) {
                seekbarMagic.setProgress(paintSize);
            } else {
                seekbarMagic.setProgress(offset);
            }
        }
    }

    /**
     * Selects the brush option in each panel without deselecting the others. It is called only
     * from setupSeekBars, where nothing else is selected yet.
     */
    private void resetBrushSelection() {
        tvCutBrush.setSelected(true);
        tvEraserBrush.setSelected(true);
        tvMagicBrush.setSelected(true);
        tvRestoreBrush.setSelected(true);
    }

    /**
     * Hides all four panels, then shows the target. An unknown id leaves all of them hidden.
     */
    public void showAdjustmentPanel(int targetId){
        clCutAdjustment.setVisibility(View.GONE);
        clEraserAdjustment.setVisibility(View.GONE);
        clRestoreAdjustment.setVisibility(View.GONE);
        clMagicAdjustment.setVisibility(View.GONE);
            switch (targetId) {
                case R.id.cl_cut_adjustment:
                    clCutAdjustment.setVisibility(View.VISIBLE);
                    break;
                case R.id.cl_eraser_adjustment:
                    clEraserAdjustment.setVisibility(View.VISIBLE);
                    break;
                case R.id.cl_magic_adjustment:
                    clMagicAdjustment.setVisibility(View.VISIBLE);
                    break;
                case R.id.cl_restore_adjustment:
                    clRestoreAdjustment.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
    }

    /**
     * Hides all adjustment panels.
     */
    public void initTypePrefix(){
        // Used by the move tools and the automatic cut, which have no adjustments.
        clCutAdjustment.setVisibility(View.GONE);
        clEraserAdjustment.setVisibility(View.GONE);
        clRestoreAdjustment.setVisibility(View.GONE);
        clMagicAdjustment.setVisibility(View.GONE);
    }

    /**
     * Tints a drawable with the given color.
     */
    public void tintDrawable(@NonNull Drawable drawable, int color, AppCompatImageView appCompatImageView) {
        // Wraps the drawable for tinting and sets it on the given view. Exceptions are printed and
        // swallowed. onPathChanged uses it to color the undo icon.
        try {
            Drawable tintDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
            android.support.v4.graphics.drawable.DrawableCompat.setTint(tintDrawable, color);
            appCompatImageView.setImageDrawable(tintDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 初始化图层
     */
    private void initGraffitiView(boolean isDrawFlag) {
        // The editor cannot run without a decodable source image, so the activity closes instead.
        if (!BitmapUtils.isValidBitmap(originalBitmap)) {
            this.finish();
            return;
        }

        // The callbacks below forward the view's results to the background jobs, and those jobs
        // report back through stepObserver.
        graffitiView = new GraffitiView(this.context, this.originalBitmap, null, null, false, new GraffitiListener() {
            @Override
            public void onSaved(Bitmap btm, Bitmap mask) {
                showWaitDialog();
                restoreForeground(btm);
            }

            @Override
            public void onMagicSelected(final Bitmap btm) {
                //吸附
                ViewUtils.show(flLoading);
                flLoading.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.transparent));
                slvLoading.start();
                alphaBitmap = btm;
                refineMagic(btm);
                flOk.setEnabled(false);
                flResetPictureCut.setEnabled(false);
                flUndoPictureCut.setEnabled(false);

            }

            @Override
            public void onAlphaChanged(Bitmap btm) {
                extractForeground(btm);
            }

            @Override
            public void onPathChanged(int index) {
                if (graffitiView.isModified()){
                    tintDrawable(getResources().getDrawable(R.drawable.ic_picture_cut_undo),getResources().getColor(R.color.app_green),ivUndo);
                    if (graffitiView.getState() == 0){
                        ViewUtils.show(ivNext);
                    }
                }else {
                    tintDrawable(getResources().getDrawable(R.drawable.ic_picture_cut_undo),getResources().getColor(R.color.white),ivUndo);
                    if (graffitiView.getState() == 0){
                        ViewUtils.gone(ivNext);
                    }
                }

            }

            @Override
            public void onItemSelected(GraffitiItem graffitiItem, boolean isEvent) {
            }

            @Override
            public void onReady() {
                graffitiView.setType(GraffitiView.GraffitiType.CUTOUT);
                graffitiView.setShowBrush(true);
                graffitiView.setColor(Color.parseColor("#C000C78C"));
                graffitiView.setPaintSize(paintData.aiCutPaintSize);
                graffitiView.setPen(GraffitiView.PenType.HAND);
                graffitiView.setShape(GraffitiView.ShapeType.HAND_WRITE);
                Integer[] progress = {paintData.aiCutPaintSize,paintData.aiCutOffset,0};
                adjustmentLiveData.setValue(progress);
                graffitiView.redraw();
            }

            @Override
            public void onTouchPoint(GraffitiView.PenType pen, float x, float y) {
            }
        });
        // Replaces any earlier drawing view. The two -1 arguments are MATCH_PARENT for width and
        // height.
        graffitiView.setIsDrawableOutside(false);
        flMain.removeAllViews();
        flMain.addView(this.graffitiView, -1, -1);
        // Only the cut-result path passes true; it replaces the view's content with the loaded
        // foreground right away.
        if(isDrawFlag) {
            this.graffitiView.clear();
            this.graffitiView.setForeground(foregroundBitmap, true);
        }
        // A new gesture handler is created with each view, so pan and zoom always act on the
        // current instance.
        gestureHandler = new GraffitiGestureHandler(activity,new ZoomGestureListener());
        graffitiView.setOnTouchListener((view, event) -> handleTouch(view, event));
    }

    /**
     * Returning false leaves the event to GraffitiView's own touch handling, which draws.
     * Returning true after the gesture handler means the event was used for pan or zoom.
     */
    private boolean handleTouch(View view, MotionEvent event) {
        if (isMoveMode) {
            gestureHandler.onTouchEvent(event);
            return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // One finger starts a stroke with the magnifier at scale 3.0, and the view draws it.
            case MotionEvent.ACTION_DOWN:
                pointerCount = 1;
                graffitiView.setAmplifierScale(3.0f);
                return false;
            // A second finger ends drawing: the magnifier is switched off and move-and-zoom mode
            // begins, so this and the following moves go to the gesture handler.
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerCount++;
                if (pointerCount > 1) {
                    graffitiView.setAmplifierScale(-1.0f);
                    graffitiView.setMoveAndZoom(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                return false;
            // If a zoom was in progress, only the flag is cleared and the final event still
            // reaches the gesture handler. Otherwise the magnifier and in-view painting are
            // switched off and the view finishes the stroke.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (graffitiView.isMoveAndZoom()) {
                    graffitiView.setMoveAndZoom(false);
                    break;
                }
                graffitiView.setAmplifierScale(-1.0f);
                graffitiView.setPaintInView(false);
                return false;
            // Single-finger moves belong to the stroke being drawn.
            case MotionEvent.ACTION_MOVE:
                if (pointerCount < 2) {
                    return false;
                }
                break;
        }

        gestureHandler.onTouchEvent(event);
        return true;
    }


    //显示等待进度框
    private PictureCutWaitDialog waitDialog;

    /**
     * Creates a new dialog on each call and makes it non-cancelable, so the user cannot dismiss it
     * while a job runs.
     */
    private void showWaitDialog() {
        waitDialog = new PictureCutWaitDialog();
        waitDialog.setCancelable(false);
        waitDialog.show(getSupportFragmentManager(), PictureCutWaitDialog.class.getSimpleName());
    }

    /**
     * 移除等待进度框
     */
    private void dismissWaitDialog(){
        // Finds the dialog by its class-name tag and dismisses it only while it is added.
        // Exceptions are printed and swallowed.
        try {
            Fragment pictureCutWaitDialog = getSupportFragmentManager().findFragmentByTag(PictureCutWaitDialog.class.getSimpleName());
            if (pictureCutWaitDialog != null && pictureCutWaitDialog.isAdded()) {
                waitDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without the bundle from start() there is no image, so the activity finishes. Otherwise
     * decoding runs on an IO thread and its step code goes to stepObserver.
     */
    private void loadImage() {
        Intent intent = getIntent();
        Bundle bundleExtra = intent.getBundleExtra("intent_bundle");
        if (bundleExtra != null) {
            selectedImage = bundleExtra.getParcelable("bundle_selected_image");
            Observable.<Integer>create(emitter -> decodeImage(emitter)).compose(RxTransformers.ioMainObservable()).subscribe(stepObserver);
        } else {
            this.finish();
        }
    }

    /**
     * 加载图片
     */
    private void decodeImage(io.reactivex.ObservableEmitter<Integer> emitter) throws Exception {
        // A positive resource id means a bundled image. Otherwise the file is decoded sampled and
        // turned by its EXIF rotation, so a photo stored sideways is shown upright.
        if (selectedImage.getResId() > 0) {
            originalBitmap = BitmapUtils.decodeSampledResource(this, selectedImage.getResId());
        } else {
            int expRotation = ExifUtils.getExifRotation(selectedImage.getPath());
            originalBitmap = BitmapUtils.decodeSampledFile(this, selectedImage.getPath());
            if (expRotation > 0) {
                originalBitmap = BitmapUtils.rotateBitmap(originalBitmap, expRotation, false);
            }
        }
        // A null bitmap or one with a zero dimension emits -1, which finishes the activity.
        if (originalBitmap == null) {
            emitter.onNext(-1);
        } else if (originalBitmap.getWidth() > 0 && originalBitmap.getHeight() > 0) {
            // The server AI cut (AICutoutActivity) has written its result: it opens in step two.
            if (getIntent().getBooleanExtra("is_ai_cut", false)) {
                loadCutResults(emitter);
            } else {
                emitter.onNext(codeCutInit);
            }
        } else {
            emitter.onNext(-1);
        }
    }

    /**
     * Hands the cutout result into the secondary edit screen.
     */
    public void openSecondaryEdit() {
        // Points the new GalleryImage at the cut-out and background files written by
        // restoreForegroundJob, and tags the launch with from_action 5001.
        dismissWaitDialog();
        Intent intent = new Intent(PictureCutActivity.this, SecondaryEditActivity.class);
        GalleryImage cutImage = new GalleryImage();
        String cutPath = getFilesDir() + "/picturecut/cutedbmp";
        String bgPath = getFilesDir() + "/picturecut/backgroundbmp";
        cutImage.setPath(cutPath);
        cutImage.setBackgroundPath(bgPath);
        cutImage.setLocal(selectedImage.getLocal());

        ArrayList<GalleryImage> selectedImages = new ArrayList<>();
        selectedImages.add(cutImage);
        intent.putParcelableArrayListExtra("selected_images", selectedImages);
        intent.putExtra("from_action", 5001);

        intent.putExtra("intent_click_position", clickPosition);
        int requestPosition = getIntent().getIntExtra("intent_click_position", -1);
        // When started with position 10008, the result goes back to the caller and this screen
        // closes. Any other position opens the editor on top.
        if (requestPosition == 10008) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            startActivity(intent);
        }
    }

    /**
     * 扣像
     */
    public void runAiCut(ActivityBoundObserver<Boolean> observer) {
        // The Boolean result goes to the given observer rather than to stepObserver.
        subscribeAiCut(observer);
    }

    private void subscribeAiCut(ActivityBoundObserver<Boolean> observer) {
        RxUtils.subscribeIoMain(Observable.<Boolean>create(emitter -> aiCutJob(emitter)), observer);
    }

    /**
     * Runs the automatic cut on an IO thread and writes the mask and cut-out files that
     * loadCutResults later reads. It emits true on success; any exception emits false.
     */
    private void aiCutJob(io.reactivex.ObservableEmitter<Boolean> e) throws Exception {

        try {

            long startTime = SystemClock.uptimeMillis();
            Bitmap originBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

            // 对图片进行预处理(调整大小)，得到输入图片
            float ratio = 1.0f;
            int outWidth = (int) (originBitmap.getWidth() * ratio);
            int outHeight = (int) (originBitmap.getHeight() * ratio);
            //缩放图片
            if (outWidth > 2048 || outHeight > 2048){
                int maxsize = outWidth > outHeight ? outWidth : outHeight;
                ratio = (float) BitmapUtils.divide2(2048,maxsize);
                outWidth = (int) (outWidth * ratio);
                outHeight = (int) (outHeight * ratio);
            }
            //对宽高进行8倍数处理
            int hcount = outWidth / 8 + (outWidth % 8 == 0 ? 0 : 1) ;
            int vcount = outHeight / 8 + (outHeight % 8 == 0 ? 0 : 1) ;
            outWidth = hcount * 8;
            outHeight = vcount * 8;
            Bitmap originBitmapScale = Bitmap.createScaledBitmap(originBitmap, outWidth, outHeight, false);

                // Created from the app assets with the given file name and a 513 by 513 size,
                // matching the padded bitmap built below.
                org.wysaid.b.a_2 segmenter = org.wysaid.b.a_2.a(this.getAssets(),
                        "model.tflite", 513, 513);

            int maxsize = outWidth > outHeight ? outWidth : outHeight;
            float expandValue=513.0f;
            // The longer side is scaled again toward 513, so the image fits inside the 513 by 513
            // canvas drawn next.
            ratio = (float) BitmapUtils.divide2(expandValue,maxsize);
            int scaledWidth = (int) (outWidth * ratio);
            int scaledHeight = (int) (outHeight * ratio);
            Bitmap scaledInput = Bitmap.createScaledBitmap(originBitmapScale, scaledWidth, scaledHeight, false);
            Bitmap bmpExpandTarget = Bitmap.createBitmap(513,  513, Bitmap.Config.ARGB_8888);
            Canvas cans = new Canvas(bmpExpandTarget);
            // The canvas is filled with a fixed opaque color first, and the scaled image is drawn
            // at the top-left with an identity matrix. Only that corner holds image pixels.
            int color = 0xff808080;
            cans.drawColor(color);
            cans.drawBitmap(scaledInput,new Matrix(),null);
            // The output goes through BitmapUtils.indexToColor to form a 513 by 513 ARGB bitmap.
            // Only the top-left region of the scaled image's size is cropped out, matching where
            // that image was drawn.
            Bitmap bmr = Bitmap.createBitmap(BitmapUtils.indexToColor(segmenter.a(bmpExpandTarget)),  513, 513, Bitmap.Config.ARGB_8888);
            Bitmap bmrTemp = Bitmap.createBitmap(bmr, 0,0,scaledWidth,scaledHeight);

            Bitmap originalBitmapCopy = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

            // The cropped result is resized to the full source size, then autoMatting combines it
            // with a full-size copy of the source to produce the mask.
            Bitmap alphaBmpRaw = BitmapUtils.resize(bmrTemp, originalBitmapCopy.getWidth(), originalBitmapCopy.getHeight());

            final String BASE_PATH = getFilesDir() + "/picturecut";
            final File root = new File(BASE_PATH);
            if (!root.exists()) {
                root.mkdirs();
            }
            CGEFaceTracker faceTracker = CGEFaceTracker.createFaceTracker();
            Bitmap alphaBmp = faceTracker.autoMatting(this, originalBitmapCopy, alphaBmpRaw);
            // The mask, then the foreground derived from it, are written as WEBP under picturecut.
            // These are the files onAiCutSucceeded loads.
            BitmapUtils.saveBitmap(alphaBmp, BASE_PATH + "/alphabmp", Bitmap.CompressFormat.WEBP);

            Bitmap originalBitmapCopy2 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            BitmapUtils.saveBitmap(BitmapUtils.copyBitmap(faceTracker.getForeground(originalBitmapCopy2, alphaBmp)), BASE_PATH + "/cutedbmp", Bitmap.CompressFormat.WEBP);


            long endTime = SystemClock.uptimeMillis();

            // Intermediate bitmaps are recycled once both files are written. originalBitmap itself
            // is never recycled here.
            if (null != originalBitmapCopy2 && !originalBitmapCopy2.isRecycled()) {
                originalBitmapCopy2.recycle();
            }
            if (null != bmrTemp && !bmrTemp.isRecycled()) {
                bmrTemp.recycle();
            }
            if (null != originBitmapScale && !originBitmapScale.isRecycled()) {
                originBitmapScale.recycle();
            }

            if (null != bmpExpandTarget && !bmpExpandTarget.isRecycled()) {
                bmpExpandTarget.recycle();
            }
            if (null != bmr && !bmr.isRecycled()) {
                bmr.recycle();
            }

            if (null != originalBitmapCopy && !originalBitmapCopy.isRecycled()) {
                originalBitmapCopy.recycle();
            }
            if (null != alphaBmpRaw && !alphaBmpRaw.isRecycled()) {
                alphaBmpRaw.recycle();
            }

            if (null != alphaBmp && !alphaBmp.isRecycled()) {
                alphaBmp.recycle();
            }
            faceTracker.release();
            segmenter.a();
            e.onNext(true);
        } catch (Exception exception) {
            e.onNext(false);
        }
    }

    private static final String AI_WAIT_ANIME_DIALOG_TAG = "ai_wait_anime_dialog";

    /**
     * A successful cut marks the result as automatic and loads the written files. A failure
     * returns the toolbar to the manual cut tool.
     */
    private void showAiCut() {
        aiWaitDialog = new AiWaitDialog();
        aiWaitDialog.show(getSupportFragmentManager(), AI_WAIT_ANIME_DIALOG_TAG);
        runAiCut(new ActivityBoundObserver<Boolean>(this) {
            @Override
            public void onNext(Boolean isSuccess) {
                if (isSuccess) {
                    isSmartCut = true;
                    ToastUtils.showLongToastPlain(R.string.picture_completed);
                    onAiCutSucceeded();
                } else {
                    isSmartCut = false;
                    ToastUtils.showToastRes(R.string.cut_fail);
                    onAiCutFailed();
                }
            }
        });
    }
    /**
     * Clears all four step-two selections and move mode, then selects the given view. Progress
     * values are posted only when provided, and move mode comes back on only for the move tool. A
     * null view leaves nothing selected.
     */
    private void selectStepTwoTool(View view,Integer[] progress){
        clStep2Magic.setSelected(false);
        clStep2Erase.setSelected(false);
        clStep2Restore.setSelected(false);
        clStep2Move.setSelected(false);
        isMoveMode = false;
        if (null != view){
            view.setSelected(true);
            if (null != progress){
                adjustmentLiveData.setValue(progress);
            }
            if (view.getId() == R.id.cl_step2_move){
                isMoveMode = true;
            }
        }
    }

    /**
     * 扣点
     */
    private void runManualMatting() {
        // Runs on an IO thread and reports codeStep2Ready or codeRecognizeFailed to stepObserver.
        Observable.<Integer>create(emitter -> manualMattingJob(emitter))
                .compose(RxTransformers.ioMainObservable())
                .subscribe(stepObserver);
    }

    /**
     * Uses the bitmap of the user's strokes as marks for manualMatting against a copy of the
     * source. The resulting mask is stored in alphaBitmap and the foreground is cut from a second
     * copy.
     */
    private void manualMattingJob(io.reactivex.ObservableEmitter<Integer> e) throws Exception {

        CGEFaceTracker faceTracker = CGEFaceTracker.createFaceTracker();
        Bitmap mGraffitiBitmap = graffitiView.getGraffitiBitmap();
        try {
            Bitmap copyOriginalBitmap = BitmapUtils.copyBitmap(originalBitmap);
            if (BitmapUtils.isValidBitmap(mGraffitiBitmap) && BitmapUtils.isValidBitmap(copyOriginalBitmap)) {

                alphaBitmap = faceTracker.manualMatting(context, copyOriginalBitmap, mGraffitiBitmap);
                Bitmap originalBitmapCopy2 = BitmapUtils.copyBitmap(originalBitmap);
                if (BitmapUtils.isValidBitmap(originalBitmapCopy2)) {
                    foregroundBitmap = faceTracker.getForeground(originalBitmapCopy2, alphaBitmap);
                }
            }
            // Success is judged only by foregroundBitmap being non-null after the attempt.
            if (foregroundBitmap == null) {
                e.onNext(codeRecognizeFailed);
            } else {
                e.onNext(codeStep2Ready);
            }
        } catch (Exception exception) {
            foregroundBitmap = null;
            exception.printStackTrace();
            e.onNext(codeRecognizeFailed);
        }
        // Placed after the try and catch so that the tracker is released on success and on failure
        // alike.
        faceTracker.release();

    }

    /**
     * 抠前景
     */
    private void extractForeground(Bitmap rawBitmap) {
        RxUtils.subscribeIoMain(Observable.<Integer>create(emitter -> extractForegroundJob(rawBitmap, emitter)), stepObserver);
    }

    /**
     * Cuts a foreground from a fresh copy of the source. A non-null result replaces
     * foregroundBitmap and emits codeRestoreReady. A null result or an exception emits codeNoOp
     * and keeps the previous foreground.
     */
    private void extractForegroundJob(Bitmap rawBitmap, io.reactivex.ObservableEmitter<Integer> e) throws Exception {

        try {
            CGEFaceTracker faceTracker = CGEFaceTracker.createFaceTracker();
            Bitmap originalBitmapCopy2 = originalBitmap.copy(originalBitmap.getConfig(), true);
            Bitmap fBitmap = faceTracker.getForeground(originalBitmapCopy2, rawBitmap);
            faceTracker.release();
            boolean success = fBitmap != null;
            if (success) foregroundBitmap = fBitmap;
            e.onNext(success ? codeRestoreReady : codeNoOp);
        } catch (Exception exception) {
            e.onNext(codeNoOp);
        }
    }

    private void refineMagic(Bitmap rawAlphaBitmap) {
        RxUtils.subscribeIoMain(Observable.<Integer>create(emitter -> refineMagicJob(rawAlphaBitmap, emitter)), stepObserver);
    }

    /**
     * Refines the mask from onMagicSelected against a source copy and hands it to the view with
     * setMagicAlpha. It then cuts a new foreground from a second copy, reporting codeLoadDone or
     * codeMaskFailed.
     */
    private void refineMagicJob(Bitmap rawAlphaBitmap, io.reactivex.ObservableEmitter<Integer> e) throws Exception {
        try {
            Bitmap originalBitmapCopy3 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            CGEFaceTracker faceTracker = CGEFaceTracker.createFaceTracker();

            Bitmap bmp = faceTracker.manualRefine(this, originalBitmapCopy3, rawAlphaBitmap);

            graffitiView.setMagicAlpha(bmp);
            Bitmap originalBitmapCopy2 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

            Bitmap fBitmap = faceTracker.getForeground(originalBitmapCopy2, bmp);
            faceTracker.release();

            boolean success = fBitmap != null;
            if (success) foregroundBitmap = fBitmap;
            e.onNext(success ? codeLoadDone : codeMaskFailed);
        } catch (Exception exception) {
            e.onNext(codeMaskFailed);
        }
    }

    private void restoreForeground(Bitmap rawAlphaBitmap) {
        RxUtils.subscribeIoMain(Observable.<Integer>create(emitter -> restoreForegroundJob(rawAlphaBitmap, emitter)), stepObserver);
    }


    /**
     * Saves the final result. Paint values are persisted first; then the raw mask is refined and
     * the foreground and background are each cut from a fresh copy of the source.
     */
    private void restoreForegroundJob(Bitmap rawAlphaBitmap, io.reactivex.ObservableEmitter<Integer> e) throws Exception {

        savePaintData();
        Bitmap originalBitmapCopy3 = null;
        Bitmap refinedAlpha = null;
        Bitmap originalBitmapCopy2 = null;
        Bitmap fBitmap = null;
        Bitmap bmpBackground = null;

        try {

            //generate a copy of originalBitmap as input of manualRefine
            originalBitmapCopy3 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

            CGEFaceTracker faceTracker = CGEFaceTracker.createFaceTracker();
            //we think of  rawAlphaBitmap as raw manual mask ,after manualRefine we convert to alphaBitmap
            refinedAlpha = faceTracker.manualRefine(this, originalBitmapCopy3, rawAlphaBitmap);
            //generate copy redraw originalBitmap
            originalBitmapCopy2 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            fBitmap = faceTracker.getForeground(originalBitmapCopy2, refinedAlpha);
            //generate copy redraw originalBitmap
            originalBitmapCopy2 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            bmpBackground = faceTracker.getBackground(originalBitmapCopy2, refinedAlpha);
            //release  faceTracker after generate all data needed
            faceTracker.release();
            // foregroundBitmap is set to a copy because fBitmap is recycled in the finally block.
            // The field must stay usable after this method returns.
            foregroundBitmap = BitmapUtils.copyBitmap(fBitmap);

            boolean success = true;
            Bitmap.CompressFormat format;
            // PNG below Lollipop and WEBP from Lollipop on. The file names stay the same either
            // way, and openSecondaryEdit uses those names.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                format = Bitmap.CompressFormat.PNG;
            }else {
                format = Bitmap.CompressFormat.WEBP;
            }
            final String baseDir = getFilesDir() + "/picturecut/";
            File root = new File(baseDir);
            if(!root.exists()) {
                root.mkdirs();
            }
            final String cutedPath = getFilesDir() + "/picturecut/cutedbmp";
            final String alphaPath = getFilesDir() + "/picturecut/alphabmp";
            final String backgroundPath = getFilesDir() + "/picturecut/backgroundbmp";

            // All three saves are attempted, and success is true only if every one returns true.
            // If only the background save fails, codeSaveFailed is emitted.
            success &= BitmapUtils.trySaveBitmap(foregroundBitmap, cutedPath, format);
            success &= BitmapUtils.trySaveBitmap(refinedAlpha, alphaPath, format);
            success &= BitmapUtils.trySaveBitmap(bmpBackground, backgroundPath, format);

            e.onNext(success ? codeSaveDone : codeSaveFailed);


        } catch (Exception exception) {

            e.onNext(codeSaveFailed);

        } finally {


            // Intermediate bitmaps are recycled whether or not saving succeeded. foregroundBitmap
            // is a separate copy, so it is not affected.
            if (null != originalBitmapCopy3 && !originalBitmapCopy3.isRecycled()) {
                originalBitmapCopy3.recycle();
            }
            if (null != fBitmap && !fBitmap.isRecycled()) {
                fBitmap.recycle();
            }
            if (null != bmpBackground && !bmpBackground.isRecycled()) {
                bmpBackground.recycle();
            }
            if (null != originalBitmapCopy2 && !originalBitmapCopy2.isRecycled()) {
                originalBitmapCopy2.recycle();
            }
            if (null != refinedAlpha && !refinedAlpha.isRecycled()) {
                refinedAlpha.recycle();
            }
        }


    }


    @Override
    public void onBackPressed() {
        // Closes the screen directly, with no confirmation.
        finish();
    }


    /**
     * Pan and pinch zoom for the drawing view, fed by GraffitiGestureHandler in move mode or once
     * a second finger is down.
     */
    private class ZoomGestureListener extends GraffitiGestureHandler.ScaleListener {
        private float canvasFocusX;
        private float canvasFocusY;
        private float focusX;
        private float focusY;
        private Float lastFocusX, lastFocusY;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // GestureDetector's distances are previous minus current position, so subtracting them
            // moves the image along with the finger.
            graffitiView.setTrans(graffitiView.getTransX() - distanceX,
                    graffitiView.getTransY() - distanceY);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Clearing the last focus keeps the first onScale of a new pinch from panning by a
            // jump left over from the previous pinch.
            lastFocusX = null;
            lastFocusY = null;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The canvas point under the fingers is taken before the pan below, so the zoom stays
            // anchored where the fingers were at this event's start.
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            canvasFocusX = graffitiView.toCanvasX(focusX);
            canvasFocusY = graffitiView.toCanvasY(focusY);

            // Moving the fingers' midpoint during a pinch pans the image by the same screen
            // distance.
            if (lastFocusX != null && lastFocusY != null) {
                float dx = focusX - lastFocusX;
                float dy = focusY - lastFocusY;
                graffitiView.setTrans(graffitiView.getTransX() + dx,
                        graffitiView.getTransY() + dy);
            }

            // The new scale is clamped to the fixed bounds. For example, scale 0.3 times factor
            // 0.5 gives 0.15, which is raised to 0.25.
            float nextScale = graffitiView.getScale() * detector.getScaleFactor();
            if (nextScale > maxScale) {
                nextScale = maxScale;
            } else if (nextScale < minScale) {
                nextScale = minScale;
            }
            graffitiView.zoomTo(nextScale, canvasFocusX, canvasFocusY);
            lastFocusX = focusX;
            lastFocusY = focusY;
            return true;
        }

    }
    private void loadExitAd() {
        // An ad view cached in the app extras skips loading. Otherwise loading starts only when
        // the placement has ads configured.
        View adView = (View) app.getExtras().get("exitcut_ad_native");
        if (adView == null) {
            List<DsAdBean> exitAdList = AdManager.getInstance().getAdList("exitcut_ad_native");
            if (ListCheckUtils.isNotEmpty(exitAdList)) {
                AdManager.getInstance().load(exitAdList, adListener);
            }
        }
    }
    //广告
    private OnAdRequestListener adListener = new OnAdRequestListener() {
        @Override
        public void onSuccess(Object ad, DsAdBean bean) {
            // A loaded exit ad is turned into a view and cached in the app extras under the
            // placement key, so later loadExitAd calls skip loading.
            String adPlacement = bean.getPlacement();
            switch (adPlacement) {
                case "exitcut_ad_native":
                    View nativeAdView = (View) AdManager.getInstance().getAdView(ad, bean);
                    app.getExtras().put("exitcut_ad_native", nativeAdView);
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
    private void showStepOneMove() {
        // Hides all panels, since move has no adjustments, turns on move mode and shows only the
        // move label.
        initTypePrefix();
        clStep1Cut.setSelected(false);
        clAiCut.setSelected(false);
        clStep1Move.setSelected(true);
        isMoveMode = true;
        mTvStep1Move.setVisibility(View.VISIBLE);
        mTvStep1Cut.setVisibility(View.GONE);
        tvAiCut.setVisibility(View.GONE);
    }
    private void showStepOneCut() {
        // Brings back the brush and alpha overlays and the cut panel, with move mode off. The view
        // may still be null if the image has not decoded.
        if (null != graffitiView){
            graffitiView.setShowBrush(true);
            graffitiView.setShowAlphaSet(true);
        }
        showAdjustmentPanel(R.id.cl_cut_adjustment);
        clStep1Cut.setSelected(true);
        clAiCut.setSelected(false);
        clStep1Move.setSelected(false);
        isMoveMode = false;
        mTvStep1Cut.setVisibility(View.VISIBLE);
        tvAiCut.setVisibility(View.GONE);
        mTvStep1Move.setVisibility(View.GONE);
    }

    private void showAiCutPanel() {
        // No panel and no drawing: only the automatic-cut label is shown while the job runs.
        initTypePrefix();
        clStep1Cut.setSelected(false);
        clAiCut.setSelected(true);
        clStep1Move.setSelected(false);
        isMoveMode = false;
        mTvStep1Cut.setVisibility(View.GONE);
        tvAiCut.setVisibility(View.VISIBLE);
        mTvStep1Move.setVisibility(View.GONE);
    }
    /**
     * Updates the step-two toolbar labels and switches panels as needed.
     */
    private void switchStepTwoTool(int type) {
        // 0 is move, 1 magic, 2 restore and 3 eraser. Each case shows that tool's panel, or no
        // panel for move, and only its label. Other values change nothing.
        switch (type) {
            case 0:
                initTypePrefix();
                mTvStep2Move.setVisibility(View.VISIBLE);
                mTvStep2Magic.setVisibility(View.GONE);
                mTvStep2Erase.setVisibility(View.GONE);
                mTvStep2Restore.setVisibility(View.GONE);
                break;
            case 1:
                showAdjustmentPanel((R.id.cl_magic_adjustment));
                mTvStep2Magic.setVisibility(View.VISIBLE);
                mTvStep2Move.setVisibility(View.GONE);
                mTvStep2Erase.setVisibility(View.GONE);
                mTvStep2Restore.setVisibility(View.GONE);
                break;
            case 2:
                showAdjustmentPanel((R.id.cl_restore_adjustment));
                mTvStep2Restore.setVisibility(View.VISIBLE);
                mTvStep2Move.setVisibility(View.GONE);
                mTvStep2Magic.setVisibility(View.GONE);
                mTvStep2Erase.setVisibility(View.GONE);
                break;
            case 3:
                showAdjustmentPanel(R.id.cl_eraser_adjustment);
                mTvStep2Erase.setVisibility(View.VISIBLE);
                mTvStep2Move.setVisibility(View.GONE);
                mTvStep2Magic.setVisibility(View.GONE);
                mTvStep2Restore.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    private void onAiCutFailed() {
        // The dialog is looked up by tag before dismissing, so no dismiss is attempted once it is
        // no longer added.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(AI_WAIT_ANIME_DIALOG_TAG);
        if (dialog != null && dialog.isAdded()) {
            aiWaitDialog.dismiss();
        }
        showStepOneCut();
    }

    private void onAiCutSucceeded() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(AI_WAIT_ANIME_DIALOG_TAG);
        if (dialog != null && dialog.isAdded()) {
            aiWaitDialog.dismiss();
        }
        // Reads the files written by aiCutJob on an IO thread and enters step two through
        // codeAlphaApplied.
        RxUtils.subscribeIoMain(Observable.<Integer>create(emitter -> loadCutResults(emitter)), stepObserver);
    }
    private void loadCutResults(io.reactivex.ObservableEmitter<Integer> emitter) throws Exception {
        // Both files are resized to the source's size so that the mask, foreground and source line
        // up pixel for pixel in the view and the later jobs.
        alphaBitmap = BitmapUtils.decodeSampledFile(this, getFilesDir() + "/picturecut/alphabmp");
        alphaBitmap = BitmapUtils.resize(alphaBitmap, originalBitmap.getWidth(), originalBitmap.getHeight());
        foregroundBitmap = BitmapUtils.decodeSampledFile(this, getFilesDir() + "/picturecut/cutedbmp");
        foregroundBitmap = BitmapUtils.resize(foregroundBitmap, originalBitmap.getWidth(), originalBitmap.getHeight());
        // -1 finishes the activity through stepObserver's default branch. Otherwise
        // codeAlphaApplied opens step two with these bitmaps.
        if (originalBitmap == null || alphaBitmap == null || foregroundBitmap == null) {
            emitter.onNext(-1);
        } else {
            emitter.onNext(codeAlphaApplied);
        }
    }
}
