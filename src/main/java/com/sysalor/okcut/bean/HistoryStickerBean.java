/*
 * Keeps a Java-serializable history of used stickers as a list of entries. Each entry holds its
 * click count, its index within its own resource set, its source type and an image address. Only
 * accessors are here, so counting and ordering are left to callers.
 */
package com.sysalor.okcut.bean;

import java.io.Serializable;
import java.util.List;

public class HistoryStickerBean implements Serializable{
    /**
     * Fixed stream id, so serialized histories still read back as long as the class stays
     * compatible.
     */
    private static final long serialVersionUID = -4379191419861584691L;
    /**
     * Null until set; the getter returns the stored list itself, so edits through it change this
     * history.
     */
    private List<ListBean> listBeans;

    public List<ListBean> getListBeans() {
        return listBeans;
    }

    public void setListBeans(List<ListBean> listBeans) {
        this.listBeans = listBeans;
    }

    public static class ListBean implements Serializable{
        private static final long serialVersionUID = -1846717895241279084L;
        private int clickCount = 0;//素材的点击次数
        private int resIndex; //该素材在各自的Res中的Index
        /**
         * Holds one of the MaterialBean.MaterialSourceType codes; the setter carries the same
         * annotation.
         */
        @MaterialBean.MaterialSourceType
        private int materialSourceType; //该素材的来源
        private String imageUrl; //该素材的图片地址

        public int getResIndex() {
            return resIndex;
        }

        public void setResIndex(int resIndex) {
            this.resIndex = resIndex;
        }

        public int getMaterialSourceType() {
            return materialSourceType;
        }

        public void setMaterialSourceType(@MaterialBean.MaterialSourceType int materialSourceType) {
            this.materialSourceType = materialSourceType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getClickCount() {
            return clickCount;
        }

        public void setClickCount(int clickCount) {
            this.clickCount = clickCount;
        }
    }
}
