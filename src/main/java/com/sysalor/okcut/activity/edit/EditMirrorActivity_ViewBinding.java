/*
 * Fills EditMirrorActivity's picture and strip fields from the inflated view when ButterKnife.bind
 * runs, and sets them back to null on unbind.
 */
package com.sysalor.okcut.activity.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

/**
 * Both views are required lookups, so a layout missing either id fails when binding.
 */
public class EditMirrorActivity_ViewBinding implements Unbinder {
    private EditMirrorActivity target;

    @UiThread
    public EditMirrorActivity_ViewBinding(EditMirrorActivity target, View source) {
        // Kept so unbind can reach the activity; it becomes null again only in unbind.
        this.target = target;

        target.ivPicture = Utils.findRequiredViewAsType(source, R.id.iv_mirror_picture, "field 'ivPicture'", AppCompatImageView.class);
        target.rvMirror = Utils.findRequiredViewAsType(source, R.id.rv_mirror, "field 'rvMirror'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditMirrorActivity target = this.target;
        // Reading and nulling target first makes any second unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity holds no reference to these views.
        target.ivPicture = null;
        target.rvMirror = null;
    }
}
