/*
 * Lists saved materials in rows whose layout is passed in. Each row shows the first app's
 * thumbnail with rounded corners and the package description. The apply and delete views are
 * registered as child click targets so the owner can handle those taps.
 */
package com.sysalor.okcut.adapter.materialCenter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.util.RoundedCornersTransform;

import java.util.List;

public class MaterialManagementAdapter extends BaseQuickAdapter<MaterialBean, BaseViewHolder>
{
    public MaterialManagementAdapter(int layoutResId, @Nullable List<MaterialBean> data)
    {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialBean item)
    {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, MaterialBean item)
    {
        AppCompatImageView iv = helper.getView(R.id.iv);
        // get(0) requires a non-empty app list for every item, or it throws. The Glide request is
        // scoped to the image view's own context.
        GlideAccess.with(iv.getContext()).load(item.getApplist().get(0).getSuolueicon())
                .placeholder(R.drawable.ic_placeholder)
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransform(10f)))
                        .into(iv);
        helper.setText(R.id.tv, item.getSubjectBaoDescription());
        // Child views registered here report taps through the adapter's OnItemChildClickListener
        // rather than the row click.
        helper.addOnClickListener(R.id.tv_apply)
                .addOnClickListener(R.id.iv_delete);
    }
}
