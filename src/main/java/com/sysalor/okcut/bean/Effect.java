package com.sysalor.okcut.bean;

import android.graphics.Bitmap;

/**
 * One choice of an editor strip (clip ratio, brush, mirror, watermark): an icon or a preview
 * bitmap, a label and whether it is the selected one.
 */
public class Effect {

    private int resId;
    private Bitmap bitmap;
    private String name;
    private boolean selected;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
