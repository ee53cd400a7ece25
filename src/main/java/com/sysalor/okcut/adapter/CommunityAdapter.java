/*
 * Binds community image entries to rows, loading each entry's display image plus an overlay image
 * that appears only while the image is pressed. Captions come from nameMap, which callers fill
 * through getNameMap, keyed by entry id. Clicks on the report text and on the row button are
 * registered with the base adapter's child-click handling, so the owner listens for them there.
 */
package com.sysalor.okcut.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.NetImage;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityAdapter extends BaseQuickAdapter<NetImage.DataBean.ListBean, BaseViewHolder> {

    private Activity activity;

    private Map<String, String> nameMap = new HashMap<>();

    public CommunityAdapter(int layoutResId, @Nullable List<NetImage.DataBean.ListBean> data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void bindCommunity(BaseViewHolder helper, NetImage.DataBean.ListBean item) {
        if (helper.itemView != null && item != null) {
            AppCompatTextView tvName = helper.getView(R.id.tv_name_community);
            // An id with no entry in nameMap passes null to String.format, which prints it as the
            // text null.
            tvName.setText(String.format(activity.getString(R.string.community_3), nameMap.get(item.getId())));
            AppCompatImageView ivImage = helper.getView(R.id.iv_image_community);
            AppCompatImageView ivImageMask = helper.getView(R.id.iv_mask_community);
            helper.addOnClickListener(R.id.tv_report_community);
            helper.addOnClickListener(R.id.btn_community);
            // Image loads are skipped when the activity is null or already finishing.
            if (ivImage != null && activity != null && !activity.isFinishing()) {
                //显示图片
                GlideAccess.with(mContext)
                        .load(item.getShowicon())
                        .placeholder(R.drawable.ic_placeholder)
                        .into(ivImage);
            }
            // The overlay uses the first picture of the entry's piclist and is loaded only when
            // that list has items.
            if (ivImageMask != null && ListCheckUtils.isNotEmpty(item.getPiclist()) && activity != null && !activity.isFinishing()) {
                //显示图片
                GlideAccess.with(mContext)
                        .load(item.getPiclist().get(0))
                        .into(ivImageMask);
            }
            // The overlay starts hidden on every bind, so a recycled row never shows it until the
            // image is pressed.
            ViewUtils.gone(ivImageMask);
            if (ivImage != null) {
                // Returning true consumes every touch event on the image; the overlay shows on
                // press and hides on release, cancel or an outside touch.
                ivImage.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ViewUtils.show(ivImageMask);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_UP:
                            ViewUtils.gone(ivImageMask);
                            break;
                        default:
                            break;
                    }
                    return true;
                });
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, NetImage.DataBean.ListBean item) {
        bindCommunity(helper, item);
    }

    public Map<String, String> getNameMap() {
        return nameMap;
    }
}
