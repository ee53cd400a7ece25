// Stand-in for Facebook Audience Network's com.facebook.ads.CacheFlag: what an interstitial caches while loading.
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
