// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdBase: a native ad with placeholder
// text, loaded without a network (onAdLoaded and onMediaDownloaded on the main looper; an empty
// placement id gets no fill). Registered views report clicks until unregisterView.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    NativeAdListener adListener;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignores the cache flag and fetches nothing: any non-empty placement id loads with its media
     * at once, unlike the real SDK's network request.
     */
    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        handler.post(() -> {
            if (adListener == null) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                adListener.onError(this, AdError.NO_FILL);
                return;
            }
            adListener.onAdLoaded(this);
            adListener.onMediaDownloaded(this);
        });
    }

    public String getAdvertiserName() {
        return "Test Ad";
    }

    public String getAdBodyText() {
        return "Placeholder native ad";
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    void register(List<View> clickableViews) {
        unregisterView();
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked(this);
                }
            });
            registeredViews.add(view);
        }
        // Logs the impression when views are registered, not when the ad is seen on screen as in
        // the real SDK.
        handler.post(() -> {
            if (adListener != null) {
                adListener.onLoggingImpression(this);
            }
        });
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        registeredViews.clear();
    }

    public enum MediaCacheFlag {
        ALL
    }
}
