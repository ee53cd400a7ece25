// Stand-in for the Du ad SDK's com.duapps.ad.banner.BannerListener: the events of a banner.
package com.duapps.ad.banner;

public interface BannerListener {
    void onAdLoaded();

    void onError(String error);
}
