/*
 * Binds background category titles, coloured app green when selected and black otherwise, and
 * offers clearOtherSelections to drop a previous selection.
 */
package com.sysalor.okcut.adapter.secondaryEdit;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.MaterialTitleBean;

import java.util.List;

public class SecondaryEditBackgroundTitleAdapter extends BaseQuickAdapter<MaterialTitleBean, BaseViewHolder> {
    public SecondaryEditBackgroundTitleAdapter(int layoutResId, @Nullable List<MaterialTitleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MaterialTitleBean item) {
        bindTitle(holder, item);
    }

    protected void bindTitle(BaseViewHolder holder, MaterialTitleBean item) {
        holder.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, item.isSelected() ? R.color.app_green : R.color.black));
        holder.setText(R.id.tv_title, item.getSubjectBaoDescription());
    }

    /**
     * This stops at the first other selected title and returns, so it relies on at most one title
     * being selected beforehand. With titles 0 and 2 both selected and currentIndex 1, only title
     * 0 is cleared and title 2 stays selected.
     */
    public void clearOtherSelections(int currentIndex) {
        List<MaterialTitleBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if(i!=currentIndex){
                MaterialTitleBean bean = data.get(i);
                if(bean.isSelected()){
                    bean.setSelected(false);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }
}
