/*
 * Loads, caches, shows and wraps ads from the Facebook Audience Network SDK, keyed by the ad type
 * string in a DsAdBean. Load results go to an OnAdRequestListener: onSuccess with the SDK ad
 * object, or onNext on an error or an unusable result. loadBanner and loadNative write the
 * bannerAd and nativeAd fields as soon as loading starts, so getCache can return an ad that is
 * still loading. showInterstitialAd swaps the load listener for one reporting to an OnAdListener.
 * getAdView places a banner or a bound native layout into a new container view.
 */
package com.sysalor.okcut.ad;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalor.okcut.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import debug.log.Logger;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * facebook
 */

public class FacebookAdManager extends BaseAdManager {
    /**
     * Shared instance, created lazily by getInstance. The cache fields below live on it.
     */
    private static FacebookAdManager sManager;
    /**
     * Cache slots per type. bannerAd and nativeAd are also overwritten by each loadBanner and
     * loadNative call.
     */
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    private AdView bannerAd;

    /**
     * Private, so instances come only from getInstance.
     */
    private FacebookAdManager() {

    }

    public static FacebookAdManager getInstance() {
        if (sManager == null) {
            sManager = new FacebookAdManager();
        }
        return sManager;
    }

    @Override
    public void load(Context context, final DsAdBean adBean, final OnAdRequestListener requestListener) {
        // A null bean or a type matching no case gets no callback at all.
        if (adBean != null) {
            switch (adBean.getAdType()) {
                case "interstitial":
                    loadInterstitial(context, adBean, requestListener);
                    break;
                case "banner":
                    loadBanner(context, adBean, requestListener);
                    break;
                case "native":
                    loadNative(context, adBean, requestListener);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows an interstitial with whatever listener is already attached. Any other object is
     * ignored, and context is not used.
     */
    public void showAd(Context context, Object object) {
        if (object instanceof InterstitialAd) {
            ((InterstitialAd) object).show();
        }
    }

    @Override
    public void showInterstitialAd(Object object, final OnAdListener listener) {
        if (!(object instanceof InterstitialAd)) {
            return;
        }
        InterstitialAd ad = (InterstitialAd) object;
        // This replaces the listener set in loadInterstitial. From here on, dismissal reaches
        // listener.onClosed instead of the request listener's onClosed.
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
        // Called after the listener is set so the displayed callback reaches it.
        ad.show();
    }

    @Override
    public void showIncentiveAd(Object object, final OnAdListener listener) {

    }

    @Override
    public Object getAdView(Context context, Object object, DsAdBean adBean) {
        if (object == null || adBean == null) {
            return null;
        }
        // A new wrapper is inflated on each call, and its container is emptied before the ad goes
        // in.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_container, null);
        FrameLayout adContainer = view.findViewById(R.id.fl_ad_container);
        adContainer.removeAllViews();
        if (object instanceof AdView) {
            AdView bannerAdView = (AdView) object;
            // A view can have only one parent, so the banner is detached first. This clears every
            // child of the old parent.
            if (bannerAdView.getParent() != null) {
                ((ViewGroup) bannerAdView.getParent()).removeAllViews();
            }
            adContainer.addView(bannerAdView);
            return view;
        } else if (object instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) object;
            // Drops any earlier view binding, because each call inflates a new layout for the same
            // ad and registers it again.
            nativeAd.unregisterView();
            // Only RECTANGLE_HEIGHT_250 gets the media-only native-banner layout. Any other size,
            // including null, gets the full layout.
            if (adBean.getAdSize() == AdSize.RECTANGLE_HEIGHT_250) {
                setNativeBanner(context, nativeAd, adContainer);
            } else {
                setNativeView(context, nativeAd, adContainer);
            }
            return view;
        } else if (object instanceof InterstitialAd) {
            // An interstitial has no view, so it is returned as is for the caller to show.
            return object;
        }
        return null;
    }

    /**
     * facebook native view
     *
     * @param rootView 信息流的根布局
     */
    private void setNativeView(Context context, NativeAd nativeAd, FrameLayout rootView) {
        // Inflated against rootView so its layout params apply, but attached only by the explicit
        // addView.
        View adView = LayoutInflater.from(context).inflate(R.layout.ad_facebook_native, rootView, false);
        rootView.addView(adView);

        LinearLayout choicesContainer = adView.findViewById(R.id.facebook_ad_choices_container);
        // The AdChoices view is inserted at index 0, so it comes before anything else in its
        // container.
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        choicesContainer.addView(adChoicesView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.facebook_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.facebook_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.facebook_ad_media);
        TextView nativeAdBody = adView.findViewById(R.id.facebook_ad_body);
        TextView nativeAdSocialContext = adView.findViewById(R.id.facebook_ad_social);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // A null social context becomes an empty string.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext() == null ? "" : nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE, so the button keeps its space when there is no call to
        // action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Register the clickable views.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdSocialContext);
        // Binds the media and icon views to the ad. Only the listed views take clicks, so the icon
        // and the rest of the layout are not clickable.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    private void setNativeBanner(Context context, NativeAd nativeAd, FrameLayout rootView) {
        View adView = LayoutInflater.from(context).inflate(R.layout.ad_facebook_native_banner, rootView, false);
        // The container's padding is removed and its background set to white for this layout.
        rootView.setPadding(0,0,0,0);
        rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        rootView.addView(adView);

        LinearLayout choicesContainer = adView.findViewById(R.id.facebook_ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        choicesContainer.addView(adChoicesView, 0);

        MediaView nativeAdMedia = adView.findViewById(R.id.facebook_ad_media);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdMedia);
        // Only the media view is clickable in this layout.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, clickableViews);
    }

    private void loadInterstitial(Context context, DsAdBean adBean, final OnAdRequestListener requestListener) {
        // The bean's id is used as the placement id.
        final InterstitialAd interstitialAd = new InterstitialAd(context, adBean.getId());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Logger.print("facebook-InterstitialAd-AdError : " + error.getErrorMessage(), new Object[0]);
                if (requestListener != null) {
                    requestListener.onNext(adBean);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.print("facebook-InterstitialAd-onAdLoaded", new Object[0]);
                // Even after onAdLoaded, an ad that is not loaded or is already invalidated is
                // reported as onNext. Only a loaded, valid ad gives onSuccess.
                if (!interstitialAd.isAdLoaded()) {
                    if (requestListener != null) {
                        requestListener.onNext(adBean);
                    }
                } else {
                    if (interstitialAd.isAdInvalidated()) {
                        if (requestListener != null) {
                            requestListener.onNext(adBean);
                        }
                    } else {
                        if (requestListener != null) {
                            requestListener.onSuccess(interstitialAd, adBean);
                        }
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reaches the request listener only while this load listener is still attached,
                // that is until showInterstitialAd replaces it.
                if (requestListener != null) {
                    requestListener.onClosed();
                }
            }

        });
        // Asks the SDK to cache video content as part of the load.
        interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
    }

    private void loadBanner(Context context, final DsAdBean adBean, final OnAdRequestListener requestListener) {
        // The bean's AdSize width and height are converted into the SDK's own AdSize. The field is
        // set before loading, so the cache slot holds this banner from now on.
        bannerAd = new AdView(context, adBean.getId(), new com.facebook.ads.AdSize(adBean.getAdSize().getWidth(), adBean.getAdSize().getHeight()));
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Logger.print("facebook-banner-onError", new Object[0]);
                if (requestListener != null) {
                    requestListener.onNext(adBean);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.print("facebook-banner-onAdLoaded", new Object[0]);
                // A null ad counts as a failure.
                if (ad == null) {
                    if (requestListener != null) {
                        requestListener.onNext(adBean);
                    }
                } else {
                    // Success passes the banner that actually loaded, even if a later loadBanner
                    // call has already replaced the bannerAd field.
                    if (requestListener != null && ad instanceof AdView && adBean != null) {
                        requestListener.onSuccess((AdView) ad, adBean);
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        bannerAd.loadAd();
    }

    private void loadNative(Context context, DsAdBean adBean, final OnAdRequestListener requestListener) {
        // The field is overwritten before loading, so a later loadNative call replaces the ad this
        // callback compares against.
        nativeAd = new NativeAd(context, adBean.getId());
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Logger.print("facebook-native-onAdLoaded", new Object[0]);
                // If the field no longer points at the ad that loaded, because a newer loadNative
                // replaced it, this load is reported as onNext instead of success.
                if (nativeAd != ad) {
                    if (requestListener != null) {
                        requestListener.onNext(adBean);
                    }
                } else {
                    if (requestListener != null) {
                        requestListener.onSuccess(nativeAd, adBean);
                    }
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                Logger.print("facebook-native-onError", new Object[0]);
                if (requestListener != null) {
                    requestListener.onNext(adBean);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        // Asks the SDK to cache all media assets during the load.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    @Override
    public void storage(Object adObject, DsAdBean adBean) {
        // adBean must be non-null, and adObject must be the SDK class matching its type, or the
        // cast throws ClassCastException.
        switch (adBean.getAdType()) {
            case "interstitial":
                setInterstitialAd((InterstitialAd) adObject);
                break;
            case "native":
                setNativeAd((NativeAd) adObject);
                break;
            case "banner":
                setBannerAd((AdView) adObject);
                break;
            default:
                break;
        }
    }

    @Override
    public Object getCache(DsAdBean adBean) {
        // Stays null for an unknown type or an empty slot. For banner and native, it may be an ad
        // whose load has not finished.
        Object object = null;
        switch (adBean.getAdType()) {
            case "interstitial":
                object = getInterstitialAd();
                break;
            case "native":
                object = getNativeAd();
                break;
            case "banner":
                object = getBannerAd();
                break;
            default:
                break;
        }
        return object;
    }

    //------------------------getter-setter-start----------------------------------------------------------------------------------------------------------

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * 取得广告后将实例传回，存储在全局变量中
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public AdView getBannerAd() {
        // Returns the last banner created by loadBanner or set here, whether or not it has loaded.
        return bannerAd;
    }

    public void setBannerAd(AdView bannerAd) {
        this.bannerAd = bannerAd;
    }
    //------------------------getter-setter-end----------------------------------------------------------------------------------------------------------
}
