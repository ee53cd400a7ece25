// Stand-in for the Du ad SDK's com.duapps.ad.InterstitialListener: the events of an interstitial.
package com.duapps.ad;

public interface InterstitialListener {
    void onAdReceive();

    void onAdFail(int errorCode);

    void onAdPresent();

    void onAdClicked();

    void onAdDismissed();
}
