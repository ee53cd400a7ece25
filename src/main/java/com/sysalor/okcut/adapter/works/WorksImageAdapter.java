package com.sysalor.okcut.adapter.works;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.glide.GlideRequestBuilder;
import com.sysalor.okcut.interfaces.ItemListener;
import com.sysalor.okcut.util.ViewUtils;

import java.util.List;
import java.util.Map;

public class WorksImageAdapter extends BaseQuickAdapter<GalleryImage, BaseViewHolder> {
    private ItemListener listener;
    private Activity activity;
    private GlideRequestBuilder<Drawable> requestBuilder;
    private Map<Integer, View> cachedViews;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void convert(BaseViewHolder helper, GalleryImage item) {
        bindImage(helper, item);
    }

    public WorksImageAdapter(@Nullable List<GalleryImage> data, Activity activity, GlideRequestBuilder<Drawable> requestBuilder) {
        super(R.layout.item_works_image, data);
        this.activity = activity;
        this.requestBuilder = requestBuilder;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void bindImage(BaseViewHolder helper, GalleryImage item) {
        View view = helper.itemView;
        int position = helper.getLayoutPosition();
        view.setEnabled(false);

        AppCompatImageView ivItemImage = helper.getView(R.id.iv_item_works_image);
        AppCompatImageView ivOk = helper.getView(R.id.iv_ok_item_works_image);
        AppCompatTextView tvNum = helper.getView(R.id.tv_item_works_image);
        RelativeLayout rlAd = helper.getView(R.id.rl_ad_native_list);
        ViewUtils.gone(rlAd);

        if (item.isAd()) {//广告
            ViewUtils.gone(tvNum);
            if (cachedViews != null) {
                View adView = cachedViews.get(item.getResId());
                if (adView != null) {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null) {
                        parent.removeView(adView);
                    }
                    rlAd.addView(adView);
                    rlAd.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (!TextUtils.isEmpty(item.getPath())) {
                if (activity != null && !activity.isFinishing()) {
                    requestBuilder
                            .loadString(item.getPath())
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                            .into(ivItemImage);
                    view.setEnabled(true);
                }
                ViewUtils.gone(tvNum);
            }

            if (item.getResId() > 0) {
                if (activity != null && !activity.isFinishing()) {
                    requestBuilder
                            .loadResource(item.getResId())
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                            .into(ivItemImage);
                    view.setEnabled(true);
                }

                if (item.getResId() == R.drawable.ic_works_empty || item.getResId() == R.drawable.ic_works_lock || item.getResId() == R.drawable.ic_works_add) {
                    ViewUtils.gone(tvNum);
                } else {
                    ViewUtils.show(tvNum);
                }
            }
        }

        if (item.isOk()) {
            ViewUtils.show(ivOk);
        } else {
            ViewUtils.gone(ivOk);
        }

        if (listener != null) {
            view.setOnClickListener(v -> {
                view.setEnabled(false);
                listener.onItemClick(view, position);
                view.postDelayed(() -> view.setEnabled(true), 1000);
            });

            view.setOnLongClickListener(v -> {
                listener.onItemLongClick(view, position);
                return true;
            });
        }
    }


    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setCachedViews(Map<Integer, View> cachedViews) {
        this.cachedViews = cachedViews;
    }
}
