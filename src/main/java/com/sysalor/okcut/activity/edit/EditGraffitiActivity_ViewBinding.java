/*
 * Connects EditGraffitiActivity to its inflated layout. The constructor looks up each required id
 * under source, stores the typed views in the activity's fields, attaches a debounced click
 * listener to each clickable view and fills mBmpIds from an integer array resource. Every
 * clickable view is also kept in a field of this object, so that unbind can detach its listener
 * later. Binding happens once, on the UI thread, and unbind must then be called exactly once.
 */
package com.sysalor.okcut.activity.edit;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

/**
 * Binds the graffiti screen's views and brush ids. The three tabs, the four tool buttons and the
 * parent frame's ok and back buttons all send their clicks to onClickView.
 */
public class EditGraffitiActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. The first unbind sets it to null, and that is how a second call is
   * detected.
   */
  private EditGraffitiActivity target;
  /**
   * Each View field here exists only so that unbind can remove that view's listener.
   */
  private View tvColorGraffitiView;
  private View tvMarkerView;
  private View tvFunView;
  private View llBrushView;
  private View llEraserView;
  private View llClearView;
  private View llUndoView;
  private View ivOkEditView;
  private View ivBackEditView;

  /**
   * source is the root that holds every id. findRequiredView and findRequiredViewAsType throw if
   * an id is absent, and the description string tells which field or method needed it.
   */
  @UiThread
  public EditGraffitiActivity_ViewBinding(final EditGraffitiActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, because that view must be both cast into the activity's
    // field and kept for unbind.
    View view;
    // Views without a click handler are found and cast in one step and are not kept here.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_graffiti, "field 'mFrameLayout'", FrameLayout.class);
    target.rvSolidColor = Utils.findRequiredViewAsType(source, R.id.rv_color_graffiti, "field 'rvSolidColor'", RecyclerView.class);
    target.rvFunGraffitiBrush = Utils.findRequiredViewAsType(source, R.id.rv_left, "field 'rvFunGraffitiBrush'", RecyclerView.class);
    target.rvRight = Utils.findRequiredViewAsType(source, R.id.rv_right, "field 'rvRight'", RecyclerView.class);
    // Clickable views take two steps: the untyped lookup keeps the same View for unbind, and
    // castView then sets the activity's typed field.
    view = Utils.findRequiredView(source, R.id.tv_color_graffiti_edit, "field 'tvColorGraffiti' and method 'onClickView'");
    target.tvColorGraffiti = Utils.castView(view, R.id.tv_color_graffiti_edit, "field 'tvColorGraffiti'", AppCompatTextView.class);
    tvColorGraffitiView = view;
    // The anonymous listener captures target, so the view holds the activity until unbind removes
    // it. The debouncing listener ignores a rapid repeat click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_marker_activity_graffiti_edit, "field 'tvMarker' and method 'onClickView'");
    target.tvMarker = Utils.castView(view, R.id.tv_marker_activity_graffiti_edit, "field 'tvMarker'", AppCompatTextView.class);
    tvMarkerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fun_activity_graffiti_edit, "field 'tvFun' and method 'onClickView'");
    target.tvFun = Utils.castView(view, R.id.tv_fun_activity_graffiti_edit, "field 'tvFun'", AppCompatTextView.class);
    tvFunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.clList = Utils.findRequiredViewAsType(source, R.id.cl_list, "field 'clList'", ConstraintLayout.class);
    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'ivPicture'", AppCompatImageView.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
    target.clButton = Utils.findRequiredViewAsType(source, R.id.clButton, "field 'clButton'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_brush, "field 'llBrush' and method 'onClickView'");
    target.llBrush = Utils.castView(view, R.id.ll_brush, "field 'llBrush'", LinearLayout.class);
    llBrushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_eraser, "field 'llEraser' and method 'onClickView'");
    target.llEraser = Utils.castView(view, R.id.ll_eraser, "field 'llEraser'", LinearLayout.class);
    llEraserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear, "field 'llClear' and method 'onClickView'");
    target.llClear = Utils.castView(view, R.id.ll_clear, "field 'llClear'", LinearLayout.class);
    llClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_undo, "field 'llUndo' and method 'onClickView'");
    target.llUndo = Utils.castView(view, R.id.ll_undo, "field 'llUndo'", LinearLayout.class);
    llUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // ok and back belong to the parent frame's layout and have no field here.
    view = Utils.findRequiredView(source, R.id.iv_ok_edit, "method 'onClickView'");
    ivOkEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_edit, "method 'onClickView'");
    ivBackEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // Resources come from the source view's context. mBmpIds is plain data rather than a view, so
    // unbind leaves it set.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mBmpIds = res.getIntArray(R.array.bmpIds);
  }

  /**
   * The activity's view fields are cleared first, then each listener is removed and this object's
   * reference to that view is dropped.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditGraffitiActivity target = this.target;
    // Throws on a second unbind, or on one after a failed constructor never set target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the activity stop holding its views after unbind.
    target.mFrameLayout = null;
    target.rvSolidColor = null;
    target.rvFunGraffitiBrush = null;
    target.rvRight = null;
    target.tvColorGraffiti = null;
    target.tvMarker = null;
    target.tvFun = null;
    target.clList = null;
    target.ivPicture = null;
    target.viewFlipper = null;
    target.clButton = null;
    target.llBrush = null;
    target.llEraser = null;
    target.llClear = null;
    target.llUndo = null;

    // Removing the listener ends the view's reference to the activity through the captured target.
    tvColorGraffitiView.setOnClickListener(null);
    tvColorGraffitiView = null;
    tvMarkerView.setOnClickListener(null);
    tvMarkerView = null;
    tvFunView.setOnClickListener(null);
    tvFunView = null;
    llBrushView.setOnClickListener(null);
    llBrushView = null;
    llEraserView.setOnClickListener(null);
    llEraserView = null;
    llClearView.setOnClickListener(null);
    llClearView = null;
    llUndoView.setOnClickListener(null);
    llUndoView = null;
    // ok and back are released here as well, even though the activity has no fields for them.
    ivOkEditView.setOnClickListener(null);
    ivOkEditView = null;
    ivBackEditView.setOnClickListener(null);
    ivBackEditView = null;
  }
}
