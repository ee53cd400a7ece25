/*
 * Shows share targets in sections: header rows use the share_dialog_head layout and target rows
 * the share_item layout, and both cast their entries to ShareSection. Headers show the section
 * text and targets show the share name and icon; each row's content description repeats that text
 * so screen readers announce it.
 */
package com.sysalor.okcut.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.Share;
import com.sysalor.okcut.bean.ShareSection;

import java.util.List;

public class ShareDialogAdapter extends BaseSectionQuickAdapter {

    public ShareDialogAdapter(List data) {
        super(R.layout.share_item, R.layout.share_dialog_head, data);
    }

    protected void bindHeader(BaseViewHolder helper, ShareSection item) {
        helper.setText(R.id.tv_item_gallery_share_list, item.header);
        helper.itemView.setContentDescription(item.header);
    }

    protected void bindItem(BaseViewHolder helper, ShareSection item) {
        // Item rows carry their Share in the section's t field.
        Share share = item.t;
        helper.setText(R.id.tv_title, share.getName())
                .setImageDrawable(R.id.iv_icon, share.getIcon());
        helper.itemView.setContentDescription(share.getName());
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        bindHeader(helper, (ShareSection) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (ShareSection) item);
    }
}
