package com.sysalor.okcut.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.WatermarkDataBean;
import com.sysalor.okcut.glide.GlideAccess;

import java.util.List;

public class WatermarkAdapter extends BaseQuickAdapter {

    /**
     * Index of the selected watermark. It starts at 0, so item 0 is treated as the previous
     * selection on the first change.
     */
    private int selectedPosition;

    public WatermarkAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindWatermark(BaseViewHolder helper, WatermarkDataBean item) {
        GlideAccess.with(mContext)
                .load(item.getImageResId())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into((ImageView) helper.getView(R.id.iv_watermark_image));

        helper.setBackgroundColor(R.id.line,
                ContextCompat.getColor(mContext, item.isSelected() ?
                        R.color.app_green :
                        R.color.transparent));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindWatermark(helper, (WatermarkDataBean) item);
    }

    /**
     * Tapping the already selected item does nothing. Otherwise the new item is flagged and the
     * one at selectedPosition cleared, and both rows are redrawn. selectedPosition must point at
     * an existing item.
     */
    public void selectWatermark(int position) {
        if (((WatermarkDataBean) getItem(position)).isSelected()) {
            return;
        }

        ((WatermarkDataBean) getItem(position)).setSelected(true);
        notifyItemChanged(position);

        ((WatermarkDataBean) getItem(selectedPosition)).setSelected(false);
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
    }
}
