/*
 * Binds the fragment's RecyclerView field `rv` to the layout's rv_layout_recycler_view view when
 * the binding is constructed, and clears that field again on unbind.
 */
package com.sysalor.okcut.fragment.secondaryEdit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class SecondaryEditGalleryMaterialFragment_ViewBinding implements Unbinder {
    private SecondaryEditGalleryMaterialFragment target;

    @UiThread
    public SecondaryEditGalleryMaterialFragment_ViewBinding(SecondaryEditGalleryMaterialFragment target, View source) {
        this.target = target;

        // Throws, with a message naming field 'rv', if the inflated layout has no view with this
        // id or that view is not a RecyclerView.
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_layout_recycler_view, "field 'rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SecondaryEditGalleryMaterialFragment target = this.target;
        // A second unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
    }
}
