/*
 * Binds edit-tool entries using two layouts chosen by item type: type 1 shows an icon and a name,
 * and type 2 is an empty placeholder.
 */
package com.sysalor.okcut.adapter.secondaryEdit;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.EditBean;

import java.util.List;

public class SecondaryEditAdapter extends BaseMultiItemQuickAdapter<EditBean, BaseViewHolder> {

    public SecondaryEditAdapter(List<EditBean> data) {
        super(data);
        // The value returned by EditBean.getItemType decides which of these registered layouts a
        // row inflates.
        addItemType(1, R.layout.item_secondary_edit);
        addItemType(2, R.layout.item_secondary_edit_empty);
    }

    @Override
    protected void convert(BaseViewHolder holder, EditBean item) {
        bindEdit(holder, item);
    }


    protected void bindEdit(BaseViewHolder holder, EditBean item) {
        switch (item.getItemType()) {
            case 1:
                holder.setImageResource(R.id.iv_edit, item.getResId()).setText(R.id.tv_name, item.getName());
                break;
            // empty placeholder item
            case 2:
                // The placeholder hides its cl_item container, which leaves an empty slot in the
                // list.
                holder.getView(R.id.cl_item).setVisibility(View.GONE);
                break;
        }
    }
}
