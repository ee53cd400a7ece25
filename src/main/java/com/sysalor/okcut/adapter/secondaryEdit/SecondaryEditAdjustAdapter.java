/*
 * Binds adjustment options as a name plus an icon, copying each option's selected flag onto both
 * views.
 */
package com.sysalor.okcut.adapter.secondaryEdit;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.AdjustBean;

import java.util.List;

public class SecondaryEditAdjustAdapter extends BaseQuickAdapter<AdjustBean, BaseViewHolder> {

    public SecondaryEditAdjustAdapter(int layoutResId, @Nullable List<AdjustBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AdjustBean item) {
        bindAdjust(holder, item);
    }


    protected void bindAdjust(BaseViewHolder holder, AdjustBean item) {
        holder.setText(R.id.tv_option, item.getName());
        // The text and the image get the same selected state, so any state-dependent colours or
        // drawables in the layout switch together. The state is set on every bind, so recycled
        // rows drop the previous item's state.
        holder.getView(R.id.tv_option).setSelected(item.isSelected());

        AppCompatImageView ivOption = holder.getView(R.id.iv_option);
        ivOption.setSelected(item.isSelected());
        ivOption.setImageResource(item.getResId());

    }
}
