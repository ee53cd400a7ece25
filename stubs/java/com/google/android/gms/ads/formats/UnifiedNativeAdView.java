// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.UnifiedNativeAdView: holds the asset
// views; setNativeAd reports the impression on the main looper and makes each asset view report a click.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View iconView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        OnClickListener click = v -> {
            ad.adListener.onAdClicked();
            ad.adListener.onAdOpened();
            ad.adListener.onAdLeftApplication();
        };
        for (View view : new View[]{iconView, headlineView, bodyView, callToActionView}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        // The impression is reported at once, whether the view is shown or not; the real SDK
        // records it once the ad is on screen.
        new Handler(Looper.getMainLooper()).post(ad.adListener::onAdImpression);
    }
}
