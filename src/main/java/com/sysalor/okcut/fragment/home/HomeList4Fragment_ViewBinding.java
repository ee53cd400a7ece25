/*
 * Connects HomeList4Fragment's tv and rv fields to views found in the root and attaches a click
 * listener to the ll_more view that calls the fragment's onViewClicked. The more view is kept in a
 * field so that unbind can remove its listener while also clearing both view fields and the
 * target. Calling unbind a second time throws IllegalStateException.
 */
package com.sysalor.okcut.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class HomeList4Fragment_ViewBinding implements Unbinder {
  private HomeList4Fragment target;

  private View moreView;

  @UiThread
  public HomeList4Fragment_ViewBinding(final HomeList4Fragment target, View source) {
    this.target = target;

    View view;
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", AppCompatTextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_more, "method 'onViewClicked'");
    moreView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeList4Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.rv = null;

    // Removing the listener releases the anonymous listener, which holds the fragment through the
    // final target parameter.
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
