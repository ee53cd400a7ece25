/*
 * Connects SecondaryEditRemoveBrushActivity's view fields to the inflated layout and sends clicks
 * on twelve of those views to its single onViewClicked(View), which must tell them apart by view
 * id. The constructor looks up every id once and stores twenty-four fields on the activity. The
 * clickable views are also kept in the view* fields here, which exist only so unbind can detach
 * their listeners. unbind clears the target reference, nulls every field and removes each
 * listener, and may be called only once per binding.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.editor.SketchpadView;
import com.sysalor.okcut.layers.ZoomLayerImageView;
import com.sysalor.okcut.view.SmileyLoadingView;
import com.sysalor.okcut.view.zoom.ZoomLayout;

public class SecondaryEditRemoveBrushActivity_ViewBinding implements Unbinder {
  private SecondaryEditRemoveBrushActivity target;

  /**
   * One entry per clickable view. Each must be set by the constructor before unbind runs, since
   * unbind calls setOnClickListener on every one without a null check.
   */
  private View viewIvGo;

  private View viewIvUndo;

  private View viewIvRedo;

  private View viewIvHelp;

  private View viewIvRestore;

  private View viewIvEraser;

  private View viewIvClose;

  private View viewIvDone;

  private View viewTvRestore;

  private View viewTvEraser;

  private View viewIvSetting;

  private View viewTvSetting;

  /**
   * Must run on the UI thread. If an id is missing from the layout, or belongs to a view of
   * another class, the Utils lookups throw, so the layout must hold all twenty-four ids with
   * matching view types.
   */
  @UiThread
  public SecondaryEditRemoveBrushActivity_ViewBinding(final SecondaryEditRemoveBrushActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view: found once, cast into the activity field, kept for unbind,
    // then given a listener.
    View view;
    // The three stacked drawing views, like the other non-clickable views below, are bound as
    // fields only and get no listener here.
    target.ivCurrent = Utils.findRequiredViewAsType(source, R.id.iv_current, "field 'ivCurrent'", ZoomLayerImageView.class);
    target.sketchpadView = Utils.findRequiredViewAsType(source, R.id.sketchpad_view, "field 'sketchpadView'", SketchpadView.class);
    target.ivSource = Utils.findRequiredViewAsType(source, R.id.iv_source, "field 'ivSource'", ZoomLayerImageView.class);
    // ivGo and every later clickable view share onViewClicked, so a new button also needs its own
    // case there keyed on its id.
    view = Utils.findRequiredView(source, R.id.iv_go, "field 'ivGo' and method 'onViewClicked'");
    target.ivGo = Utils.castView(view, R.id.iv_go, "field 'ivGo'", AppCompatImageView.class);
    viewIvGo = view;
    // Butter Knife's debouncing listener ignores further clicks on any debounced view until the
    // main thread runs its reset. For example, an undo tap followed at once by a redo tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Undo and redo are wired the same way; they differ only in onViewClicked's id check.
    view = Utils.findRequiredView(source, R.id.iv_undo, "field 'ivUndo' and method 'onViewClicked'");
    target.ivUndo = Utils.castView(view, R.id.iv_undo, "field 'ivUndo'", AppCompatImageView.class);
    viewIvUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_redo, "field 'ivRedo' and method 'onViewClicked'");
    target.ivRedo = Utils.castView(view, R.id.iv_redo, "field 'ivRedo'", AppCompatImageView.class);
    viewIvRedo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_help, "field 'ivHelp' and method 'onViewClicked'");
    target.ivHelp = Utils.castView(view, R.id.iv_help, "field 'ivHelp'", AppCompatImageView.class);
    viewIvHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ivCompare gets no click listener from this binding, unlike its neighbours.
    target.ivCompare = Utils.findRequiredViewAsType(source, R.id.iv_compare, "field 'ivCompare'", AppCompatImageView.class);
    // iv_restore and tv_restore, and likewise iv_eraser/tv_eraser and iv_setting/tv_setting, are
    // separate views with separate listeners that reach the same method; onViewClicked receives
    // whichever one was tapped.
    view = Utils.findRequiredView(source, R.id.iv_restore, "field 'ivRestore' and method 'onViewClicked'");
    target.ivRestore = Utils.castView(view, R.id.iv_restore, "field 'ivRestore'", AppCompatImageView.class);
    viewIvRestore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The seek bar is only bound; this class sets no change listener on it.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_cut, "field 'seekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.iv_eraser, "field 'ivEraser' and method 'onViewClicked'");
    target.ivEraser = Utils.castView(view, R.id.iv_eraser, "field 'ivEraser'", AppCompatImageView.class);
    viewIvEraser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Close and done follow the same find, cast, keep, listen order. Leaving out the keep step
    // would make unbind throw a NullPointerException on the null view field.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", AppCompatImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'ivDone' and method 'onViewClicked'");
    target.ivDone = Utils.castView(view, R.id.iv_done, "field 'ivDone'", AppCompatImageView.class);
    viewIvDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Loading, layout and progress containers are bound as plain fields with no listener.
    target.slvLoading = Utils.findRequiredViewAsType(source, R.id.slv_loading, "field 'slvLoading'", SmileyLoadingView.class);
    target.clLoading = Utils.findRequiredViewAsType(source, R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
    target.flEdit = Utils.findRequiredViewAsType(source, R.id.fl_edit, "field 'flEdit'", ZoomLayout.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", AppCompatTextView.class);
    target.clSeekbar = Utils.findRequiredViewAsType(source, R.id.cl_seekbar, "field 'clSeekbar'", ConstraintLayout.class);
    // Each text label has its own listener, so a tap on a label works independently of its icon's
    // bounds.
    view = Utils.findRequiredView(source, R.id.tv_restore, "field 'tvRestore' and method 'onViewClicked'");
    target.tvRestore = Utils.castView(view, R.id.tv_restore, "field 'tvRestore'", AppCompatTextView.class);
    viewTvRestore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_eraser, "field 'tvEraser' and method 'onViewClicked'");
    target.tvEraser = Utils.castView(view, R.id.tv_eraser, "field 'tvEraser'", AppCompatTextView.class);
    viewTvEraser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", AppCompatImageView.class);
    viewIvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'onViewClicked'");
    target.tvSetting = Utils.castView(view, R.id.tv_setting, "field 'tvSetting'", AppCompatTextView.class);
    viewTvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.clProgressBar = Utils.findRequiredViewAsType(source, R.id.cl_progress_bar, "field 'clProgressBar'", ConstraintLayout.class);
    target.clBottombar = Utils.findRequiredViewAsType(source, R.id.cl_bottombar, "field 'clBottombar'", ConstraintLayout.class);
  }

  /**
   * Single use: after the first call target is null, and a second call throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    SecondaryEditRemoveBrushActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, which is what makes a repeat call fail at the check above.
    this.target = null;

    // Nulling every field keeps the activity from holding the views after unbind; from then on the
    // activity must not use these fields, since each is null.
    target.ivCurrent = null;
    target.sketchpadView = null;
    target.ivSource = null;
    target.ivGo = null;
    target.ivUndo = null;
    target.ivRedo = null;
    target.ivHelp = null;
    target.ivCompare = null;
    target.ivRestore = null;
    target.seekBar = null;
    target.ivEraser = null;
    target.ivClose = null;
    target.ivDone = null;
    target.slvLoading = null;
    target.clLoading = null;
    target.flEdit = null;
    target.tvSize = null;
    target.clSeekbar = null;
    target.tvRestore = null;
    target.tvEraser = null;
    target.ivSetting = null;
    target.tvSetting = null;
    target.clProgressBar = null;
    target.clBottombar = null;

    // Removing each listener drops its reference to target, so a view that outlives the binding
    // cannot call onViewClicked on the unbound activity.
    viewIvGo.setOnClickListener(null);
    viewIvGo = null;
    viewIvUndo.setOnClickListener(null);
    viewIvUndo = null;
    viewIvRedo.setOnClickListener(null);
    viewIvRedo = null;
    viewIvHelp.setOnClickListener(null);
    viewIvHelp = null;
    viewIvRestore.setOnClickListener(null);
    viewIvRestore = null;
    viewIvEraser.setOnClickListener(null);
    viewIvEraser = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewIvDone.setOnClickListener(null);
    viewIvDone = null;
    viewTvRestore.setOnClickListener(null);
    viewTvRestore = null;
    viewTvEraser.setOnClickListener(null);
    viewTvEraser = null;
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
    viewTvSetting.setOnClickListener(null);
    viewTvSetting = null;
  }
}
