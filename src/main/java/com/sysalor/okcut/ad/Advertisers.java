/*
 * Defines the advertiser name strings used to tell ad sources apart, with a source-only annotation
 * type named after them.
 */
package com.sysalor.okcut.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Advertisers {
    /**
     * 自定义广告
     */
    public static final String ADVERTISERS_CUSTOM = "custom";

    public static final String ADVERTISERS_ADMOB = "admob";

    public static final String ADVERTISERS_BATMOBI = "batmobi";

    public static final String ADVERTISERS_BAIDU = "baidu";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ADVERTISERS {
    }


    /**
     * 自定义广告
     */
    public static final String ADVERTISERS_DETAIL_CUSTOM = "custom";
    /**
     * The detail constants repeat the values above, so comparing "facebook" against either
     * Facebook constant matches.
     */
    public static final String ADVERTISERS_DETAIL_ADMOB = "admob";
    public static final String ADVERTISERS_DETAIL_BATMOBI = "batmobi";
    public static final String ADVERTISERS_DETAIL_BAIDU = "baidu";
    /**
     * Both Facebook constants hold the same string.
     */
    public static final String ADVERTISERS_DETIAL_FACEBOOK="facebook";
    public static final String ADVERTISERS_FACEBOOK="facebook";
}
