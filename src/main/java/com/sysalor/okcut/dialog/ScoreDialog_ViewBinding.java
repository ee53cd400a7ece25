/*
 * Binds ScoreDialog's star fields iv1 to iv5 to the views iv_1_score through iv_5_score. A click
 * on any of them reaches onViewClicked with the tapped view, which tells the stars apart by id.
 * Each star view is also kept in its own field, so unbind can remove the listeners after nulling
 * the dialog's fields and its own target reference.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class ScoreDialog_ViewBinding implements Unbinder {
  private ScoreDialog target;

  /**
   * Kept only for unbind: the dialog's iv fields are nulled there, so these hold the views whose
   * listeners still need clearing.
   */
  private View iv1View;

  private View iv2View;

  private View iv3View;

  private View iv4View;

  private View iv5View;

  @UiThread
  public ScoreDialog_ViewBinding(final ScoreDialog target, View source) {
    this.target = target;

    View view;
    // One lookup per star serves both the field and the click handler; a missing view fails with
    // the quoted description.
    view = Utils.findRequiredView(source, R.id.iv_1_score, "field 'iv1' and method 'onViewClicked'");
    target.iv1 = Utils.castView(view, R.id.iv_1_score, "field 'iv1'", AppCompatImageView.class);
    iv1View = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that come before the main thread has
    // re-enabled it after an earlier click, so a fast double tap yields a single setScore call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_2_score, "field 'iv2' and method 'onViewClicked'");
    target.iv2 = Utils.castView(view, R.id.iv_2_score, "field 'iv2'", AppCompatImageView.class);
    iv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3_score, "field 'iv3' and method 'onViewClicked'");
    target.iv3 = Utils.castView(view, R.id.iv_3_score, "field 'iv3'", AppCompatImageView.class);
    iv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_4_score, "field 'iv4' and method 'onViewClicked'");
    target.iv4 = Utils.castView(view, R.id.iv_4_score, "field 'iv4'", AppCompatImageView.class);
    iv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_5_score, "field 'iv5' and method 'onViewClicked'");
    target.iv5 = Utils.castView(view, R.id.iv_5_score, "field 'iv5'", AppCompatImageView.class);
    iv5View = view;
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
    ScoreDialog target = this.target;
    // Calling unbind a second time throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.iv4 = null;
    target.iv5 = null;

    // The listeners are removed so the star views no longer reference the dialog.
    iv1View.setOnClickListener(null);
    iv1View = null;
    iv2View.setOnClickListener(null);
    iv2View = null;
    iv3View.setOnClickListener(null);
    iv3View = null;
    iv4View.setOnClickListener(null);
    iv4View = null;
    iv5View.setOnClickListener(null);
    iv5View = null;
  }
}
