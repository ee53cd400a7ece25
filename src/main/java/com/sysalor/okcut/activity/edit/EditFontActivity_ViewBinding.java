/*
 * Binds EditFontActivity's views by id into its fields and sends clicks on the bold, shadow, font
 * name, back, confirm and color picker views to onClickView. Each clickable view is also kept in a
 * field here so unbind can detach its listener; unbind then nulls the activity's fields and throws
 * if called a second time.
 */
package com.sysalor.okcut.activity.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.view.AutomatiColorImageView;
import com.sysalor.okcut.view.SwitchButton;
import com.sysalor.okcut.view.sticker.views.ImageViewTouch;

public class EditFontActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; a null target means the bindings are already gone.
     */
    private EditFontActivity target;

    /**
     * Views that carry click listeners, kept only so unbind can remove those listeners.
     */
    private View viewBold;
    private View viewShadow;
    private View viewClick;
    private View viewBack;
    private View viewOk;
    private View viewColorPicker;

    @UiThread
    public EditFontActivity_ViewBinding(final EditFontActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired calls throw when an id is missing from the layout, and the message
        // names the field.
        target.stickerContainer = Utils.findRequiredViewAsType(source, R.id.fl_edit_font, "field 'fl'", FrameLayout.class);
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_edit_font, "field 'ivBg'", ImageViewTouch.class);
        view = Utils.findRequiredView(source, R.id.tv_bold_edit_font, "field 'tvBold' and method 'onClickView'");
        target.tvBold = Utils.castView(view, R.id.tv_bold_edit_font, "field 'tvBold'", AppCompatTextView.class);
        viewBold = view;
        // DebouncingOnClickListener filters repeat clicks in quick succession before onClickView
        // sees them. The confirm button also has its own 1000 ms throttle in the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        target.sbBold = Utils.findRequiredViewAsType(source, R.id.sb_bold_edit_font, "field 'sbBold'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.tv_shadow_edit_font, "field 'tvShadow' and method 'onClickView'");
        target.tvShadow = Utils.castView(view, R.id.tv_shadow_edit_font, "field 'tvShadow'", AppCompatTextView.class);
        viewShadow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        target.sbShadow = Utils.findRequiredViewAsType(source, R.id.sb_shadow_edit_font, "field 'sbShadow'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.tv_click_edit_font, "field 'tvClick' and method 'onClickView'");
        target.tvClick = Utils.castView(view, R.id.tv_click_edit_font, "field 'tvClick'", AppCompatTextView.class);
        viewClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        target.rvFont = Utils.findRequiredViewAsType(source, R.id.rv_edit_font, "field 'rvFont'", RecyclerView.class);

        view = Utils.findRequiredView(source, R.id.iv_back_edit, "field 'mBack' and method 'onClickView'");
        target.mBack = Utils.castView(view, R.id.iv_back_edit, "field 'mBack'", AutomatiColorImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_ok_edit, "field 'mIvOkEdit' and method 'onClickView'");
        target.mIvOkEdit = Utils.castView(view, R.id.iv_ok_edit, "field 'mIvOkEdit'", AutomatiColorImageView.class);
        viewOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        // The color picker gets no field, only the click binding.
        view = Utils.findRequiredView(source, R.id.iv_color_picker, "method 'onClickView'");
        viewColorPicker = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
    }

    @Override
    @CallSuper
    public  void unbind() {

        // Keeping target in a local lets the rest of unbind clear the activity's fields after
        // this.target is nulled.
        EditFontActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling this.target first makes a second call throw instead of touching views that are
        // already cleared.
        this.target = null;

        target.stickerContainer = null;
        target.ivBg = null;
        target.tvBold = null;
        target.sbBold = null;
        target.tvShadow = null;
        target.sbShadow = null;
        target.tvClick = null;
        target.rvFont = null;

        target.mBack = null;
        target.mIvOkEdit = null;

        // Removing the listeners stops these views from calling back into the activity.
        viewBold.setOnClickListener(null);
        viewBold = null;
        viewShadow.setOnClickListener(null);
        viewShadow = null;
        viewClick.setOnClickListener(null);
        viewClick = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewOk.setOnClickListener(null);
        viewOk = null;
        viewColorPicker.setOnClickListener(null);
        viewColorPicker = null;

    }
}
