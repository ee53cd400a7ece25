package com.sysalor.okcut.ad;

import com.sysalor.okcut.application.App;

/**
 * Shared result and action codes for the ad managers.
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
}
