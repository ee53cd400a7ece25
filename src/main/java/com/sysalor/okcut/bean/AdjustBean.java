package com.sysalor.okcut.bean;

/**
 * One option of the adjust strip: its name, its icon and whether it is the selected one.
 */
public class AdjustBean {

    private String name;
    private int resId;
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
