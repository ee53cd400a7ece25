/*
 * Binds GalleryFolder items into a BaseQuickAdapter list, loading each folder's cover through
 * GlideAccess and filling in the count, icon, name and visibility flags. clearOtherSelections
 * deselects one earlier selection when another index is chosen.
 */
package com.sysalor.okcut.adapter.gallery;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.GalleryFolder;
import com.sysalor.okcut.glide.GlideAccess;

import java.util.List;

public class GalleryFolderAdapter extends BaseQuickAdapter<GalleryFolder, BaseViewHolder> {

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void convert(BaseViewHolder helper, GalleryFolder item) {
        bindFolder(helper, item);
    }

    public GalleryFolderAdapter(int layoutResId, @Nullable List<GalleryFolder> data) {
        super(layoutResId, data);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void bindFolder(BaseViewHolder holder, GalleryFolder galleryFolder) {
        AppCompatImageView ivCover = holder.getView(R.id.iv_bg_item_gallery_folder);
        // The placeholder drawable is shown until the cover path finishes loading.
        GlideAccess.with(mContext)
                .load(galleryFolder.getCoverImagePath())
                .placeholder(R.drawable.ic_placeholder)
                .into(ivCover);
        // BaseViewHolder.setGone shows a view when its flag is true and sets it GONE otherwise, so
        // the selected overlay, the new badge and the iv_sd view appear only for folders flagged
        // that way. The size label is the count, a space, then the gallery_13 string.
        holder.setText(R.id.tv_size_item_gallery_folder, galleryFolder.getCount() + " " + mContext.getString(R.string.gallery_13))
                .setImageResource(R.id.iv_icon_item_gallery_folder, galleryFolder.getIcon())
                .setGone(R.id.v_selected_item_gallery_folder, galleryFolder.isSelected())
                .setGone(R.id.tv_new_item_gallery_folder, galleryFolder.isNew())
                .setText(R.id.tv_name_item_gallery_folder, galleryFolder.getName())
                .setGone(R.id.iv_sd_item_gallery_folder, galleryFolder.isExtSd());
    }

    /**
     * Deselects the first selected folder other than the one at the given index
     *
     * @param index current selected index
     */
    public void clearOtherSelections(int index) {
        // Stops after the first selected folder it clears, so with folders 0 and 3 selected and
        // index 3, only folder 0 is cleared and redrawn; any further selected folders stay
        // selected. An index outside the list clears the first selected folder.
        List<GalleryFolder> galleryFolders = getData();
        for (int i = 0; i < galleryFolders.size(); i++) {
            if (i != index) {
                GalleryFolder galleryFolder = galleryFolders.get(i);
                if (galleryFolder.isSelected()) {
                    galleryFolder.setSelected(false);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
