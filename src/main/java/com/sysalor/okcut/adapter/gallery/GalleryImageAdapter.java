package com.sysalor.okcut.adapter.gallery;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.glide.GlideRequestBuilder;

import java.util.List;

/**
 * Binds gallery grid cells. The item type picks the image source: 0 is the camera icon, 1 the
 * album icon, 2 a file path and 3 a drawable resource id.
 */
public class GalleryImageAdapter extends BaseQuickAdapter<GalleryImage, BaseViewHolder> {

    private GlideRequestBuilder<Drawable> glideRequests;

    @Override
    protected void convert(BaseViewHolder helper, GalleryImage item) {
        bindImage(helper, item);
    }

    public GalleryImageAdapter(int layoutResId,
                               @Nullable List<GalleryImage> data,
                               GlideRequestBuilder<Drawable> glideRequests) {
        super(layoutResId, data);
        this.glideRequests = glideRequests;
    }

    /**
     * Binding picture
     */
    protected void bindImage(BaseViewHolder holder, GalleryImage galleryImage) {
        AppCompatImageView ivItemGalleryImage = holder.getView(R.id.iv_item_gallery_image);
        // Only type 3 shows the selection label. Every other handled type hides it.
        switch (galleryImage.getItemType()) {
            case 0:
                glideRequests.loadResource(R.drawable.ic_gallery_camera)
                        .applyDefaults(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(ivItemGalleryImage);
                // hide select status
                holder.setGone(R.id.tv_item_gallery_image, false);
                break;
            case 2:
                glideRequests.loadString(galleryImage.getPath())
                        .applyDefaults(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(ivItemGalleryImage);
                // hide select status
                holder.setGone(R.id.tv_item_gallery_image, false);
                break;
            case 1:
                glideRequests.loadResource(R.drawable.ic_gallery_album)
                        .applyDefaults(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(ivItemGalleryImage);
                // hide select status
                holder.setGone(R.id.tv_item_gallery_image, false);
                break;
            case 3:
                glideRequests.loadResource(galleryImage.getResId())
                        .applyDefaults(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(ivItemGalleryImage);
                // show select status
                holder.setGone(R.id.tv_item_gallery_image, true);
                break;
            // Other types load nothing and leave the label as it is, so a recycled view keeps
            // whatever it showed last.
            default:
                break;
        }
    }
}
