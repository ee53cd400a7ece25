/*
 * Holds one drawer entry's display data with no logic of its own: each field starts at its Java
 * default (null, 0 or false) until a setter runs, and the getters return what was last set.
 */
package com.sysalor.okcut.bean;

/**
 * One photo folder (a media bucket) of the gallery drawer, or the "all" entry that sums them.
 */
public class GalleryFolder {

    private String name;
    /**
     * Stored as given; nothing here adds up the bucket counts for the all entry, so whoever builds
     * that entry sets the total, for example 12 + 30 gives 42.
     */
    private int count;
    private String coverImagePath;
    private String parentPath;
    private int icon;
    private boolean extSd;
    private boolean selected;
    private boolean isNew;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isExtSd() {
        return extSd;
    }

    public void setExtSd(boolean extSd) {
        this.extSd = extSd;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNew() {
        return isNew;
    }
}
