/*
 * Connects MaterialCenterFragment to its layout: the constructor looks up each required view by
 * id, assigns it to the matching fragment field, and routes clicks on the retry button to
 * onClicked. unbind reverses this by clearing the fields and the click listener. It can run only
 * once per binding, because a second call throws.
 */
package com.sysalor.okcut.fragment.materialCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.SmileyLoadingView;

public class MaterialCenterFragment_ViewBinding implements Unbinder {
  private MaterialCenterFragment target;

  private View view;

  @UiThread
  public MaterialCenterFragment_ViewBinding(MaterialCenterFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is missing or the view has a different type,
    // so the fragment never runs with a null or wrongly typed field after binding.
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.clLoading = Utils.findRequiredViewAsType(source, R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
    target.slvLoading = Utils.findRequiredViewAsType(source, R.id.slv_loading, "field 'slvLoading'", SmileyLoadingView.class);
    target.clNoNet = Utils.findRequiredViewAsType(source, R.id.cl_no_net, "field 'clNoNet'", ConstraintLayout.class);
    target.clRetry = Utils.findRequiredViewAsType(source, R.id.cl_retry, "field 'clRetry'", ConstraintLayout.class);
    View view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onClicked'");
    // The button is kept so that unbind can detach its listener.
    this.view = view;
    // ButterKnife's debouncing listener drops clicks that come right after another click, so a
    // quick double tap does not start two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialCenterFragment target = this.target;
    // A null target means unbind has already run, so a second call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srl = null;
    target.rv = null;
    target.clLoading = null;
    target.slvLoading = null;
    target.clNoNet = null;
    target.clRetry = null;

    // Clears the listener so the button no longer holds a reference back to the fragment.
    view.setOnClickListener(null);
    this.view = null;
  }
}
