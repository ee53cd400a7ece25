/*
 * Attaches SecondaryEditAdjustActivity to its layout. Required views are looked up by id and cast
 * into the activity's fields. The close and done buttons get click listeners that forward to
 * onViewClicked, and the adjust_option_list string array is loaded into adjustOptions. unbind
 * reverses this once, nulling the fields and detaching both listeners; a second call throws.
 */
package com.sysalor.okcut.activity.secondaryEdit;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.EditGLSurfaceView;
import com.sysalor.okcut.view.TwoLineSeekBar;

public class SecondaryEditAdjustActivity_ViewBinding implements Unbinder {
  private SecondaryEditAdjustActivity target;

  /**
   * Held only so unbind can take the click listeners off again.
   */
  private View ivCloseView;
  private View ivDoneView;

  @UiThread
  public SecondaryEditAdjustActivity_ViewBinding(SecondaryEditAdjustActivity target, View source) {
    this.target = target;

    View view;
    target.flEdit = Utils.findRequiredViewAsType(source, R.id.fl_edit, "field 'flEdit'", FrameLayout.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", EditGLSurfaceView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", TwoLineSeekBar.class);
    // Close and done share one handler, onViewClicked, which switches on the view id. The
    // debouncing listener keeps a fast double tap from firing it twice.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", AutomatiColorImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'ivDone' and method 'onViewClicked'");
    target.ivDone = Utils.castView(view, R.id.iv_done, "field 'ivDone'", AutomatiColorImageView.class);
    ivDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvOptions = Utils.findRequiredViewAsType(source, R.id.rv_options, "field 'rvOptions'", RecyclerView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // Filled during binding, so adjustOptions is ready when onCreate reaches initAdjustOptions.
    target.adjustOptions = res.getStringArray(R.array.adjust_option_list);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondaryEditAdjustActivity target = this.target;
    // target doubles as the bound flag: once it is cleared, another unbind throws instead of
    // touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flEdit = null;
    target.surfaceView = null;
    target.seekBar = null;
    target.ivClose = null;
    target.ivDone = null;
    target.rvOptions = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivDoneView.setOnClickListener(null);
    ivDoneView = null;
  }
}
