// Stand-in for the Du ad SDK's com.duapps.ad.DuAdListener: the events of a native ad.
package com.duapps.ad;

public interface DuAdListener {
    void onAdLoaded(DuNativeAd duNativeAd);

    void onError(DuNativeAd duNativeAd, AdError adError);

    void onClick(DuNativeAd duNativeAd);
}
