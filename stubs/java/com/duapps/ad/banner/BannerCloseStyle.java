// Stand-in for the Du ad SDK's com.duapps.ad.banner.BannerCloseStyle: where the banner's close button sits.
package com.duapps.ad.banner;

public enum BannerCloseStyle {
    STYLE_BOTTOM
}
