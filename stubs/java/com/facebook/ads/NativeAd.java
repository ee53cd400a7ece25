// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd: registerViewForInteraction puts the
// plain coloured cover and icon into the given views and makes the listed views report clicks.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        mediaView.show(640, 334, Color.rgb(66, 103, 178));
        register(clickableViews);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        adIconView.show(96, 96, Color.rgb(24, 119, 242));
        registerViewForInteraction(view, mediaView, clickableViews);
    }
}
