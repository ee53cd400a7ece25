/*
 * Shows each MaterialBean as an item_edit_common2 cell. The cell's icon comes from the first
 * applist entry and is chosen by that entry's material source type. A selected marker follows the
 * bean's own flag. clearOtherSelection keeps a single selection by clearing the previous one, and
 * replaceData swaps the whole list while a caller-built DiffUtil callback decides which rows
 * change.
 */
package com.sysalor.okcut.adapter.edit;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.MaterialBean.ApplistBean;
import com.sysalor.okcut.glide.GlideAccess;

import java.util.List;

public class EditPhotoFrameAdapter extends BaseQuickAdapter<MaterialBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, MaterialBean item) {
        bindMaterial(helper, item);
    }

    public EditPhotoFrameAdapter(@Nullable List<MaterialBean> data) {
        super(R.layout.item_edit_common2, data);
    }

    protected void bindMaterial(BaseViewHolder helper, MaterialBean item) {
        // The marker view is visible only while the item is selected.
        helper.setGone(R.id.iv_selected_item_edit_common, item.isSelected());
        AppCompatImageView iv = helper.getView(R.id.iv_item_edit_common);
        // Only the first applist entry is used. An empty applist throws IndexOutOfBoundsException,
        // while a null first entry leaves the icon unbound.
        ApplistBean applist = item.getApplist().get(0);
        if (applist != null) {
            // Type 1 loads a local resource and 2 the suolueicon value. Type 3 loads suolueicon
            // with the local resource as a thumbnail until it arrives, and 4 and 5 load fixed
            // gallery and mall drawables. Any other value leaves the recycled icon unchanged, and
            // only types 1 to 3 set a placeholder.
            switch (applist.getMaterialSourceType()) {
                case 1:
                    GlideAccess
                            .with(mContext)
                            .load(applist.getLocalMaterialShowIconResId())
                            .placeholder(R.drawable.ic_placeholder)
                            .into(iv);
                    break;
                case 2:
                    GlideAccess
                            .with(mContext)
                            .load(applist.getSuolueicon())
                            .placeholder(R.drawable.ic_placeholder)
                            .into(iv);
                    break;
                case 3:
                    GlideAccess
                            .with(mContext)
                            .load(applist.getSuolueicon())
                            .placeholder(R.drawable.ic_placeholder)
                            .thumbnail(GlideAccess
                                    .with(mContext)
                                    .load(applist.getLocalMaterialShowIconResId()))
                            .into(iv);
                    break;
                case 4:
                    GlideAccess
                            .with(mContext)
                            .load(R.drawable.ic_edit_gallery)
                            .into(iv);
                    break;
                case 5:
                    GlideAccess
                            .with(mContext)
                            .load(R.drawable.selector_edit_mall)
                            .into(iv);
                    break;
            }
        }
    }

    /**
     * Clears only the first other selected item and rebinds that row; selecting the item at
     * position is left to the caller.
     */
    public void clearOtherSelection(int position) {
        List<MaterialBean> data = getData();
        MaterialBean item;
        for (int i = 0; i < data.size(); ++i) {
            if (i == position) {
                continue;
            }

            item = data.get(i);
            if (item.isSelected()) {
                item.setSelected(false);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The diff is computed before mData changes, so the callback must compare the old and new
     * lists itself; move detection is on. mData is cleared before copying, so data must not be
     * mData itself or the list ends up empty. Updates are dispatched only after the swap, so
     * rebinding reads the new items.
     */
    public void replaceData(DiffUtil.Callback flexibleAdapter, List<MaterialBean> data) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(flexibleAdapter, true);
        mData.clear();
        mData.addAll(data);
        diffResult.dispatchUpdatesTo(this);
    }
}
