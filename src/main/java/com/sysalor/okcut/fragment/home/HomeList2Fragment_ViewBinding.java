/*
 * Connects HomeList2Fragment's rv field to the view with id rv inside the given root, and unbind
 * sets that field back to null. Because unbind clears target on its first call, calling it a
 * second time throws IllegalStateException.
 */
package com.sysalor.okcut.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class HomeList2Fragment_ViewBinding implements Unbinder {
  private HomeList2Fragment target;

  @UiThread
  public HomeList2Fragment_ViewBinding(HomeList2Fragment target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeList2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
  }
}
