/*
 * Binds Effect items to clip-tool rows: each row shows the item's icon and name and copies its
 * selected flag onto both views, while the row's list position decides its margins.
 */
package com.sysalor.okcut.adapter.edit;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.Effect;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.util.ViewUtils;

import java.util.List;

public class EditClipAdapter extends BaseQuickAdapter<Effect, BaseViewHolder> {

    public EditClipAdapter(@Nullable List<Effect> data) {
        super(R.layout.item_edit_clip,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Effect item) {
        bindClipItem(helper, item);
    }

    protected void bindClipItem(BaseViewHolder helper, Effect item){
        final int pos = helper.getLayoutPosition();
        final View itemView = helper.itemView;
        // With three items, row 0 gets (x5, x27, 0, 0), row 1 gets (0, x27, 0, 0) and row 2 gets
        // (0, x27, x5, 0). A single item takes only this first branch, so it never gets the
        // last-row margin.
        if (pos == 0) {
            ViewUtils.setMargins(itemView,
                    ResUtils.getDimenPixel(mContext, R.dimen.x5),
                    ResUtils.getDimenPixel(mContext, R.dimen.x27),
                    0,
                    0);
        } else {
            if (pos == getItemCount() - 1) {
                ViewUtils.setMargins(itemView,
                        0,
                        ResUtils.getDimenPixel(mContext, R.dimen.x27),
                        ResUtils.getDimenPixel(mContext, R.dimen.x5),
                        0);
            } else {
                ViewUtils.setMargins(itemView,
                        0,
                        ResUtils.getDimenPixel(mContext, R.dimen.x27),
                        0,
                        0);
            }
        }

        final AppCompatImageView iv = helper.getView(R.id.iv);
        final AppCompatTextView tv = helper.getView(R.id.tv);
        iv.setImageResource(item.getResId());
        // Selection is read from the item on every bind, so toggling isSelected and notifying the
        // row is enough to restyle both the icon and the label.
        iv.setSelected(item.isSelected());
        tv.setText(item.getName());
        tv.setSelected(item.isSelected());
    }
}
