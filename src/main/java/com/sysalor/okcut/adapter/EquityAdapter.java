/*
 * Binds EquityBean items to rows with a name and an icon; the icon value is applied as a
 * background resource of the icon view, so it must be a resource id.
 */
package com.sysalor.okcut.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.EquityBean;

import java.util.List;

public class EquityAdapter extends BaseQuickAdapter {

    public EquityAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindEquity(BaseViewHolder helper, EquityBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setBackgroundRes(R.id.iv_icon, item.getIcon());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindEquity(helper, (EquityBean) item);
    }
}
