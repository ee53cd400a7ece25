/*
 * Binds recommended app entries of a theme into item_material_also_like rows. bindItem loads the
 * rounded icon and sets the description. It also sets a category label, resolved in two steps: the
 * numeric category id becomes a material name through MaterialFileManager, and that name becomes a
 * string resource.
 */
package com.sysalor.okcut.adapter.materialCenter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.RoundedCornersTransform;

import java.util.List;

public class MaterialAlsoLikeAdapter extends BaseQuickAdapter<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean, BaseViewHolder>
{
    public MaterialAlsoLikeAdapter(@Nullable List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean> data)
    {
        super(R.layout.item_material_also_like, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean item)
    {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean item)
    {
        AppCompatImageView ivPhoto = helper.getView(R.id.iv);
        AppCompatTextView tvType = helper.getView(R.id.tv_type);
        AppCompatTextView tvDesc = helper.getView(R.id.tv);

        // The rounding comes from RoundedCornersTransform with argument 12, applied through
        // RequestOptions after the placeholder is set.
        GlideAccess.with(mContext)
                .load(item.getSourceIcon())
                .placeholder(R.drawable.ic_placeholder)
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransform(12.f)))
                        .into(ivPhoto);

        // A result of 0 means no label matched. The text view is then left as it was, since 0 is
        // never a valid resource id.
        int categoryNameRes = getCategoryNameRes(item.getCategoryId());
        if (categoryNameRes != 0)
        {
            tvType.setText(categoryNameRes);
        }

        // Empty descriptions are skipped, so the view keeps its earlier text.
        if (!TextUtils.isEmpty(item.getThemeDesc()))
        {
            tvDesc.setText(item.getThemeDesc());
        }
    }

    /**
     * Maps a category id to a label resource. For example, an id whose material name is "filter"
     * yields edit_tool_filter, and an unlisted name yields 0. Java throws NullPointerException
     * when it switches on a null String, so getMaterialName must not return null here.
     */
    private int getCategoryNameRes(int category)
    {
        switch (MaterialFileManager.getMaterialName(category))
        {
            case "filter":
                return R.string.edit_tool_filter;
            case "pip":
                return R.string.edit_tool_pip;
            case "background":
                return R.string.mall_category_6;
            case "template":
                return R.string.mall_category_1;
            case "fusion":
                return R.string.edit_tool_fusion;
            case "sticker":
                return R.string.edit_tool_sticker;
            case "frame":
                return R.string.edit_tool_frame;
            case "texture":
                return R.string.edit_tool_texture;
            case "font":
                return R.string.edit_text_font;
        }

        return 0;
    }
}
