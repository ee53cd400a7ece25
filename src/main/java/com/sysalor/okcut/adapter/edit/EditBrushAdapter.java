/*
 * Binds Effect items to rows by setting each row's icon from the item's resource id and showing
 * the selection marker only on the row whose layout position equals selectedPosition. Since that
 * field starts at 0, the first row shows as selected until a subclass sets another value.
 */
package com.sysalor.okcut.adapter.edit;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.Effect;

public class EditBrushAdapter extends BaseQuickAdapter<Effect, BaseViewHolder> {
    // Set by the subclass that creates this adapter, as the constructor is protected.
    protected int selectedPosition;

    protected EditBrushAdapter() {
        super(0);
    }


    @Override
    protected void convert(BaseViewHolder helper, Effect item) {
        bindEffect(helper, item);
    }

    protected void bindEffect(BaseViewHolder helper, Effect item){
        final View itemView = helper.itemView;
        // Layout position, not a data index, is compared with selectedPosition, so the marker
        // follows where the row currently sits in the list.
        final int pos = helper.getLayoutPosition();
        if (itemView != null && item != null) {

            AppCompatImageView ivIcon = helper.getView(R.id.iv_icon);
            if (ivIcon != null) {
                ivIcon.setImageResource(item.getResId());
            }

            if (selectedPosition == pos) {
                helper.getView(R.id.iv_item_selected).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_item_selected).setVisibility(View.GONE);
            }
        }
    }
}
