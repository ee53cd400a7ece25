/*
 * Binds Video items to rows holding one image and three title lines, all given as Android resource
 * ids. The adapter is created without data, so the owner supplies items later through the base
 * adapter. Glide work is skipped while the activity is null or finishing, but the titles and the
 * cleared drawable are still set.
 */
package com.sysalor.okcut.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.Video;
import com.sysalor.okcut.glide.GlideAccess;

import java.util.UUID;

public class VideoAdapter extends BaseQuickAdapter {

    private Activity activity;

    public VideoAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    protected void bindVideo(BaseViewHolder helper, Video item) {
        // Null items, or a row missing any of the four views, are left untouched rather than
        // bound.
        if (helper.itemView != null && item != null) {
            AppCompatImageView ivImage = helper.getView(R.id.iv_item_activity_video);
            AppCompatTextView tvTitle1 = helper.getView(R.id.tv_title_1_item_activity_video);
            AppCompatTextView tvTitle2 = helper.getView(R.id.tv_title_2_item_activity_video);
            AppCompatTextView tvTitle3 = helper.getView(R.id.tv_title_3_item_activity_video);
            if (ivImage != null
                    && tvTitle1 != null
                    && tvTitle2 != null
                    && tvTitle3 != null) {
                // The titles are applied only when the item has a positive image resource id.
                // Otherwise the image and titles are cleared so the recycled row shows no earlier content.
                if (item.getImage() > 0) {
                    // The random signature gives every load its own cache key, so Glide reuses no
                    // cached result and reloads the resource on each bind.
                    if (activity != null && !activity.isFinishing()) {
                        //显示图片
                        GlideAccess.with(mContext)
                                .load(item.getImage())
                                .placeholder(R.drawable.ic_placeholder)
                                .signature(new ObjectKey(UUID.randomUUID().toString()))
                                .into(ivImage);
                    }
                    // Each title is a string resource id, and 0 means none. The TextView is
                    // then cleared.
                    if (item.getTitle1() > 0) {
                        // A positive value goes to setText(int), which treats it as a string
                        // resource id rather than as text.
                        tvTitle1.setText(item.getTitle1());
                    } else {
                        tvTitle1.setText("");
                    }
                    if (item.getTitle2() > 0) {
                        tvTitle2.setText(item.getTitle2());
                    } else {
                        tvTitle2.setText("");
                    }
                    if (item.getTitle3() > 0) {
                        tvTitle3.setText(item.getTitle3());
                    } else {
                        tvTitle3.setText("");
                    }
                } else {
                    if (activity != null && !activity.isFinishing()) {
                        // Clearing the request first stops an earlier load for this recycled view
                        // from finishing later and replacing the blank image.
                        GlideAccess.with(mContext).clear(ivImage);
                    }
                    ivImage.setImageDrawable(null);
                    tvTitle1.setText("");
                    tvTitle2.setText("");
                    tvTitle3.setText("");
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindVideo(helper, ((Video) item));
    }
}
