/*
 * Loads, caches, wraps and releases ads that the app serves itself. Each ad is keyed by the ad
 * type string in a DsAdBean: interstitial, banner or native. load dispatches on that type, and the
 * banner and native loaders build a BannerAd or NativeAd and report to the OnAdRequestListener,
 * with onSuccess when the ad loads and onNext when it fails. A caller can then keep the result
 * with storage, read it back with getCache using a bean of the same type, and turn it into a view
 * with getAdView. destroy detaches and drops the cached banner and native ad.
 */
package com.sysalor.okcut.ad;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysalor.okcut.R;
import com.sysalor.okcut.glide.GlideAccess;

/**
 * 自定义广告管理
 */

public class CustomAdManager extends BaseAdManager {
    /**
     * Shared instance, created lazily by getInstance. The cached ads below live on it, so every
     * caller of getInstance sees the same cache.
     */
    private static CustomAdManager sManager;
    /**
     * One cache slot per ad type, written by storage or the setters and read by getCache. Storing
     * again replaces the ad held before.
     */
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    private BannerAd bannerAd;

    /**
     * Private, so instances come only from getInstance.
     */
    private CustomAdManager() {

    }

    public static CustomAdManager getInstance() {
        if (sManager == null) {
            sManager = new CustomAdManager();
        }
        return sManager;
    }

    @Override
    public void load(Context context, final DsAdBean adBean, final OnAdRequestListener requestListener) {
        // A null bean is ignored with no callback. A type matching no case also reaches no loader,
        // so the listener never hears back in either case.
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

    @Override
    public void showInterstitialAd(Object object, final OnAdListener listener) {
        if (!(object instanceof InterstitialAd)) {
            return;
        }
        InterstitialAd ad = (InterstitialAd) object;
    }

    @Override
    public void showIncentiveAd(Object object, final OnAdListener listener) {

    }

    /**
     * Returns the wrapper view, holding the banner or the inflated native item, as the other
     * networks' managers do: a caller adds it to its own container. An interstitial is returned
     * as the ad object itself. Null input or any other type gives null.
     */
    @Override
    public Object getAdView(Context context, Object object, DsAdBean adBean) {
        if (object == null || adBean == null) {
            return null;
        }
        // Each call inflates a new wrapper, so the returned view is never shared between calls.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_container, null);
        FrameLayout adContainer = view.findViewById(R.id.fl_ad_container);
        // Empties the container of anything the layout puts inside it before the ad is added.
        adContainer.removeAllViews();
        if (object instanceof BannerAd) {
            BannerAd bannerAdView = (BannerAd) object;
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the banner is detached first. This empties the whole old parent, not just the
            // banner.
            if (bannerAdView.getParent() != null) {
                ((ViewGroup) bannerAdView.getParent()).removeAllViews();
            }
            adContainer.addView(bannerAdView);
            return view;
        } else if (object instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) object;
            // Inflated against the container so its layout params apply, but attached only by the
            // explicit addView below.
            View nativeView = LayoutInflater.from(context).inflate(R.layout.ad_custom_native,
                    adContainer,
                    false);
            adContainer.addView(nativeView);
            AppCompatImageView imageView = nativeView.findViewById(R.id.iv_image);
            // The URL comes from the bean and is copied by NativeAd.load. registerView then makes
            // taps on the image report a click and open the bean's link.
            GlideAccess.with(context).load(nativeAd.getImageUrl()).into(imageView);
            nativeAd.registerView(imageView);
            return view;
        } else if (object instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) object;
            return interstitialAd;
        }
        return null;
    }

    private void loadInterstitial(Context context, DsAdBean adBean, final OnAdRequestListener requestListener) {
    }

    private void loadBanner(Context context, final DsAdBean adBean, final OnAdRequestListener requestListener) {
        // The size passed here is fixed at AdSize.BANNER_320_50 rather than taken from
        // adBean.getAdSize().
        final BannerAd adView = new BannerAd(context, adBean, AdSize.BANNER_320_50);
        adView.setAdListener(new OnCustomAdListener() {
            @Override
            public void onAdvLoaded(Object o) {
                // A null loaded object counts as a failure and is reported as onNext.
                if (o == null) {
                    if (requestListener != null) {
                        requestListener.onNext(adBean);
                    }
                } else {
                    // Success hands over the banner view itself rather than the callback argument,
                    // so storage and getAdView later receive a BannerAd.
                    if (requestListener != null && adView != null && adBean != null) {
                        requestListener.onSuccess(adView, adBean);
                    }
                }
            }

            @Override
            public void onAdvError(String errorMessage) {
                if (requestListener != null) {
                    requestListener.onNext(adBean);
                }
            }

            @Override
            public void onAdvOpened() {

            }

            @Override
            public void onAdvClosed() {
                // Closing is forwarded so the caller's onClosed runs.
                if (requestListener != null) {
                    requestListener.onClosed();
                }
            }

            @Override
            public void onAdvClicked() {

            }
        });
        // Loading starts only after the listener is set, so no callback is lost.
        adView.loadAd();
    }

    private void loadNative(Context context, DsAdBean adBean, final OnAdRequestListener requestListener) {
        // NativeAd.load fails with onAdvError when the bean is null or lacks an image or link,
        // which becomes onNext here.
        final NativeAd nativeAd = new NativeAd(context, adBean);
        nativeAd.setAdListener(new OnCustomAdListener() {
            @Override
            public void onAdvLoaded(Object o) {
                // o is the NativeAd itself, because NativeAd.load passes this.
                if (requestListener != null) {
                    requestListener.onSuccess(o, adBean);
                }
            }

            @Override
            public void onAdvError(String errorMessage) {
                if (requestListener != null) {
                    requestListener.onNext(adBean);
                }
            }

            @Override
            public void onAdvOpened() {

            }

            @Override
            public void onAdvClosed() {

            }

            @Override
            public void onAdvClicked() {

            }
        });
        // NativeAd.load calls the listener before it returns, so onSuccess or onNext has already
        // run by the time loadNative returns.
        nativeAd.load();
    }

    @Override
    public void storage(Object adObject, DsAdBean adBean) {
        // adBean must be non-null, and adObject must be the class matching its type, or the cast
        // throws ClassCastException. Unknown types store nothing.
        switch (adBean.getAdType()) {
            case "interstitial":
                setInterstitialAd((InterstitialAd) adObject);
                break;
            case "native":
                setNativeAd((NativeAd) adObject);
                break;
            case "banner":
                setBannerAd((BannerAd) adObject);
                break;
            default:
                break;
        }
    }

    @Override
    public Object getCache(DsAdBean adBean) {
        // Stays null for an unknown type or an empty slot.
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

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    //取得广告后将实例传回，存储在全局变量中
    public void setInterstitialAd(InterstitialAd ad) {
        this.interstitialAd = ad;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public BannerAd getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void destroy() {
        if (bannerAd != null) {
            // The banner is detached from its parent view and its listener set to null before the
            // field is dropped.
            ViewGroup parent = (ViewGroup) bannerAd.getParent();
            if (parent != null) {
                parent.removeView(bannerAd);
            }
            bannerAd.setAdListener(null);
            bannerAd = null;
        }
        if (nativeAd != null) {
            // With its listener cleared, a later load on this NativeAd returns at once without a
            // callback, since load checks for a listener first.
            nativeAd.setAdListener(null);
            nativeAd = null;
        }
    }

}
