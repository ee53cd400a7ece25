/*
 * Connects the fragment's rv field to the rv_layout_recycler_view view in its inflated layout, and
 * clears the field on unbind.
 */
package com.sysalor.okcut.fragment.secondaryEdit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class SecondaryEditGalleryAllFragment_ViewBinding implements Unbinder {
    private SecondaryEditGalleryAllFragment target;

    @UiThread
    public SecondaryEditGalleryAllFragment_ViewBinding(SecondaryEditGalleryAllFragment target, View source) {
        this.target = target;

        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_layout_recycler_view, "field 'rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SecondaryEditGalleryAllFragment target = this.target;
        // Calling unbind a second time throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
    }
}
