package com.sysalor.okcut.bean;

/**
 * One entry of the home lists: a drawable and a string resource.
 */
public class HomeItem {

    private int img;
    private int text;

    public HomeItem(int img, int text) {
        this.img = img;
        this.text = text;
    }

    public int getImg() {
        return img;
    }

    public int getText() {
        return text;
    }
}
