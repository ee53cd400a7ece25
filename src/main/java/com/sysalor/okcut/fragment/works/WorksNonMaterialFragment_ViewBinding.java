/*
 * Binds the fragment's rv field to the view with id rv_layout_recycler_view when constructed,
 * failing if that view is missing or has another type. unbind nulls the field and the target, so a
 * second call throws IllegalStateException.
 */
package com.sysalor.okcut.fragment.works;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class WorksNonMaterialFragment_ViewBinding implements Unbinder {
    private WorksNonMaterialFragment target;

    @UiThread
    public WorksNonMaterialFragment_ViewBinding(WorksNonMaterialFragment target, View source) {
        this.target = target;

        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_layout_recycler_view, "field 'rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WorksNonMaterialFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target here makes the binding single-use.
        this.target = null;

        target.rv = null;
    }
}
