/*
 * Callbacks that NativeAd and BannerAd deliver to CustomAdManager. NativeAd.load calls onAdvLoaded
 * with itself, or onAdvError with an empty message.
 */
package com.sysalor.okcut.ad;

public interface OnCustomAdListener {

    /**
     * 成功加载
     */
    void onAdvLoaded(Object adObject);

    /**
     * 加载广告失败
     */
    void onAdvError(String errorMessage);

    /**
     * 广告被打开/显示
     */
    void onAdvOpened();

    /**
     * 广告被关闭
     */
    void onAdvClosed();

    /**
     * 广告点击
     */
    void onAdvClicked();
}
