/*
 * Pairs a Share with one of three row kinds (save, share or more) given by the ITEM_ constants.
 * The constructor accepts any int and does not check it against them.
 */
package com.sysalor.okcut.bean;

public class ShareExportBean {
    public static final int ITEM_SAVE = 0;
    public static final int ITEM_SHARE = 1;
    public static final int ITEM_MORE = 2;

    private int itemType;
    private Share share;

    public ShareExportBean(int itemType, Share share) {
        this.itemType = itemType;
        this.share = share;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }
}
