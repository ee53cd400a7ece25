/*
 * Displays theme packages in rows whose layout is chosen by the caller. Each row's
 * MaterialCenterLinearLayout builds its own content from the package and the activity, so the
 * adapter only passes them along.
 */
package com.sysalor.okcut.adapter.materialCenter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.view.MaterialCenterLinearLayout;

import java.util.List;

public class MaterialCenterAdapter extends BaseQuickAdapter<ThemePkg.DataBean.ThemePackageListBean, BaseViewHolder>
{
    /**
     * Passed on to each row view on every bind.
     */
    private Activity activity;

    public MaterialCenterAdapter(int layoutResId, @Nullable List<ThemePkg.DataBean.ThemePackageListBean> data, Activity activity)
    {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemePkg.DataBean.ThemePackageListBean item)
    {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, ThemePkg.DataBean.ThemePackageListBean item)
    {
        // The layout given to the constructor must contain a MaterialCenterLinearLayout with id
        // ll_material_center.
        MaterialCenterLinearLayout root = helper.getView(R.id.ll_material_center);
        root.bindThemePackage(activity, item);
    }
}
