/*
 * Connects an inflated EditStickerActivity layout to the activity. The constructor looks up five
 * views by id, stores them in the activity's fields and attaches one click handler. unbind clears
 * all of them and may run only once for each binding.
 */
package com.sysalor.okcut.activity.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.sticker.views.StickerView;

/**
 * Binds EditStickerActivity's picture, sticker canvas, tabs and pager, and routes the "more"
 * button to onViewClicked; unbind undoes both.
 */
public class EditStickerActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null here means the binding is already spent.
     */
    private EditStickerActivity target;

    /**
     * Kept only so unbind can detach the listener set on it.
     */
    private View ivStickerMoreView;

    @UiThread
    public EditStickerActivity_ViewBinding(final EditStickerActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if source lacks the id or the view has another type; the
        // quoted text names the field in that error.
        target.flSticker = Utils.findRequiredViewAsType(source, R.id.fl_sticker, "field 'flSticker'", FrameLayout.class);
        target.ivPicture = Utils.findRequiredViewAsType(source, R.id.iv_sticker_picture, "field 'ivPicture'", AppCompatImageView.class);
        target.stickerView = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'stickerView'", StickerView.class);
        target.tlSticker = Utils.findRequiredViewAsType(source, R.id.tl_sticker, "field 'tlSticker'", TabLayout.class);
        target.vpSticker = Utils.findRequiredViewAsType(source, R.id.vp_sticker, "field 'vpSticker'", ViewPager.class);
        // Looked up only as a View, because the activity keeps no field for this button; the text
        // names the target method for the error.
        view = Utils.findRequiredView(source, R.id.iv_sticker_more, "method 'onViewClicked'");
        ivStickerMoreView = view;
        // The debouncing listener ignores a rapid repeat click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Passes the clicked view on unchanged.
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EditStickerActivity target = this.target;
        // A second unbind fails here instead of writing into an activity it no longer owns.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once unbound, these fields read null, so code using them after unbind must check for
        // that.
        target.flSticker = null;
        target.ivPicture = null;
        target.stickerView = null;
        target.tlSticker = null;
        target.vpSticker = null;

        // The listener is removed so that the view no longer holds the activity.
        ivStickerMoreView.setOnClickListener(null);
        ivStickerMoreView = null;
    }
}
