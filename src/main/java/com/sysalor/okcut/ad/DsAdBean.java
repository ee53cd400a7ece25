package com.sysalor.okcut.ad;

/**
 * One ad to request, built by AdManager.setConfigs from the server's configuration: its format
 * (AdType), the placement it belongs to, the network that serves it (Advertisers), the network's
 * unit id, the size for banner-like formats and, for self-served ads, the image and its link.
 */
public class DsAdBean {

    private String adType;
    private String placement;
    private String advertiser;
    private String id;
    /**
     * The standard banner size unless setConfigs gives another: a network's banner is built at this size.
     */
    private AdSize adSize = AdSize.BANNER_320_50;
    private String img;
    private String link;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
