/*
 * Binds background packs: each row shows the pack's description and fills a NineGridView with the
 * first applist entry's pictures. It then sets the lock, download and progress views from the
 * pack's state. Clicks on the lock, the download icon, the content and every grid item view are
 * registered with the holder, so they reach the adapter's child click listeners.
 */
package com.sysalor.okcut.adapter.secondaryEdit;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.view.BackgroundImageItemView;
import com.sysalor.okcut.view.NineGridView;

import java.util.List;

public class SecondaryEditBackgroundAdapter extends BaseQuickAdapter<MaterialBean, BaseViewHolder> {
    private Context context;

    public SecondaryEditBackgroundAdapter(int layoutResId, @Nullable List<MaterialBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MaterialBean item) {
        bindBackground(holder, item);
    }

    protected void bindBackground(BaseViewHolder holder, MaterialBean item) {
        holder.setText(R.id.tv_subject_name, item.getSubjectBaoDescription());
        NineGridView nineGrid = holder.getView(R.id.nine_grid);
        nineGrid.setPicList(item.getApplist().get(0).getPiclist(), context);

        // A pack with themeadlock 1 stays locked until the app reports paid; setGone(id, true)
        // shows a view and setGone(id, false) hides it. Otherwise the content and the download
        // icon follow isNeedDownload.
        if (item.getThemeadlock() == 1 && !App.getInstance().isPaid()) {
            holder.setGone(R.id.cl_content, true).setGone(R.id.iv_theme_ad_lock, true)
                    .setGone(R.id.iv_download, false).setGone(R.id.pb_download_progress, false)
                    .setGone(R.id.tv_download_progress, false);
        } else {
            holder.setGone(R.id.cl_content, item.isNeedDownload()).setGone(R.id.iv_download, item.isNeedDownload())
                    .setGone(R.id.pb_download_progress, false).setGone(R.id.iv_theme_ad_lock, false)
                    .setGone(R.id.tv_download_progress, false);
        }

        // This runs after the lock branch and overrides it, so a downloading pack always shows its
        // content and progress while the lock and download icon are hidden.
        if (item.isDownloading()) {
            holder.setGone(R.id.cl_content, true).setGone(R.id.pb_download_progress, true)
                    .setGone(R.id.tv_download_progress, true).setGone(R.id.iv_theme_ad_lock, false)
                    .setGone(R.id.iv_download, false);
            // The denominator is fixed at nine, matching the nine-cell grid; a progress of 3 shows
            // as 3/9.
            holder.setText(R.id.tv_download_progress, item.getDownloadProgress() + "/9");
        }
        holder.addOnClickListener(R.id.iv_theme_ad_lock).addOnClickListener(R.id.iv_download)
                .addOnClickListener(R.id.cl_content).addOnLongClickListener(R.id.cl_content);

        for (BackgroundImageItemView backgroundImageItemView : nineGrid.getViews()) {
            holder.addOnClickListener(backgroundImageItemView.getId())
                    .addOnLongClickListener(backgroundImageItemView.getId());
        }
    }
}
