/*
 * Binds Effect items as an icon plus a name and marks the row at selectedPosition with
 * iv_item_selected. The layout id passed to the base adapter is 0, and the constructor is
 * protected.
 */
package com.sysalor.okcut.adapter.edit;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.Effect;

public class EditWaterMarkAdapter extends BaseQuickAdapter<Effect, BaseViewHolder> {

    // Set by the subclass that creates this adapter, as the constructor is protected.
    protected int selectedPosition;

    @Override
    protected void convert(BaseViewHolder helper, Effect item) {
        bindEffect(helper, item);
    }

    /**
     * A null effect skips all binding, and the icon and name are set only when both views exist.
     * The marker shows only when this row equals selectedPosition and that position is not 0, so
     * row 0 never shows it. Every other row hides the marker, which resets recycled views.
     */
    protected void bindEffect(BaseViewHolder helper, Effect effect) {
        View itemView = helper.itemView;
        int position = helper.getLayoutPosition();
        if (itemView == null || effect == null) {
            return;
        }

        AppCompatImageView iv = helper.getView(R.id.iv_icon);
        AppCompatTextView tv = helper.getView(R.id.tv_name);
        if (iv != null && tv != null) {
            iv.setImageResource(effect.getResId());
            tv.setText(effect.getName());
        }
        if (selectedPosition == position) {
            if (selectedPosition == 0) {
                helper.getView(R.id.iv_item_selected).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.iv_item_selected).setVisibility(View.VISIBLE);
            }
        } else {
            helper.getView(R.id.iv_item_selected).setVisibility(View.GONE);
        }
    }

    protected EditWaterMarkAdapter() {
        super(0);
    }

}
