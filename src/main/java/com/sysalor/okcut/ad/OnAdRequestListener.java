/*
 * No-op base for load results. Managers call onSuccess with the loaded ad, onNext on failure, and
 * onClosed when an ad closes.
 */
package com.sysalor.okcut.ad;

public class OnAdRequestListener implements AbstractAdListener {
    @Override
    public void onSuccess(Object object, DsAdBean adBean) {
    }

    @Override
    public void onNext(DsAdBean adBean) {
    }

    @Override
    public void onClosed() {
        //广告关闭时回调
    }

    @Override
    public void onRewarded() {
        //激励视频。是否给于奖励时回调
    }
}
