/*
 * Binds material titles to text rows, showing each title's description in the filter selection
 * colour when the title is selected and in black otherwise.
 */
package com.sysalor.okcut.adapter.secondaryEdit;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.MaterialTitleBean;

import java.util.List;

public class FilterTitleAdapter extends BaseQuickAdapter<MaterialTitleBean, BaseViewHolder> {
    public FilterTitleAdapter(int layoutResId, @Nullable List<MaterialTitleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MaterialTitleBean item) {
        bindTitle(holder, item);
    }

    protected void bindTitle(BaseViewHolder holder, MaterialTitleBean item) {
        // The colour is recomputed on every bind, so a recycled holder never keeps the previous
        // item's selected colour.
        holder.setText(R.id.tv_filter_title, item.getSubjectBaoDescription())
                .setTextColor(R.id.tv_filter_title, ContextCompat.getColor(mContext,item.isSelected() ?R.color.filter_title_select_color: R.color.black));
    }
}
