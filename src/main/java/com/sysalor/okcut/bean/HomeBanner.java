package com.sysalor.okcut.bean;

import android.view.View;

/**
 * One page of the home banner: its view, its type (1 image, 2 material theme, 3 video theme,
 * 4 ad) and, for types 2 and 3, the theme package it opens.
 */
public class HomeBanner {

    private View view;
    private int type;
    private ThemePkg.DataBean.ThemePackageListBean themePkg;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ThemePkg.DataBean.ThemePackageListBean getThemePkg() {
        return themePkg;
    }

    public void setThemePkg(ThemePkg.DataBean.ThemePackageListBean themePkg) {
        this.themePkg = themePkg;
    }
}
