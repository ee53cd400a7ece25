/*
 * Binds ShareExportBean items to a share grid, showing the wrapped Share's name as the title and
 * loading its icon into the icon view through Glide.
 */
package com.sysalor.okcut.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.Share;
import com.sysalor.okcut.bean.ShareExportBean;
import com.sysalor.okcut.glide.GlideAccess;

import java.util.List;

public class GridShareAdapter extends BaseQuickAdapter {

    public GridShareAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindShareExport(BaseViewHolder helper, ShareExportBean item) {
        // Each item must carry a Share, since both the title and the icon are read from it.
        Share share = item.getShare();

        helper.setText(R.id.tv_title, share.getName());

        GlideAccess.with(mContext)
                .load(share.getIcon())
                .into((ImageView) helper.getView(R.id.iv_share_icon));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindShareExport(helper, (ShareExportBean)item);
    }
}
