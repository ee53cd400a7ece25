/*
 * Looks up views by resource id under a source view, casts each to its expected type and assigns
 * it to a field of the given SecondaryEditEdgeActivity. Six of them (the restore, eraser, close
 * and done controls) are also wired to the activity's onViewClicked through debouncing click
 * listeners. The constructor does all binding at once, and unbind reverses it by clearing the
 * activity's fields and detaching those listeners. unbind works only once per instance, because a
 * second call finds the target already null and throws.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.editor.EdgEditView;
import com.sysalor.okcut.layers.ZoomLayerImageView;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.EditGLSurfaceView;
import com.sysalor.okcut.view.bubbleSeekBar.BubbleSeekBar;
import com.sysalor.okcut.view.zoom.ZoomLayout;

public class SecondaryEditEdgeActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the activity's fields; set to null by unbind, which marks the
   * bindings as cleared.
   */
  private SecondaryEditEdgeActivity target;

  /**
   * The raw view of each clickable binding is kept in this and the five fields below so unbind can
   * remove the listener it set.
   */
  private View ivRestoreView;

  private View tvRestoreView;

  private View ivEraserView;

  private View tvEraserView;

  private View ivCloseView;

  private View ivDoneView;

  @UiThread
  public SecondaryEditEdgeActivity_ViewBinding(SecondaryEditEdgeActivity target, View source) {
    this.target = target;

    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ZoomLayerImageView.class);
    // Reused for each clickable view; each one is stored in its own field before the variable is
    // reassigned.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_restore, "field 'ivRestore' and method 'onViewClicked'");
    target.ivRestore = Utils.castView(view, R.id.iv_restore, "field 'ivRestore'", AutomatiColorImageView.class);
    ivRestoreView = view;
    // All six listeners call the same handler, so onViewClicked must tell the controls apart by
    // the clicked view, for example by its id. The debouncing base class ignores a second click
    // that arrives while the first is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_restore, "field 'tvRestore' and method 'onViewClicked'");
    target.tvRestore = Utils.castView(view, R.id.tv_restore, "field 'tvRestore'", AppCompatTextView.class);
    tvRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_eraser, "field 'ivEraser' and method 'onViewClicked'");
    target.ivEraser = Utils.castView(view, R.id.iv_eraser, "field 'ivEraser'", AutomatiColorImageView.class);
    ivEraserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_eraser, "field 'tvEraser' and method 'onViewClicked'");
    target.tvEraser = Utils.castView(view, R.id.tv_eraser, "field 'tvEraser'", AppCompatTextView.class);
    tvEraserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", AutomatiColorImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'ivDone' and method 'onViewClicked'");
    target.ivDone = Utils.castView(view, R.id.iv_done, "field 'ivDone'", AutomatiColorImageView.class);
    ivDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These views get no listener, so unbind only has to null their fields.
    target.eevEdit = Utils.findRequiredViewAsType(source, R.id.eev_edit, "field 'eevEdit'", EdgEditView.class);
    target.sbOffset = Utils.findRequiredViewAsType(source, R.id.sb_offset, "field 'sbOffset'", BubbleSeekBar.class);
    target.sbBrush = Utils.findRequiredViewAsType(source, R.id.sb_brush, "field 'sbBrush'", BubbleSeekBar.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", EditGLSurfaceView.class);
    target.flEdit = Utils.findRequiredViewAsType(source, R.id.fl_edit, "field 'flEdit'", ZoomLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and then nulled, so it can still be used below while any
    // later unbind call hits the exception.
    SecondaryEditEdgeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the activity from holding views after it has been unbound.
    target.ivBackground = null;
    target.ivRestore = null;
    target.tvRestore = null;
    target.ivEraser = null;
    target.tvEraser = null;
    target.ivClose = null;
    target.ivDone = null;
    target.eevEdit = null;
    target.sbOffset = null;
    target.sbBrush = null;
    target.surfaceView = null;
    target.flEdit = null;

    // Each listener is removed before its view reference is dropped, because the listener calls
    // back into the target.
    ivRestoreView.setOnClickListener(null);
    ivRestoreView = null;
    tvRestoreView.setOnClickListener(null);
    tvRestoreView = null;
    ivEraserView.setOnClickListener(null);
    ivEraserView = null;
    tvEraserView.setOnClickListener(null);
    tvEraserView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivDoneView.setOnClickListener(null);
    ivDoneView = null;
  }
}
