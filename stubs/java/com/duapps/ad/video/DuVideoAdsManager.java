// Stand-in for the Du ad SDK's com.duapps.ad.video.DuVideoAdsManager: one rewarded video per placement id.
package com.duapps.ad.video;

import android.content.Context;
import android.util.SparseArray;

public final class DuVideoAdsManager {
    private static final SparseArray<DuVideoAd> videoAds = new SparseArray<>();

    private DuVideoAdsManager() {
    }

    public static synchronized DuVideoAd getVideoAd(Context context, int pid) {
        DuVideoAd videoAd = videoAds.get(pid);
        if (videoAd == null) {
            videoAd = new DuVideoAd(pid);
            videoAds.put(pid, videoAd);
        }
        return videoAd;
    }
}
