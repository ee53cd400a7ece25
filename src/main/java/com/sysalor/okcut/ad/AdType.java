/*
 * Names the four ad formats as string constants. The SOURCE-retained AD_TYPE annotation lets lint
 * restrict annotated values to these four. The rewarded key suffix in AdPlacement is "rewarded",
 * not "rewardedvideo".
 */
package com.sysalor.okcut.ad;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdType {

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AD_TYPE_INTERSTITIAL,
            AD_TYPE_BANNER, AD_TYPE_NATIVE, AD_TYPE_REWARDEDVIDEO})
    public @interface AD_TYPE {
    }

    //interstitial
    public static final String AD_TYPE_INTERSTITIAL = "interstitial";

    //banner
    public static final String AD_TYPE_BANNER = "banner";

    //native
    public static final String AD_TYPE_NATIVE = "native";

    //rewardedvideo
    public static final String AD_TYPE_REWARDEDVIDEO = "rewardedvideo";
}
