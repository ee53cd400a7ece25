package com.sysalor.okcut.adapter.edit;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.MaterialBean.ApplistBean.PicBean;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.view.MaskImageView;

import java.util.List;

public class EditStickerBannerItemAdapter extends BaseQuickAdapter<PicBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper,
                           PicBean item) {
        bindPic(helper, item);
    }

    public EditStickerBannerItemAdapter(int layoutResId,
                                        @Nullable List<PicBean> data) {
        super(layoutResId, data);
    }

    /**
     * A pic ending in "webp" is loaded as given. Otherwise it must be a drawable resource id in
     * decimal text. If it does not parse as an int, the placeholder is shown instead. A null pic
     * throws at endsWith.
     */
    protected void bindPic(BaseViewHolder helper, PicBean item) {
        MaskImageView iv = helper.getView(R.id.iv_item_sticker_banner_1_item);

        if (item.getPic().endsWith("webp")) {
            GlideAccess
                    .with(mContext)
                    .load(item.getPic())
                    .placeholder(R.drawable.ic_placeholder)
                    .into(iv);
        } else {
            try {
                int i = Integer.valueOf(item.getPic());
                GlideAccess
                        .with(mContext)
                        .load(i)
                        .placeholder(R.drawable.ic_placeholder)
                        .into(iv);
            } catch (Exception e) {
                GlideAccess
                        .with(mContext)
                        .load(R.drawable.ic_placeholder)
                        .into(iv);
            }
        }
    }
}
