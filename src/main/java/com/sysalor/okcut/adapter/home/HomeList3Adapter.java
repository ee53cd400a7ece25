/*
 * Binds HomeItem entries into item_home_list_3 rows. bindItem, reached through convert, picks
 * margins by row position and then sets the image resource and text. The margin scheme matches the
 * second home list but uses smaller dimensions.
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

public class HomeList3Adapter extends BaseQuickAdapter<HomeItem, BaseViewHolder>
{
    public HomeList3Adapter(@Nullable List<HomeItem> data)
    {
        super(R.layout.item_home_list_3, data);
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
        // The first row gets x8 as the first margin argument and x2 as the third. Middle rows get
        // only x2 as the third. The last row is cleared. A one-item list takes the first branch.
        // All three branches assign margins, so a recycled view never keeps the spacing of its
        // previous position.
        if (position == 0)
        {
            ViewUtils.setMargins(view, ResUtils.getDimenPixel(mContext, R.dimen.x8), 0, ResUtils.getDimenPixel(mContext, R.dimen.x2), 0);
        }
        else if (position == getItemCount() - 1)
        {
            ViewUtils.setMargins(view, 0, 0, 0, 0);
        }
        else
        {
            ViewUtils.setMargins(view, 0, 0, ResUtils.getDimenPixel(mContext, R.dimen.x2), 0);
        }

        helper.setImageResource(R.id.iv, item.getImg());
        helper.setText(R.id.tv, item.getText());
    }
}
