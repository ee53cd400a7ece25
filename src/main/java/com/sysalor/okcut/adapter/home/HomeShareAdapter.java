/*
 * Shows share targets from ShareExportBean entries in item_home_share rows. Each row reads the
 * wrapped Share for its name and loads its icon through Glide.
 */
package com.sysalor.okcut.adapter.home;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.Share;
import com.sysalor.okcut.bean.ShareExportBean;
import com.sysalor.okcut.glide.GlideAccess;

import java.util.List;

public class HomeShareAdapter extends BaseQuickAdapter<ShareExportBean, BaseViewHolder>
{
    public HomeShareAdapter(@Nullable List<ShareExportBean> data)
    {
        super(R.layout.item_home_share, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareExportBean item)
    {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, ShareExportBean item)
    {
        // getShare is used without a null check, so every entry must carry a Share.
        Share share = item.getShare();
        helper.setText(R.id.tv, share.getName());
        // The same placeholder covers both the loading state and a failed load.
        GlideAccess.with(mContext)
                .load(share.getIcon())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(((ImageView) helper.getView(R.id.iv)));
    }
}
