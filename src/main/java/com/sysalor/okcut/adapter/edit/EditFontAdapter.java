/*
 * Lists font materials as text rows, each showing the first applist entry's name drawn in that
 * material's own typeface, with white text on app_green marking the selected item. updateData
 * swaps in a new list and lets DiffUtil send per-item change events.
 */
package com.sysalor.okcut.adapter.edit;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.adapter.edit.diff.MaterialNameDiffCallback;
import com.sysalor.okcut.bean.MaterialBean;

import java.util.List;

public class EditFontAdapter extends BaseQuickAdapter<MaterialBean, BaseViewHolder> {

    public EditFontAdapter(@Nullable List<MaterialBean> data) {
        super(R.layout.item_edit_font, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialBean item) {
        bindFont(helper, item);
    }

    protected void bindFont(BaseViewHolder helper, MaterialBean item){
        final AppCompatTextView tv = helper.getView(R.id.tv_item_edit_font);
        // Both branches set the text and background colors, so a recycled row never keeps the
        // previous row's selected look.
        if (item.isSelected()) {
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_green));
        } else {
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.app_black));
            tv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }

        // Expects the first applist entry to have at least one pic; this lookup runs before the
        // try block, so an empty list throws instead of falling back to the default typeface.
        final MaterialBean.ApplistBean.PicBean pic = item.getApplist().get(0).getPiclist().get(0);
        tv.setText(item.getApplist().get(0).getName());
        // A path starting with "fonts/" loads from assets, and "DEFAULT_FONT" selects the system
        // default. Any other path is read as a file path. If loading throws, the system default
        // is used.
        try {
            if (pic.getPic().startsWith("fonts/")) {
                AssetManager mgr = mContext.getAssets();
                Typeface tf = Typeface.createFromAsset(mgr, pic.getPic());
                tv.setTypeface(tf);
            } else {
                if ("DEFAULT_FONT".equals(pic.getPic())) {
                    tv.setTypeface(Typeface.DEFAULT);
                } else {
                    Typeface tf = Typeface.createFromFile(pic.getPic());
                    tv.setTypeface(tf);
                }
            }
        } catch (Exception e) {
            tv.setTypeface(Typeface.DEFAULT);
        }
    }

    public void updateData(List<MaterialBean> newData) {
        // MaterialNameDiffCallback is built from the current list and the new one, and the diff is
        // computed before mData is cleared, because that callback reads the list being replaced.
        DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(
                        new MaterialNameDiffCallback(this.getData(), newData),
                        true);
        this.mData.clear();
        this.mData.addAll(newData);
        diffResult.dispatchUpdatesTo(this);
    }
}
