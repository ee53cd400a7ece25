/*
 * Binds HomeItem entries into rows through BaseQuickAdapter. The library calls convert for each
 * row it shows, and convert hands the row to bindItem. bindItem sets the row's margins from its
 * position, then sets the item's image resource and text.
 */
package com.sysalor.okcut.adapter.home;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.HomeItem;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.util.ViewUtils;

import java.util.List;

/**
 * Binds HomeItem entries to item_home_list_1. The first row gets a left inset of x3; other rows
 * have their margins cleared.
 */
public class HomeList1Adapter extends BaseQuickAdapter<HomeItem, BaseViewHolder>
{
    public HomeList1Adapter(@Nullable List<HomeItem> data)
    {
        super(R.layout.item_home_list_1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItem item)
    {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, HomeItem item)
    {
        View view = helper.itemView;
        // Both branches set margins because RecyclerView reuses row views. Without the reset, a
        // view that first showed position 0 would keep its x3 inset at any later position.
        if (helper.getLayoutPosition() == 0)
        {
            ViewUtils.setMargins(view, ResUtils.getDimenPixel(mContext, R.dimen.x3), 0, 0, 0);
        }
        else
        {
            ViewUtils.setMargins(view, 0, 0, 0, 0);
        }

        helper.setImageResource(R.id.iv, item.getImg());
        helper.setText(R.id.tv, item.getText());
    }
}
