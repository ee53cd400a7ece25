/*
 * No-op base for show-time callbacks; callers override what they need.
 * FacebookAdManager.showInterstitialAd reports onShow, onClicked and onClosed here.
 */
package com.sysalor.okcut.ad;

public class OnAdListener implements AbstractAdListener {

    @Override
    public void onSuccess(Object adObject, DsAdBean adBean) {

    }

    @Override
    public void onNext(DsAdBean adBean) {

    }

    public void onShow() {

    }

    public void onClicked() {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onRewarded() {

    }
}
