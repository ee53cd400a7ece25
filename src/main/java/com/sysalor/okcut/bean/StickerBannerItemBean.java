/*
 * Tags a sticker banner entry with an int type and one payload, either a MaterialBean or a
 * HistoryStickerBean.
 */
package com.sysalor.okcut.bean;

public class StickerBannerItemBean {
    private int stickerBannerType;
    private MaterialBean materialBean;
    private HistoryStickerBean historyStickerBean;

    /**
     * Each constructor fills only its own payload, so the other bean stays null until a setter
     * assigns it. No check ties stickerBannerType to the payload that is present.
     */
    public StickerBannerItemBean(int stickerBannerType, MaterialBean materialBean) {
        this.stickerBannerType = stickerBannerType;
        this.materialBean = materialBean;
    }

    public StickerBannerItemBean(int stickerBannerType, HistoryStickerBean historyStickerBean) {
        this.stickerBannerType = stickerBannerType;
        this.historyStickerBean = historyStickerBean;
    }

    public int getStickerBannerType() {
        return stickerBannerType;
    }

    public void setStickerBannerType(int stickerBannerType) {
        this.stickerBannerType = stickerBannerType;
    }

    public HistoryStickerBean getHistoryStickerBean() {
        return historyStickerBean;
    }

    public void setHistoryStickerBean(HistoryStickerBean historyStickerBean) {
        this.historyStickerBean = historyStickerBean;
    }

    public MaterialBean getMaterialBean() {
        return materialBean;
    }

    public void setMaterialBeans(MaterialBean materialBean) {
        this.materialBean = materialBean;
    }
}
