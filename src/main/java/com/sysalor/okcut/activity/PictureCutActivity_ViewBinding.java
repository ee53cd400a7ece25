/*
 * Wires the picture-cut screen's layout views into fields of a PictureCutActivity and routes taps
 * on its buttons, step tabs, tool panels and brush or offset labels to the activity's single
 * onViewClicked(View) handler. The constructor finds each view in the source hierarchy, casts it
 * and stores it on the activity. For clickable views it also keeps its own reference and attaches
 * a debounced listener. unbind() may run only once; it nulls every activity field, detaches every
 * listener and drops its own view references.
 */
package com.sysalor.okcut.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.MaskImageView;
import com.sysalor.okcut.view.SmileyLoadingView;

/**
 * Holds the target activity plus one private reference per clickable view, because some of those
 * views, such as the back and help buttons, have no field on the activity and unbind() still has
 * to reach them.
 */
public class PictureCutActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind(); null here means the bindings were
   * already released, so a second unbind() fails.
   */
  private PictureCutActivity target;

  /**
   * Each view... field keeps the view that carries a click listener so unbind() can reset that
   * listener to null; where the activity also has a field, both point at the same view.
   */
  private View viewFlOk;

  private View viewIvNext;

  private View viewTvStep1;

  private View viewClStep1Move;

  private View viewClStep1Cut;

  private View viewClStep2Move;

  private View viewClStep2Magic;

  private View viewClStep2Restore;

  private View viewClStep2Erase;

  private View viewClAiCut;

  private View viewFlResetPictureCut;

  private View viewFlUndoPictureCut;

  private View viewTvCutBrush;

  private View viewTvCutOffset;

  private View viewTvMagicBrush;

  private View viewTvMagicOffset;

  private View viewTvRestoreAlpha;

  private View viewTvRestoreBrush;

  private View viewTvRestoreOffset;

  private View viewTvEraserBrush;

  private View viewTvEraserOffset;

  /**
   * The back and help views are stored only here, never on the activity, because only their clicks
   * are bound.
   */
  private View viewFlBack;

  private View viewFlHelp;

  /**
   * Must run on the UI thread after the activity's content view is set, so that source contains
   * every id below. A missing id makes Utils.findRequiredView throw IllegalStateException naming
   * the field or method from the description string. A view of the wrong class makes the cast step
   * throw as well. A layout change that drops or retypes any of these views therefore fails here
   * at bind time rather than later.
   */
  @UiThread
  public PictureCutActivity_ViewBinding(final PictureCutActivity target, View source) {
    this.target = target;

    // Scratch variable reused for every clickable view: each one is found, cast for the activity
    // field, cached in its view... field and given a listener, in that order.
    View view;
    // ivUndo is typed as MaskImageView and gets no listener of its own.
    target.ivUndo = Utils.findRequiredViewAsType(source, R.id.iv_undo_picture_cut, "field 'ivUndo'", MaskImageView.class);
    // findRequiredView only locates the view; the text feeds the failure message and names both
    // the activity field and the click method that depend on this id.
    view = Utils.findRequiredView(source, R.id.fl_ok_picture_cut, "field 'flOk' and method 'onViewClicked'");
    // castView checks the found view against FrameLayout and throws IllegalStateException if the
    // layout uses another class, before anything is stored on the activity.
    target.flOk = Utils.castView(view, R.id.fl_ok_picture_cut, "field 'flOk'", FrameLayout.class);
    viewFlOk = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the main thread
    // has re-enabled clicks after the previous one, so a fast double tap calls onViewClicked once.
    // Every listener calls that same method, so the handler must tell views apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType does the lookup and the typed cast in one call, for views that need a
    // field but no click listener.
    target.flMain = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'flMain'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'ivNext' and method 'onViewClicked'");
    target.ivNext = Utils.castView(view, R.id.iv_next, "field 'ivNext'", AppCompatImageView.class);
    viewIvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // vBottom is bound as a plain View, so no cast is checked and any view class at that id is
    // accepted.
    target.vBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'vBottom'");
    view = Utils.findRequiredView(source, R.id.tv_step_1, "field 'tvStep1' and method 'onViewClicked'");
    target.tvStep1 = Utils.castView(view, R.id.tv_step_1, "field 'tvStep1'", AppCompatTextView.class);
    viewTvStep1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Unlike tvStep1, tvStep2 gets a field but no listener, so taps on it reach no handler from
    // this class.
    target.tvStep2 = Utils.findRequiredViewAsType(source, R.id.tv_step_2, "field 'tvStep2'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.cl_step1_move, "field 'clStep1Move' and method 'onViewClicked'");
    target.clStep1Move = Utils.castView(view, R.id.cl_step1_move, "field 'clStep1Move'", ConstraintLayout.class);
    viewClStep1Move = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_step1_cut, "field 'clStep1Cut' and method 'onViewClicked'");
    target.clStep1Cut = Utils.castView(view, R.id.cl_step1_cut, "field 'clStep1Cut'", ConstraintLayout.class);
    viewClStep1Cut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_step2_move, "field 'clStep2Move' and method 'onViewClicked'");
    target.clStep2Move = Utils.castView(view, R.id.cl_step2_move, "field 'clStep2Move'", ConstraintLayout.class);
    viewClStep2Move = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_step2_magic, "field 'clStep2Magic' and method 'onViewClicked'");
    target.clStep2Magic = Utils.castView(view, R.id.cl_step2_magic, "field 'clStep2Magic'", ConstraintLayout.class);
    viewClStep2Magic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_step2_restore, "field 'clStep2Restore' and method 'onViewClicked'");
    target.clStep2Restore = Utils.castView(view, R.id.cl_step2_restore, "field 'clStep2Restore'", ConstraintLayout.class);
    viewClStep2Restore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_step2_erase, "field 'clStep2Erase' and method 'onViewClicked'");
    target.clStep2Erase = Utils.castView(view, R.id.cl_step2_erase, "field 'clStep2Erase'", ConstraintLayout.class);
    viewClStep2Erase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The loading views, step icons and step labels get fields only; no click on them reaches
    // onViewClicked through this class.
    target.slvLoading = Utils.findRequiredViewAsType(source, R.id.slv_loading, "field 'slvLoading'", SmileyLoadingView.class);
    target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", FrameLayout.class);
    target.mIvStep1Move = Utils.findRequiredViewAsType(source, R.id.iv_step1_move, "field 'mIvStep1Move'", AppCompatImageView.class);
    target.mIvStepCut = Utils.findRequiredViewAsType(source, R.id.iv_step1_cut, "field 'mIvStepCut'", AppCompatImageView.class);
    target.mTvStep1Cut = Utils.findRequiredViewAsType(source, R.id.tv_step1_cut, "field 'mTvStep1Cut'", AppCompatTextView.class);
    target.mTvStep1Move = Utils.findRequiredViewAsType(source, R.id.tv_step1_move, "field 'mTvStep1Move'", AppCompatTextView.class);
    target.mTvStep2Move = Utils.findRequiredViewAsType(source, R.id.tv_step2_move, "field 'mTvStep2Move'", AppCompatTextView.class);
    target.mTvStep2Magic = Utils.findRequiredViewAsType(source, R.id.tv_step2_magic, "field 'mTvStep2Magic'", AppCompatTextView.class);
    target.mTvStep2Restore = Utils.findRequiredViewAsType(source, R.id.tv_step2_restore, "field 'mTvStep2Restore'", AppCompatTextView.class);
    target.mTvStep2Erase = Utils.findRequiredViewAsType(source, R.id.tv_step2_erase, "field 'mTvStep2Erase'", AppCompatTextView.class);
    // The AI cut panel is clickable, while its icon and label just below are bound as fields only.
    view = Utils.findRequiredView(source, R.id.cl_ai_cut, "field 'clAiCut' and method 'onViewClicked'");
    target.clAiCut = Utils.castView(view, R.id.cl_ai_cut, "field 'clAiCut'", ConstraintLayout.class);
    viewClAiCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivAiCut = Utils.findRequiredViewAsType(source, R.id.iv_ai_cut, "field 'ivAiCut'", AppCompatImageView.class);
    target.tvAiCut = Utils.findRequiredViewAsType(source, R.id.tv_ai_cut, "field 'tvAiCut'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.fl_reset_picture_cut, "field 'flResetPictureCut' and method 'onViewClicked'");
    target.flResetPictureCut = Utils.castView(view, R.id.fl_reset_picture_cut, "field 'flResetPictureCut'", FrameLayout.class);
    viewFlResetPictureCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_undo_picture_cut, "field 'flUndoPictureCut' and method 'onViewClicked'");
    target.flUndoPictureCut = Utils.castView(view, R.id.fl_undo_picture_cut, "field 'flUndoPictureCut'", FrameLayout.class);
    viewFlUndoPictureCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each tool section (cut, magic, restore, eraser) follows one pattern: its SeekBar is bound
    // without a listener, its brush and offset labels (plus an alpha label for restore) send
    // clicks to onViewClicked, and its adjustment container is bound last. Any seek-change
    // listener has to be attached outside this class.
    target.seekbarCut = Utils.findRequiredViewAsType(source, R.id.seekbar_cut, "field 'seekbarCut'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.tv_cut_brush, "field 'tvCutBrush' and method 'onViewClicked'");
    target.tvCutBrush = Utils.castView(view, R.id.tv_cut_brush, "field 'tvCutBrush'", AppCompatTextView.class);
    viewTvCutBrush = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cut_offset, "field 'tvCutOffset' and method 'onViewClicked'");
    target.tvCutOffset = Utils.castView(view, R.id.tv_cut_offset, "field 'tvCutOffset'", AppCompatTextView.class);
    viewTvCutOffset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Adjustment containers get no listener here; only the labels inside each section are
    // clickable.
    target.clCutAdjustment = Utils.findRequiredViewAsType(source, R.id.cl_cut_adjustment, "field 'clCutAdjustment'", ConstraintLayout.class);
    target.seekbarMagic = Utils.findRequiredViewAsType(source, R.id.seekbar_magic, "field 'seekbarMagic'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.tv_magic_brush, "field 'tvMagicBrush' and method 'onViewClicked'");
    target.tvMagicBrush = Utils.castView(view, R.id.tv_magic_brush, "field 'tvMagicBrush'", AppCompatTextView.class);
    viewTvMagicBrush = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_magic_offset, "field 'tvMagicOffset' and method 'onViewClicked'");
    target.tvMagicOffset = Utils.castView(view, R.id.tv_magic_offset, "field 'tvMagicOffset'", AppCompatTextView.class);
    viewTvMagicOffset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.clMagicAdjustment = Utils.findRequiredViewAsType(source, R.id.cl_magic_adjustment, "field 'clMagicAdjustment'", ConstraintLayout.class);
    target.seekbarRestore = Utils.findRequiredViewAsType(source, R.id.seekbar_restore, "field 'seekbarRestore'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.tv_restore_alpha, "field 'tvRestoreAlpha' and method 'onViewClicked'");
    target.tvRestoreAlpha = Utils.castView(view, R.id.tv_restore_alpha, "field 'tvRestoreAlpha'", AppCompatTextView.class);
    viewTvRestoreAlpha = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_restore_brush, "field 'tvRestoreBrush' and method 'onViewClicked'");
    target.tvRestoreBrush = Utils.castView(view, R.id.tv_restore_brush, "field 'tvRestoreBrush'", AppCompatTextView.class);
    viewTvRestoreBrush = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_restore_offset, "field 'tvRestoreOffset' and method 'onViewClicked'");
    target.tvRestoreOffset = Utils.castView(view, R.id.tv_restore_offset, "field 'tvRestoreOffset'", AppCompatTextView.class);
    viewTvRestoreOffset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.clRestoreAdjustment = Utils.findRequiredViewAsType(source, R.id.cl_restore_adjustment, "field 'clRestoreAdjustment'", ConstraintLayout.class);
    target.seekbarEraser = Utils.findRequiredViewAsType(source, R.id.seekbar_eraser, "field 'seekbarEraser'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.tv_eraser_brush, "field 'tvEraserBrush' and method 'onViewClicked'");
    target.tvEraserBrush = Utils.castView(view, R.id.tv_eraser_brush, "field 'tvEraserBrush'", AppCompatTextView.class);
    viewTvEraserBrush = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_eraser_offset, "field 'tvEraserOffset' and method 'onViewClicked'");
    target.tvEraserOffset = Utils.castView(view, R.id.tv_eraser_offset, "field 'tvEraserOffset'", AppCompatTextView.class);
    viewTvEraserOffset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.clEraserAdjustment = Utils.findRequiredViewAsType(source, R.id.cl_eraser_adjustment, "field 'clEraserAdjustment'", ConstraintLayout.class);
    // The description names only the method because no activity field receives this view; the
    // cached reference is the only handle unbind() has to it.
    view = Utils.findRequiredView(source, R.id.fl_back_picture_cut, "method 'onViewClicked'");
    viewFlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Like the back view, the help view has only a listener and a cached reference.
    view = Utils.findRequiredView(source, R.id.fl_help_picture_cut, "method 'onViewClicked'");
    viewFlHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The activity is copied to a local and the field nulled before any other work, so a repeated
    // call hits the null check and throws instead of clearing twice.
    PictureCutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the views be collected even while the activity
    // object lives on; code that reads these fields afterwards gets null.
    target.ivUndo = null;
    target.flOk = null;
    target.flMain = null;
    target.ivNext = null;
    target.vBottom = null;
    target.tvStep1 = null;
    target.tvStep2 = null;
    target.clStep1Move = null;
    target.clStep1Cut = null;
    target.clStep2Move = null;
    target.clStep2Magic = null;
    target.clStep2Restore = null;
    target.clStep2Erase = null;
    target.slvLoading = null;
    target.flLoading = null;
    target.mIvStep1Move = null;
    target.mIvStepCut = null;
    target.mTvStep1Cut = null;
    target.mTvStep1Move = null;
    target.mTvStep2Move = null;
    target.mTvStep2Magic = null;
    target.mTvStep2Restore = null;
    target.mTvStep2Erase = null;
    target.clAiCut = null;
    target.ivAiCut = null;
    target.tvAiCut = null;
    target.flResetPictureCut = null;
    target.flUndoPictureCut = null;
    target.seekbarCut = null;
    target.tvCutBrush = null;
    target.tvCutOffset = null;
    target.clCutAdjustment = null;
    target.seekbarMagic = null;
    target.tvMagicBrush = null;
    target.tvMagicOffset = null;
    target.clMagicAdjustment = null;
    target.seekbarRestore = null;
    target.tvRestoreAlpha = null;
    target.tvRestoreBrush = null;
    target.tvRestoreOffset = null;
    target.clRestoreAdjustment = null;
    target.seekbarEraser = null;
    target.tvEraserBrush = null;
    target.tvEraserOffset = null;
    target.clEraserAdjustment = null;

    // Each listener is an anonymous class that captures the activity, so setting it to null breaks
    // the view-to-activity link. This relies on every cached view being non-null, which holds
    // because the constructor assigned each one.
    viewFlOk.setOnClickListener(null);
    viewFlOk = null;
    viewIvNext.setOnClickListener(null);
    viewIvNext = null;
    viewTvStep1.setOnClickListener(null);
    viewTvStep1 = null;
    viewClStep1Move.setOnClickListener(null);
    viewClStep1Move = null;
    viewClStep1Cut.setOnClickListener(null);
    viewClStep1Cut = null;
    viewClStep2Move.setOnClickListener(null);
    viewClStep2Move = null;
    viewClStep2Magic.setOnClickListener(null);
    viewClStep2Magic = null;
    viewClStep2Restore.setOnClickListener(null);
    viewClStep2Restore = null;
    viewClStep2Erase.setOnClickListener(null);
    viewClStep2Erase = null;
    viewClAiCut.setOnClickListener(null);
    viewClAiCut = null;
    viewFlResetPictureCut.setOnClickListener(null);
    viewFlResetPictureCut = null;
    viewFlUndoPictureCut.setOnClickListener(null);
    viewFlUndoPictureCut = null;
    viewTvCutBrush.setOnClickListener(null);
    viewTvCutBrush = null;
    viewTvCutOffset.setOnClickListener(null);
    viewTvCutOffset = null;
    viewTvMagicBrush.setOnClickListener(null);
    viewTvMagicBrush = null;
    viewTvMagicOffset.setOnClickListener(null);
    viewTvMagicOffset = null;
    viewTvRestoreAlpha.setOnClickListener(null);
    viewTvRestoreAlpha = null;
    viewTvRestoreBrush.setOnClickListener(null);
    viewTvRestoreBrush = null;
    viewTvRestoreOffset.setOnClickListener(null);
    viewTvRestoreOffset = null;
    viewTvEraserBrush.setOnClickListener(null);
    viewTvEraserBrush = null;
    viewTvEraserOffset.setOnClickListener(null);
    viewTvEraserOffset = null;
    // The back and help listeners are cleared last, in the order they were attached; after this
    // every view... field is null.
    viewFlBack.setOnClickListener(null);
    viewFlBack = null;
    viewFlHelp.setOnClickListener(null);
    viewFlHelp = null;
  }
}
