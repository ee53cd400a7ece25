/*
 * Diffs two MaterialBean lists for DiffUtil, matching rows by the non-empty id of each bean's
 * first app entry and treating a matched row as unchanged when that entry's material source type
 * and the bean's selected flag agree. Null lists are sized as zero.
 */
package com.sysalor.okcut.adapter.edit.diff;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.sysalor.okcut.bean.MaterialBean;

import java.util.List;

public class MaterialSourceDiffCallback extends DiffUtil.Callback {
    private List<MaterialBean> oldList;
    private List<MaterialBean> newList;

    public MaterialSourceDiffCallback(List<MaterialBean> oldList, List<MaterialBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        MaterialBean.ApplistBean oldApp = oldList.get(oldItemPosition).getApplist().get(0);
        MaterialBean.ApplistBean newApp = newList.get(newItemPosition).getApplist().get(0);

        // An empty id on either side means no match, so the row is treated as removed and
        // inserted.
        if (TextUtils.isEmpty(oldApp.getId()) || TextUtils.isEmpty(newApp.getId())) {
            return false;
        }
        return oldApp.getId().equals(newApp.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Unlike the id and name callbacks, no empty check is made here: the source types are
        // compared directly with ==, so only entry 0 of each bean must exist.
        MaterialBean oldMaterial = oldList.get(oldItemPosition);
        MaterialBean newMaterial = newList.get(newItemPosition);

        //Material Source Type
        boolean isSourceTypeEquals = oldMaterial.getApplist().get(0).getMaterialSourceType()
                == newMaterial.getApplist().get(0).getMaterialSourceType();

        //Is Selected
        boolean isSelectedEquals = oldMaterial.isSelected() == newMaterial.isSelected();

        return isSourceTypeEquals && isSelectedEquals;
    }
}
