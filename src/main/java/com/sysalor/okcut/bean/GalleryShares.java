package com.sysalor.okcut.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A titled group of share targets. The list adapter lays out view type 2 as a share group.
 */
public class GalleryShares implements MultiItemEntity {

    private String title;
    private List<Share> shares;

    public String getTitle() {
        return title;
    }

    public List<Share> getShares() {
        return shares;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
