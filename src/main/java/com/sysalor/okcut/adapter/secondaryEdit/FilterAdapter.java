/*
 * Binds filter materials to list rows: convert hands each item to bindMaterial, which reads only
 * the first applist entry and picks an image source by its materialSourceType. It then sets the
 * selection marker, the name and the name's background colour. Images are loaded through
 * GlideAccess with transformations turned off.
 */
package com.sysalor.okcut.adapter.secondaryEdit;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.glide.GlideAccess;

import java.util.List;
import java.util.UUID;
import debug.log.Logger;

public class FilterAdapter extends BaseQuickAdapter<MaterialBean, BaseViewHolder> {
    public FilterAdapter(int layoutResId, @Nullable List<MaterialBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MaterialBean item) {
        bindMaterial(holder, item);
    }

    protected void bindMaterial(BaseViewHolder holder, MaterialBean item) {
        // Only the first applist entry is shown, and an empty applist makes get(0) throw.
        MaterialBean.ApplistBean itemChild = item.getApplist().get(0);
        int materialSourceType = itemChild.getMaterialSourceType();
        switch (materialSourceType) {
            // bitmap held by the bean
            case 0:
                loadImage(itemChild.getOriginBitmap(), holder.getView(R.id.expand_list_item0_iv));
                break;
            // local icon resource
            case 1:
                // A fresh random UUID as the signature gives every load a new cache key, so Glide
                // does not reuse a cached result for this resource.
                GlideAccess.with(mContext).load(itemChild.getLocalMaterialShowIconResId()).dontTransform().signature(new ObjectKey(UUID.randomUUID().toString())).into((ImageView) holder.getView(R.id.expand_list_item0_iv));
                break;
            // icon of the first picture
            case 2:
                Logger.debug(itemChild.getPiclist().get(0).getIcon());
                loadImage(itemChild.getPiclist().get(0).getIcon(), holder.getView(R.id.expand_list_item0_iv));
                break;
        }
        // setGone shows the marker when passed true and sets it GONE otherwise, so the marker is
        // visible only for the selected item.
        holder.setGone(R.id.iv_selected_item0, item.isSelected());
        holder.setText(R.id.expand_list_item0_tv, itemChild.getName());
        // Color.parseColor throws IllegalArgumentException if the bean's colour string cannot be
        // parsed.
        holder.setBackgroundColor(R.id.expand_list_item0_tv, Color.parseColor(itemChild.getColor()));

    }

    private void loadImage(Object object, ImageView imageView) {
        GlideAccess.with(mContext)
                .load(object)
                .dontTransform()
                .into(imageView);
    }

}
