/*
 * Binds editor tool items to the main toolbar rows, copying each item's icon, name and selected
 * flag onto the views and setting margins by position.
 */
package com.sysalor.okcut.adapter.edit;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.EditTool;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.util.ViewUtils;

import java.util.List;

public class EditMainAdapter extends BaseQuickAdapter<EditTool, BaseViewHolder> {

    public EditMainAdapter(@Nullable List<EditTool> data) {
        super(R.layout.item_edit_main, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, EditTool item) {
        bindTool(helper, item);
    }

    protected void bindTool(BaseViewHolder helper, EditTool item) {
        final int pos = helper.getLayoutPosition();
        final View itemView = helper.itemView;
        // Every row gets x11 in the second margin slot, and all but the last also get x5 in the
        // third slot, so with three rows only row 2 has (0, x11, 0, 0). A list with one row counts
        // as the last row.
        if (pos == getItemCount() - 1) {
            ViewUtils.setMargins(itemView,
                    0,
                    ResUtils.getDimenPixel(mContext, R.dimen.x11),
                    0,
                    0);
        } else {
            ViewUtils.setMargins(itemView,
                    0,
                    ResUtils.getDimenPixel(mContext, R.dimen.x11),
                    ResUtils.getDimenPixel(mContext, R.dimen.x5),
                    0);
        }

        AppCompatImageView iv = helper.getView(R.id.iv);
        AppCompatTextView tv = helper.getView(R.id.tv);
        iv.setImageResource(item.getIcon());
        // Selection is read from the item on each bind, so a change to the tool's flag shows only
        // after its row is rebound.
        iv.setSelected(item.isSelected());
        tv.setText(item.getName());
        tv.setSelected(item.isSelected());
    }
}
