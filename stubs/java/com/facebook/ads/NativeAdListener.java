// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdListener: adds the media download.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
