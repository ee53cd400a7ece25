// Stand-in for the Du ad SDK's com.duapps.ad.video.DuVideoAdSDK: start-up that needs nothing here.
package com.duapps.ad.video;

import android.content.Context;

public final class DuVideoAdSDK {
    private DuVideoAdSDK() {
    }

    public static void init(Context context, String config) {
    }
}
