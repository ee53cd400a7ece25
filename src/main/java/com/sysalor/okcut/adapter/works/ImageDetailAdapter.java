package com.sysalor.okcut.adapter.works;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.interfaces.ItemListener;
import com.sysalor.okcut.view.photoView.PhotoView;

import java.util.List;

public class ImageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemListener listener;
    private List<GalleryImage> images;
    private Activity activity;
    private Context context;
    private boolean gridBackground;

    public ImageDetailAdapter(Activity activity, List<GalleryImage> images, boolean gridBackground) {
        this.activity = activity;
        this.images = images;
        this.gridBackground = gridBackground;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_detail, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            GalleryImage galleryImage = images.get(position);
            View view = holder.itemView;

            if (view != null && galleryImage != null) {
                PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        GalleryImage galleryImage = images.get(position);
        if (view != null && galleryImage != null) {
            if (gridBackground) {
                view.setBackgroundResource(R.drawable.bg_black_white_grid);
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            PhotoView photoView = ((PhotoViewHolder) holder).photoView;

            if (!TextUtils.isEmpty(galleryImage.getPath())) {
                if (activity != null && !activity.isFinishing()) {
                    GlideAccess.with(context)
                            .loadString(galleryImage.getPath())
                            .placeholder(R.drawable.ic_placeholder)
                            .into(photoView);
                }
            }

            if (galleryImage.getResId() > 0) {
                if (activity != null && !activity.isFinishing()) {
                    GlideAccess.with(context)
                            .loadResource(galleryImage.getResId())
                            .placeholder(R.drawable.ic_placeholder)
                            .into(photoView);
                }
            }

            if (listener != null) {
                view.setOnClickListener(v -> listener.onItemClick(view, holder.getLayoutPosition()));
                view.setOnLongClickListener(v -> {
                    listener.onItemLongClick(view, holder.getLayoutPosition());
                    return true;
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public void replaceImages(List<GalleryImage> images, RecyclerView rvImages) {
        setImages(images);
        notifyDataSetChanged();
        rvImages.scrollToPosition(0);
    }

    public List<GalleryImage> getImages() {
        return images;
    }

    public void setImages(List<GalleryImage> images) {
        this.images = images;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public PhotoView photoView;

        PhotoViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.pv_item_image_detail);
        }
    }
}
