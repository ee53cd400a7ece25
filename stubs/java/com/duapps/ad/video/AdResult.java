// Stand-in for the Du ad SDK's com.duapps.ad.video.AdResult: how a rewarded video's view ended.
package com.duapps.ad.video;

public class AdResult {
    private final boolean successfulView;

    AdResult(boolean successfulView) {
        this.successfulView = successfulView;
    }

    public boolean isSuccessfulView() {
        return successfulView;
    }
}
