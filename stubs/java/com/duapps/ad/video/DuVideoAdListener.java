// Stand-in for the Du ad SDK's com.duapps.ad.video.DuVideoAdListener: the events of a rewarded video.
package com.duapps.ad.video;

import com.duapps.ad.AdError;

public interface DuVideoAdListener {
    void onAdPlayable();

    void onAdError(AdError adError);

    void onAdStart();

    void onAdEnd(AdResult adResult);
}
