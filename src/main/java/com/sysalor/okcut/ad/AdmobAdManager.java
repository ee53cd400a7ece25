/*
 * Loads, caches and displays Google Mobile Ads of four kinds (native, interstitial, banner,
 * rewarded video) behind the BaseAdManager contract, through one shared instance. load picks a
 * loader by the DsAdBean's type string. Each loader reports through OnAdRequestListener: onSuccess
 * carries the loaded SDK object, onNext signals a failed request, and onClosed or onRewarded
 * follow later events. Callers keep loaded objects with storage and read them back with getCache,
 * which hold one slot per type. getAdView wraps banners and native ads in an inflated container,
 * while showInterstitialAd and showIncentiveAd swap in display-time listeners just before showing.
 */
package com.sysalor.okcut.ad;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sysalor.okcut.R;
import com.sysalor.okcut.util.AdUtil;
import com.sysalor.okcut.util.ListCheckUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import debug.log.Logger;

public class AdmobAdManager extends BaseAdManager {

    /**
     * Cache slots read and written through storage/getCache and the getters and setters below;
     * each holds at most one object, so storing again replaces the previous one.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private UnifiedNativeAd nativeAd;
    private AdView bannerAd;

    /**
     * Assigned by loadRewardedVideo as soon as loading starts, so getRewardedVideoAd can return an
     * object that has not finished loading.
     */
    private RewardedVideoAd rewardedAd;

    public static AdmobAdManager sManager;

    private AdmobAdManager() {
    }

    /**
     * Creates the manager on the first call and returns that same object on every later call; the
     * private constructor leaves this as the only way to obtain one.
     */
    public static AdmobAdManager getInstance() {
        if (null == sManager) {
            sManager = new AdmobAdManager();
        }
        return sManager;
    }


    /**
     * Dispatches on the bean's type string; a null bean or an unrecognised type returns without
     * calling the listener at all.
     */
    @Override
    public void load(Context context, DsAdBean ad, OnAdRequestListener listener) {
        if (ad == null) {
            return;
        }
        switch (ad.getAdType()) {
            case "native":
                loadNative(context, ad, listener);
                break;
            case "interstitial":
                loadInterstitial(context, ad, listener);
                break;
            case "banner":
                loadBanner(context, ad, listener);
                break;
            case "rewardedvideo":
                loadRewardedVideo(context, ad, listener);
                break;
        }
    }

    /**
     * Shows an interstitial or rewarded object passed back from the listener; any other object,
     * including null, is ignored.
     */
    @Override
    public void showAd(Context context, Object obj) {
        if (obj instanceof com.google.android.gms.ads.InterstitialAd) {
            com.google.android.gms.ads.InterstitialAd interstitialAd = (com.google.android.gms.ads.InterstitialAd) obj;
            interstitialAd.show();
        } else if (obj instanceof RewardedVideoAd) {
            RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) obj;
            // Only the rewarded path checks isLoaded first; the interstitial path calls show
            // directly.
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            }
        }
    }

    /**
     * Success is reported from the unified-native callback rather than from onAdLoaded, which only
     * logs; both a null native ad and a load failure become onNext.
     */
    private void loadNative(Context context, DsAdBean ad, OnAdRequestListener listener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, ad.getId());
        AdLoader adLoader;
        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            if (unifiedNativeAd == null) {
                if (listener != null) {
                    listener.onNext(ad);
                }
            } else {
                if (listener != null) {
                    listener.onSuccess(unifiedNativeAd, ad);
                }
            }
        });
        // The ad listener is attached to the same builder, so failures and closes of the native
        // request reach the caller's listener.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.print("admob-native-onAdFailedToLoad");
                if (listener != null) {
                    listener.onNext(ad);
                }
            }

            @Override
            public void onAdClosed() {
                Logger.print("admob-native-onAdClosed");
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                Logger.print("admob-native-onAdLoaded");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
            }
        }).build();
        String deviceId = AdUtil.md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Stores the new AdView in bannerAd before loading, replacing any cached banner even if this
     * request later fails.
     */
    private void loadBanner(Context context, DsAdBean ad, OnAdRequestListener listener) {
        AdView adView = new AdView(context);
        bannerAd = adView;
        bannerAd.setAdUnitId(ad.getId());
        bannerAd.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        bannerAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.log("admob-banner-onAdFailedToLoad");
                // 播放下一个资源
                if (listener != null) {
                    listener.onNext(ad);
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onAdLoaded() {
                Logger.log("admob-banner-onAdLoaded");
                // Clearing the listener after the first success means later events on this view,
                // such as onAdClosed, no longer reach the caller's listener.
                if (listener != null && adView != null) {
                    listener.onSuccess(adView, ad);
                    adView.setAdListener(null);
                }
            }

            @Override
            public void onAdOpened() {
            }

        });
        String deviceId = AdUtil.md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * The interstitial is kept only in a local variable; it reaches the cache only if the caller
     * passes it to storage after onSuccess.
     */
    private void loadInterstitial(Context context, DsAdBean ad, OnAdRequestListener listener) {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId(ad.getId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.log("admob-InterstitialAd-onAdFailedToLoad");
                // 播放下一个资源
                if (listener != null) {
                    listener.onNext(ad);
                }
            }

            @Override
            public void onAdLoaded() {
                Logger.log("admob-InterstitialAd-onAdLoaded");
                if (listener != null) {
                    // The listener set here stays on the interstitial until showInterstitialAd
                    // replaces it, so closing before that call is forwarded as onClosed.
                    listener.onSuccess(interstitialAd, ad);
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
        String deviceId = AdUtil.md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Fetches the SDK's rewarded-video object for this context, keeps it in rewardedAd, then
     * requests the bean's unit id.
     */
    private void loadRewardedVideo(Context context, DsAdBean ad, OnAdRequestListener listener) {
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        // The SDK holds one listener per rewarded object, so this load-time listener is replaced
        // once showIncentiveAd runs.
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Re-reads the field at callback time, so the reported object is whatever
                // rewardedAd holds when loading finishes.
                if (listener != null && rewardedAd != null && ad != null) {
                    listener.onSuccess(rewardedAd, ad);
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (listener != null) {
                    listener.onRewarded();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                if (listener != null) {
                    listener.onNext(ad);
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                //激励视频观看结束
            }
        });
        String deviceId = AdUtil.md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        rewardedAd.loadAd(ad.getId(), adRequest);
    }

    /**
     * Returns a view to place on screen for banners and native ads, the interstitial object itself
     * for interstitials, and null for null inputs, unknown objects or native ads without a usable
     * main image.
     */
    @Override
    public Object getAdView(Context context, Object adsObject, DsAdBean dsAdBean) {
        if (adsObject == null || dsAdBean == null) {
            return null;
        }

        // Each call inflates a fresh container and clears it, so no views from earlier calls carry
        // over.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ad_container, null);
        FrameLayout flAdContainer = rootView.findViewById(R.id.fl_ad_container);
        flAdContainer.removeAllViews();
        if (adsObject instanceof AdView) {
            AdView adView = (AdView) adsObject;
            // A view can have only one parent, so the banner is detached from any earlier
            // container before being added, otherwise addView would throw.
            ViewParent parent = adView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeAllViews();
            }
            flAdContainer.addView(adView);
            return rootView;
        } else if (adsObject instanceof UnifiedNativeAd) {
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) adsObject;
            // A bean whose size is RECTANGLE_HEIGHT_250 gets the image-only banner layout; any
            // other size gets the full native layout with icon, title, body and button.
            if (dsAdBean.getAdSize() == AdSize.RECTANGLE_HEIGHT_250) {
                setNativeBanner(context, unifiedNativeAd, flAdContainer);
            } else {
                setNativeView(context, unifiedNativeAd, flAdContainer);
            }
            // The layout helpers set the container tag to true only when the first image had a
            // drawable; false or a missing tag both lead to null, so no native ad is shown without
            // that picture.
            if (flAdContainer.getTag() instanceof Boolean && (boolean) flAdContainer.getTag()) {
                return rootView;
            } else {
                return null;
            }
        } else if (adsObject instanceof com.google.android.gms.ads.InterstitialAd) {
            return adsObject;
        }
        return null;
    }

    /**
     * Fills the full native layout and registers its parts with UnifiedNativeAdView so the SDK can
     * track clicks and impressions on them.
     */
    private void setNativeView(Context context, UnifiedNativeAd unifiedNativeAd, FrameLayout flAdContainer) {
        if (unifiedNativeAd == null) {
            return;
        }
        // Get the ad view.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                .inflate(R.layout.ad_admob_native, flAdContainer, false);

        // Padding is reset and a white background set so the native layout fills the container
        // edge to edge.
        flAdContainer.setPadding(0, 0, 0, 0);
        flAdContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        flAdContainer.addView(adView);


        AppCompatImageView ivIcon = adView.findViewById(R.id.iv_icon);
        AppCompatTextView tvTitle = adView.findViewById(R.id.tv_title);
        AppCompatTextView tvContent = adView.findViewById(R.id.tv_content);
        AppCompatImageView ivPicture = adView.findViewById(R.id.iv_media);
        AppCompatButton btn = adView.findViewById(R.id.btn);

        adView.setIconView(ivIcon);
        adView.setHeadlineView(tvTitle);
        adView.setBodyView(tvContent);
        adView.setCallToActionView(btn);

        // Only the first image is used; an empty list, a null entry or a missing drawable each
        // mark the container false, which makes getAdView return null.
        if (ListCheckUtils.isNotEmpty(unifiedNativeAd.getImages()) && unifiedNativeAd.getImages().get(0) != null && unifiedNativeAd.getImages().get(0).getDrawable() != null) {
            ivPicture.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
            flAdContainer.setTag(true);
        } else {
            flAdContainer.setTag(false);
        }
        // A missing icon hides the icon view with INVISIBLE, which keeps its space so the text
        // does not shift.
        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
            adView.getIconView().setVisibility(View.VISIBLE);
            ((AppCompatImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
        } else {
            adView.getIconView().setVisibility(View.INVISIBLE);
        }
        ((AppCompatTextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((AppCompatTextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());


        // With no call-to-action text the button is removed from the layout with GONE rather than
        // left blank.
        if (TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }
        // Binding the native ad comes last, after every asset view has been registered and filled.
        adView.setNativeAd(unifiedNativeAd);
    }


    /**
     * Builds the image-only variant, where the single picture doubles as the call-to-action view,
     * so tapping anywhere on it counts as the ad click.
     */
    private void setNativeBanner(Context context, UnifiedNativeAd unifiedNativeAd, FrameLayout flAdContainer) {
        if (unifiedNativeAd == null) {
            return;
        }
        // Get the ad view.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                .inflate(R.layout.ad_admob_native_banner, flAdContainer, false);

        flAdContainer.setPadding(0, 0, 0, 0);
        flAdContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        flAdContainer.addView(adView);


        AppCompatImageView ivBanner = adView.findViewById(R.id.iv_banner);

        if (ListCheckUtils.isNotEmpty(unifiedNativeAd.getImages()) && unifiedNativeAd.getImages().get(0) != null && unifiedNativeAd.getImages().get(0).getDrawable() != null) {
            ivBanner.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
            flAdContainer.setTag(true);
        } else {
            flAdContainer.setTag(false);
        }
        adView.setCallToActionView(ivBanner);
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * The cache object must match the bean's type (for example an AdView for "banner"), otherwise
     * the cast throws; unknown types store nothing.
     */
    @Override
    public void storage(Object cache, DsAdBean ad) {
        switch (ad.getAdType()) {
            case "native":
                setNativeAd((UnifiedNativeAd) cache);
                break;
            case "interstitial":
                setInterstitialAd((com.google.android.gms.ads.InterstitialAd) cache);
                break;
            case "banner":
                setBannerAd((AdView) cache);
                break;
            case "rewardedvideo":
                setRewardedVideoAd((RewardedVideoAd) cache);
                break;
        }
    }

    /**
     * Returns null for an unknown type or an empty slot, and the stored object otherwise.
     */
    @Override
    public Object getCache(DsAdBean ad) {
        Object cache = null;
        switch (ad.getAdType()) {
            case "native":
                cache = getNativeAd();
                break;
            case "interstitial":
                cache = getInterstitialAd();
                break;
            case "banner":
                cache = getBannerAd();
                break;
            case "rewardedvideo":
                cache = getRewardedVideoAd();
                break;
        }
        return cache;
    }


    public com.google.android.gms.ads.InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(com.google.android.gms.ads.InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public AdView getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(AdView bannerAd) {
        this.bannerAd = bannerAd;
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return rewardedAd;
    }

    public void setRewardedVideoAd(RewardedVideoAd rewardedVideoAd) {
        this.rewardedAd = rewardedVideoAd;
    }

    /**
     * Replaces the load-time listener with one that forwards close, click and impression to the
     * display listener, then shows; any non-interstitial object is ignored.
     */
    @Override
    public void showInterstitialAd(Object adsObject, OnAdListener listener) {
        if (!(adsObject instanceof com.google.android.gms.ads.InterstitialAd)) {
            return;
        }
        com.google.android.gms.ads.InterstitialAd interstitialAd = (com.google.android.gms.ads.InterstitialAd) adsObject;
        // Setting the listener before show matters, since the impression that triggers onShow
        // happens while the ad is being shown.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onAdImpression() {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        interstitialAd.show();
    }

    /**
     * Mirrors showInterstitialAd for rewarded video: onShow fires when the video opens, and
     * onRewarded and onClosed follow; load failures reported here are ignored.
     */
    @Override
    public void showIncentiveAd(Object adsObject, OnAdListener listener) {
        if (!(adsObject instanceof RewardedVideoAd)) {
            return;
        }
        RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) adsObject;
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (listener != null) {
                    listener.onRewarded();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        // show is called without an isLoaded check, unlike showAd.
        rewardedVideoAd.show();
    }
}
