/*
 * Binds HelpDialog's pager field from the inflated layout with one required lookup and no
 * listeners; unbind nulls that field and the stored target, and throws IllegalStateException on a
 * second call.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.PerformDragViewPager;

public class HelpDialog_ViewBinding implements Unbinder {
  private HelpDialog target;

  @UiThread
  public HelpDialog_ViewBinding(HelpDialog target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_help, "field 'vp'", PerformDragViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    HelpDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
