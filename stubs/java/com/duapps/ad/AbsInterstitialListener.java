// Stand-in for the Du ad SDK's com.duapps.ad.AbsInterstitialListener: an InterstitialListener with empty events.
package com.duapps.ad;

public abstract class AbsInterstitialListener implements InterstitialListener {
    @Override
    public void onAdReceive() {
    }

    @Override
    public void onAdFail(int errorCode) {
    }

    @Override
    public void onAdPresent() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismissed() {
    }
}
