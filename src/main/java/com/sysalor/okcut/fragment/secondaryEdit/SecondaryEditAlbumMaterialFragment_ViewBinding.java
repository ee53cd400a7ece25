/*
 * Connects the fragment's rv and tv fields to the views with ids rv and tv in the given layout,
 * failing at bind time if either view is missing or has another type; unbind sets both fields to
 * null.
 */
package com.sysalor.okcut.fragment.secondaryEdit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class SecondaryEditAlbumMaterialFragment_ViewBinding implements Unbinder {
  private SecondaryEditAlbumMaterialFragment target;

  @UiThread
  public SecondaryEditAlbumMaterialFragment_ViewBinding(
      SecondaryEditAlbumMaterialFragment target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondaryEditAlbumMaterialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target means a second unbind call throws instead of running again.
    this.target = null;

    target.rv = null;
    target.tv = null;
  }
}
