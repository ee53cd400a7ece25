/*
 * Binds the fragment's rv and tv fields to the views with those ids when constructed, failing if
 * either view is missing or has another type. unbind nulls both fields and the target, so calling
 * it a second time throws IllegalStateException.
 */
package com.sysalor.okcut.fragment.works;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class WorksMaterialFragment_ViewBinding implements Unbinder {
    private WorksMaterialFragment target;

    @UiThread
    public WorksMaterialFragment_ViewBinding(WorksMaterialFragment target, View source) {
        this.target = target;

        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WorksMaterialFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target here is what makes a repeated unbind call fail.
        this.target = null;

        target.rv = null;
        target.tv = null;
    }
}
