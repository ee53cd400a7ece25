/*
 * Holds one item of a graffiti picker: an item type with its icon resource, a selected flag, a
 * palette color with a matching drawable, and an array of graffiti resource ids. It has only
 * getters and setters and nothing ties the fields together, so callers decide which of them a
 * given item type fills in.
 */
package com.sysalor.okcut.bean;

import android.graphics.drawable.Drawable;

public class GraffitiDataBean {

    private int itemType;
    private int iconResId;
    private boolean selected;
    private int palletteColor;
    /**
     * The setter stores the array reference it is given and the getter returns that same
     * reference, so later edits to the array are seen through this bean.
     */
    private int[] graffitiResIds;
    private Drawable palletteDrawable;

    public GraffitiDataBean() {
    }

    /**
     * Fields not passed here keep Java defaults: selected false, color 0, the array and drawable
     * null.
     */
    public GraffitiDataBean(int itemType, int iconResId) {
        this.itemType = itemType;
        this.iconResId = iconResId;
    }

    public Drawable getPalletteDrawable() {
        return palletteDrawable;
    }

    public void setPalletteDrawable(Drawable palletteDrawable) {
        this.palletteDrawable = palletteDrawable;
    }

    public int getPalletteColor() {
        return palletteColor;
    }

    public void setPalletteColor(int palletteColor) {
        this.palletteColor = palletteColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int[] getGraffitiResIds() {
        return graffitiResIds;
    }

    public void setGraffitiResIds(int[] graffitiResIds) {
        this.graffitiResIds = graffitiResIds;
    }
}
