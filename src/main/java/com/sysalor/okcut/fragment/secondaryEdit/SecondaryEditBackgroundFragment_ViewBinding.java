/*
 * Connects the fragment's mRecyclerView field to the recycler_view view in its inflated layout,
 * and sets the field back to null on unbind.
 */
package com.sysalor.okcut.fragment.secondaryEdit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class SecondaryEditBackgroundFragment_ViewBinding implements Unbinder {
    private SecondaryEditBackgroundFragment target;

    @UiThread
    public SecondaryEditBackgroundFragment_ViewBinding(SecondaryEditBackgroundFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SecondaryEditBackgroundFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
