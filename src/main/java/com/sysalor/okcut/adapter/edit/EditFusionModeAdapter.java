/*
 * Shows fusion mode names as single-line rows and marks the row at selectedPosition as selected; a
 * TextView's marquee runs only while it is selected, so only that row's long name scrolls.
 */
package com.sysalor.okcut.adapter.edit;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.FusionModeBean;

import java.util.List;

public class EditFusionModeAdapter extends BaseQuickAdapter<FusionModeBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public EditFusionModeAdapter(
            int layoutResId,
            @Nullable List<FusionModeBean> data
    ) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, FusionModeBean item) {
        bindFusionMode(helper, item);
    }

    protected void bindFusionMode(BaseViewHolder helper, FusionModeBean item){
        int pos = helper.getLayoutPosition();
        AppCompatTextView tv = helper.getView(R.id.tv_item_fusion_mode);
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setSingleLine(true);
        tv.setSelected(true);
        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);
        // This check overrides the earlier setSelected(true), so it decides the final selected
        // state.
        if (selectedPosition == pos) {
            tv.setSelected(true);
        } else {
            tv.setSelected(false);
        }
        // An empty or null name clears the recycled text.
        if (!TextUtils.isEmpty(item.getName())) {
            tv.setText(item.getName());
        } else {
            tv.setText("");
        }
    }

    /**
     * Only stores the index; the rows change once the caller notifies the adapter.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
