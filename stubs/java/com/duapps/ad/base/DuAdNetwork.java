// Stand-in for the Du ad SDK's com.duapps.ad.base.DuAdNetwork: start-up that needs nothing here.
package com.duapps.ad.base;

import android.content.Context;

public final class DuAdNetwork {
    private DuAdNetwork() {
    }

    public static void init(Context context, String config) {
    }

    public static void setLaunchChannel(String channel) {
    }
}
