package com.sysalor.okcut.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One entry of the secondary editor's tool list. A visible entry is item type 1; a hidden one
 * is type 2, which keeps its slot but shows nothing.
 */
public class EditBean implements MultiItemEntity {

    private String name;
    private int resId;
    private boolean visiable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    @Override
    public int getItemType() {
        return visiable ? 1 : 2;
    }
}
