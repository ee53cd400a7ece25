/*
 * Binds favourite background entries, with the item type choosing the image: 0 a gallery icon, 1 a
 * favourite image by URL, 2 a palette drawable or the default palette icon, and 3 a
 * transparent-background icon. Only types 1 and 3 can show a selected mark, and only type 1 can
 * show a delete mark. clearOtherSelections keeps a single selection by clearing every other
 * selected entry.
 */
package com.sysalor.okcut.adapter.secondaryEdit;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.FavoriteImageBean;
import com.sysalor.okcut.view.BackgroundImageItemView;

import java.util.List;

public class SecondaryEditBackgroundFavoriteAdapter extends BaseQuickAdapter<FavoriteImageBean, BaseViewHolder> {

    public SecondaryEditBackgroundFavoriteAdapter(int layoutResId, @Nullable List<FavoriteImageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FavoriteImageBean item) {
        bindFavorite(holder, item);
    }

    protected void bindFavorite(BaseViewHolder holder, FavoriteImageBean item) {
        BackgroundImageItemView view = holder.getView(R.id.iv_background);

        switch (item.getItemType()) {
            // gallery entry
            case 0:
                view.loadImage(R.drawable.bg_icon_gallery);
                view.setSelectVisible(false);
                view.setDeleteVisible(false);
                break;
            // favorite image
            case 1:
                view.loadImage(item.getImageUrl(), mContext);
                view.setSelectVisible(item.isSelected());
                view.setDeleteVisible(item.isDelete());
                break;
            // palette entry
            case 2:
                if (item.getPaletteDrawable() == null) {
                    view.loadImage(R.drawable.bg_favorite_palette);
                } else {
                    view.loadImage(item.getPaletteDrawable());
                }
                view.setSelectVisible(false);
                view.setDeleteVisible(false);
                break;
            // transparent background entry
            case 3:
                view.loadImage(R.drawable.bg_gallery_transparent);
                view.setSelectVisible(item.isSelected());
                view.setDeleteVisible(false);
                break;
        }

        // The delete button's click is registered for every type, even where the delete mark is
        // hidden.
        holder.addOnClickListener(view.getDeleteButton().getId());
    }

    /**
     * Clears every selected item except currentIndex and refreshes only the rows that changed. For
     * example, with items 1 and 4 selected and currentIndex 4, only item 1 is cleared and redrawn.
     * An index outside the list, such as -1, clears all of them.
     */
    public void clearOtherSelections(int currentIndex) {
        for (int i = 0; i < mData.size(); i++) {
            if(i!=currentIndex){
                if(mData.get(i).isSelected()){
                    mData.get(i).setSelected(false);
                    notifyItemChanged(i);
                }
            }
        }
    }
}
