package com.sysalor.okcut.ad;

import android.content.Context;

import com.sysalor.okcut.application.App;

/**
 * Shared result and action codes for the ad managers, and the calls each advertiser's manager
 * answers. An advertiser without a form of ad leaves its call to the do-nothing one here.
 */
public class BaseAdManager {

    public static final int RESULT_CODE_SUCCESS = 1;
    public static final int RESULT_CODE_FAIL = 0;
    public static final int ACTION_CODE_REQUEST = 2;
    public static final int ACTION_CODE_CLICK = 3;
    public static final int ACTION_CODE_SHOW = 4;

    public static final String ACTION_REQUEST = "广告请求";
    public static final String ACTION_CLICK = "广告被点击打开";
    public static final String ACTION_SHOW = "广告展示";

    /**
     * Paid users get no ads. Any failure while reading paid state counts as not paid, so ads still
     * show.
     */
    boolean isNoAd() {
        boolean noAd = false;
        try {
            noAd = App.getInstance().isPaid();
        } catch (Exception e) {

        }
        return noAd;
    }

    /**
     * Requests the ad that the bean names: onSuccess with the loaded ad, onNext to try the next bean.
     */
    public void load(Context context, DsAdBean adBean, OnAdRequestListener requestListener) {
    }

    /**
     * Shows a loaded full-screen ad without a listener.
     */
    public void showAd(Context context, Object adObject) {
    }

    /**
     * The view that displays a loaded banner or native ad, or null.
     */
    public Object getAdView(Context context, Object adObject, DsAdBean adBean) {
        return null;
    }

    /**
     * Keeps a loaded ad for its type, for getCache to hand back.
     */
    public void storage(Object adObject, DsAdBean adBean) {
    }

    public Object getCache(DsAdBean adBean) {
        return null;
    }

    public void showInterstitialAd(Object adObject, OnAdListener listener) {
    }

    /**
     * Shows a loaded rewarded ad; the listener hears when the user has earned the reward.
     */
    public void showIncentiveAd(Object adObject, OnAdListener listener) {
    }

    public void destroy() {
    }
}
