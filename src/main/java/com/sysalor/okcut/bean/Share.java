package com.sysalor.okcut.bean;

import android.graphics.drawable.Drawable;

/**
 * One share target: the icon and label shown, and the package and activity an intent is sent
 * to. The fixed entries ("save", "more") carry only an icon and a label.
 */
public class Share {

    private Drawable icon;
    private String name;
    private String pkgName;
    private String launcherClassName;

    public Share() {
    }

    public Share(Drawable icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getLauncherClassName() {
        return launcherClassName;
    }

    public void setLauncherClassName(String launcherClassName) {
        this.launcherClassName = launcherClassName;
    }
}
