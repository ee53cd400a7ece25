package com.sysalor.okcut.bean;

/**
 * One watermark choice on the export page: its drawable and whether it is the selected one.
 */
public class WatermarkDataBean {

    private int imageResId;
    private boolean selected;

    public WatermarkDataBean(int imageResId, boolean selected) {
        this.imageResId = imageResId;
        this.selected = selected;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
