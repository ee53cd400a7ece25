/*
 * Finds the tv and rv views in the given root and assigns them to HomeList3Fragment's fields; a
 * view that is missing or has the wrong type makes the lookup throw. unbind clears both fields and
 * the stored target, so a second unbind throws IllegalStateException.
 */
package com.sysalor.okcut.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class HomeList3Fragment_ViewBinding implements Unbinder {
  private HomeList3Fragment target;

  @UiThread
  public HomeList3Fragment_ViewBinding(HomeList3Fragment target, View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", AppCompatTextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeList3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.rv = null;
  }
}
