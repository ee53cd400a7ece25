// Stand-in for the Du ad SDK's com.duapps.ad.banner.BannerStyle: the banner's background style.
package com.duapps.ad.banner;

public enum BannerStyle {
    STYLE_BLUE
}
