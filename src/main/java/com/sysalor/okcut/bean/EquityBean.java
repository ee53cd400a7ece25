package com.sysalor.okcut.bean;

/**
 * One VIP benefit on the product page: a string resource and a drawable resource.
 */
public class EquityBean {

    private int name;
    private int icon;

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
