/*
 * Binds fusion mode names into a single-line text view that scrolls as a marquee.
 */
package com.sysalor.okcut.adapter.secondaryEdit;

import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.FusionModeBean;

public class SecondaryEditFusionModeAdapter extends BaseQuickAdapter<FusionModeBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder holder, FusionModeBean item) {
        bindFusionMode(holder, item);
    }

    protected void bindFusionMode(BaseViewHolder holder, FusionModeBean item) {
        AppCompatTextView mode = holder.getView(R.id.tv_item_fusion_mode);
        mode.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mode.setSingleLine(true);
        // A marquee scrolls only while the TextView is selected or focused, so both are set here
        // along with single-line mode.
        mode.setSelected(true);
        mode.setFocusable(true);
        mode.setFocusableInTouchMode(true);
        // An empty name clears the text from the holder's previous item.
        if (!TextUtils.isEmpty(item.getName())) {
            mode.setText(item.getName());
        } else {
            mode.setText("");
        }
    }

    /**
     * The constructor is protected, so only subclasses or classes in this package can create the
     * adapter.
     */
    protected SecondaryEditFusionModeAdapter() {
        super(0);
    }
}
