/*
 * Binds HomeItem entries into item_home_list_2 rows. convert hands each row to bindItem, which
 * picks margins by position and then sets the image resource and text. Getting the first and last
 * row right depends on getItemCount matching the current data.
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

public class HomeList2Adapter extends BaseQuickAdapter<HomeItem, BaseViewHolder>
{
    public HomeList2Adapter(@Nullable List<HomeItem> data)
    {
        super(R.layout.item_home_list_2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItem item)
    {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, HomeItem item)
    {
        View view = helper.itemView;
        int position = helper.getLayoutPosition();
        // Position 0 gets x15 as the first margin argument and x19 as the third. The last row gets
        // no margins. Every other row gets only x19 as the third argument. With a single item,
        // position 0 is also the last, and the first branch wins, so that row keeps its x19
        // margin.
        if (position == 0)
        {
            ViewUtils.setMargins(view, ResUtils.getDimenPixel(mContext, R.dimen.x15), 0, ResUtils.getDimenPixel(mContext, R.dimen.x19), 0);
        }
        else if (position == getItemCount() - 1)
        {
            ViewUtils.setMargins(view, 0, 0, 0, 0);
        }
        else
        {
            ViewUtils.setMargins(view, 0, 0, ResUtils.getDimenPixel(mContext, R.dimen.x19), 0);
        }

        helper.setImageResource(R.id.iv, item.getImg());
        helper.setText(R.id.tv, item.getText());
    }
}
