// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.UnifiedNativeAd: a native ad with
// placeholder text, a plain coloured icon and a plain coloured main image. Clicks and the impression on
// its UnifiedNativeAdView go to the AdLoader's AdListener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {
    final AdListener adListener;
    private final NativeAd.Image icon;
    private final NativeAd.Image image;

    /**
     * Only this stub has a public constructor; the real UnifiedNativeAd is abstract and comes from
     * an AdLoader.
     */
    public UnifiedNativeAd(Context context, AdListener adListener) {
        this.adListener = adListener;
        icon = image(context, 96, 96, Color.rgb(52, 168, 83));
        image = image(context, 640, 334, Color.rgb(66, 133, 244));
    }

    private static NativeAd.Image image(Context context, int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };
    }

    /**
     * Fixed text here; the real ad returns what the server sent.
     */
    public String getHeadline() {
        return "Test Ad";
    }

    public String getBody() {
        return "Placeholder native ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(image);
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
