/*
 * A plain mutable holder with no logic: each getter returns what was last set, and nothing here
 * checks that imageUrl or paletteDrawable fits itemType, so whoever fills a tile keeps them
 * consistent.
 */
package com.sysalor.okcut.bean;

import android.graphics.drawable.GradientDrawable;

/**
 * One tile of the favourite backgrounds: type 0 the gallery entry, 1 a saved favourite image,
 * 2 the palette, 3 the transparent background.
 */
public class FavoriteImageBean {

    private int itemType;
    private String imageUrl;
    private GradientDrawable paletteDrawable;
    private boolean selected;
    /**
     * Kept apart from selected, so a tile can be marked for delete and be selected at the same
     * time.
     */
    private boolean delete;

    /**
     * Leaves itemType at its default 0, so a bean built this way is the gallery entry until
     * setItemType changes it.
     */
    public FavoriteImageBean() {
    }

    public FavoriteImageBean(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public GradientDrawable getPaletteDrawable() {
        return paletteDrawable;
    }

    public void setPaletteDrawable(GradientDrawable paletteDrawable) {
        this.paletteDrawable = paletteDrawable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
