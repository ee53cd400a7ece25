// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds: start-up that needs nothing here.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
