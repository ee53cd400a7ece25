/*
 * Loads image URLs or paths given as plain strings into rows of a caller-supplied layout. Each
 * bind skips the load when the image view is absent, the string is empty, or the activity is
 * missing or finishing.
 */
package com.sysalor.okcut.adapter.materialCenter;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.glide.GlideAccess;

public class MaterialMultipleImgAdapter extends BaseQuickAdapter<String, BaseViewHolder>
{
    private Activity activity;

    /**
     * Starts with no data. Items are supplied later through the library's data-setting methods.
     */
    public MaterialMultipleImgAdapter(int layoutResId, Activity activity)
    {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item)
    {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, String item)
    {
        AppCompatImageView ivPhoto = helper.getView(R.id.iv);
        if (ivPhoto != null && !TextUtils.isEmpty(item))
        {
            // A finishing activity gets no new Glide request. A skipped row keeps its previous
            // image.
            if (activity != null && !activity.isFinishing())
            {
                GlideAccess.with(mContext)
                        .load(item)
                        .placeholder(R.drawable.ic_placeholder)
                        .into(ivPhoto);
            }
        }
    }
}
