/*
 * Callback set for ad events: success with the ad object and its DsAdBean, next with a bean,
 * rewarded, and closed.
 */
package com.sysalor.okcut.ad;

public interface AbstractAdListener {
    void onSuccess(Object view, DsAdBean adBean);
    void onNext(DsAdBean adBean);
    void onRewarded();
    void onClosed();
}
