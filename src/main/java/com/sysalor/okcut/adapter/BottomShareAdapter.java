/*
 * Binds each Share in a bottom share list to a row: the title shows the share name and the icon
 * view shows the share's drawable. convert casts every item to Share, so the list must hold only
 * Share objects.
 */
package com.sysalor.okcut.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.Share;

import java.util.List;

public class BottomShareAdapter extends BaseQuickAdapter {

    public BottomShareAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindShare(BaseViewHolder helper, Share item) {
        helper.setText(R.id.tv_title, item.getName())
                .setImageDrawable(R.id.iv_icon, item.getIcon());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindShare(helper, (Share)item);
    }
}
