/*
 * Wires SecondaryEditActivity to its inflated layout. The constructor looks up each required view
 * by id, casts it to the field's type, stores it in the activity, and loads the edit_list string
 * array. Four views (back, done, add and add-dot) also get click listeners that all forward to the
 * activity's onViewClicked. Their View references are kept here so unbind can detach them. unbind
 * must run once, after the constructor; a second call throws.
 */
package com.sysalor.okcut.activity.secondaryEdit;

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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.SmileyLoadingView;

public class SecondaryEditActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null value is what marks the bindings as already released.
   */
  private SecondaryEditActivity target;

  /**
   * Kept only so unbind can remove the click listeners; the activity fields hold the same views
   * under their cast types.
   */
  private View ivBackView;
  private View ivDoneView;
  private View ivAddView;
  private View ivAddDotView;

  @UiThread
  public SecondaryEditActivity_ViewBinding(SecondaryEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", AutomatiColorImageView.class);
    ivBackView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a quick double tap
    // reaches onViewClicked once. Every clickable view shares that one handler, which tells them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'ivDone' and method 'onViewClicked'");
    target.ivDone = Utils.castView(view, R.id.iv_done, "field 'ivDone'", AppCompatImageView.class);
    ivDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flEdit = Utils.findRequiredViewAsType(source, R.id.fl_edit, "field 'flEdit'", FrameLayout.class);
    target.clLayers = Utils.findRequiredViewAsType(source, R.id.fl_layers, "field 'clLayers'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", AppCompatImageView.class);
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_dot, "field 'ivAddDot' and method 'onViewClicked'");
    target.ivAddDot = Utils.castView(view, R.id.iv_add_dot, "field 'ivAddDot'", AppCompatImageView.class);
    ivAddDotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvEditList = Utils.findRequiredViewAsType(source, R.id.rv_edit_list, "field 'rvEditList'", RecyclerView.class);
    target.ivDefault = Utils.findRequiredViewAsType(source, R.id.iv_default, "field 'ivDefault'", AppCompatImageView.class);
    target.slvLoading = Utils.findRequiredViewAsType(source, R.id.slv_loading, "field 'slvLoading'", SmileyLoadingView.class);
    target.flLoading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'flLoading'", FrameLayout.class);
    // The string array comes from resources rather than the view tree, so it is read through the
    // source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.editList = res.getStringArray(R.array.edit_list);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondaryEditActivity target = this.target;
    // Reading and clearing target first makes a repeat call fail fast instead of nulling fields of
    // an activity that is already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvCenter = null;
    target.ivDone = null;
    target.flEdit = null;
    target.clLayers = null;
    target.ivAdd = null;
    target.ivAddDot = null;
    target.rvEditList = null;
    target.ivDefault = null;
    target.slvLoading = null;
    target.flLoading = null;

    // Detaching the listeners drops the anonymous listeners' reference to the activity held
    // through these views.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivDoneView.setOnClickListener(null);
    ivDoneView = null;
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    ivAddDotView.setOnClickListener(null);
    ivAddDotView = null;
  }
}
