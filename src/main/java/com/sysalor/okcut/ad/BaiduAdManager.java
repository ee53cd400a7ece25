/*
 * Wraps the com.duapps.ad SDK behind the BaseAdManager calls. load picks a loader by the bean's
 * type string; each loader builds an SDK ad, attaches a listener that answers onSuccess with the
 * ad or onNext so the caller can move to the next bean, and starts the request. storage and
 * getCache keep and return one ad per type in fields that the native, banner and rewarded loaders
 * also overwrite. getAdView turns banner and native ads into an inflated container view, and the
 * show methods swap in a display listener before showing. A single shared instance from
 * getInstance holds these fields and the isAdEnd flag.
 */
package com.sysalor.okcut.ad;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.duapps.ad.AbsInterstitialListener;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.InterstitialListener;
import com.duapps.ad.banner.BannerAdView;
import com.duapps.ad.banner.BannerCloseStyle;
import com.duapps.ad.banner.BannerListener;
import com.duapps.ad.banner.BannerStyle;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdsManager;
import com.sysalor.okcut.R;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.glide.GlideAccess;

import debug.log.Logger;

public class BaiduAdManager extends BaseAdManager {

    /**
     * Latest ad of each type, read back by getCache; storage sets all four, and loadRewardedVideo,
     * loadNative and loadBanner also write their field when they start, while loadInterstitial
     * keeps its ad in a local.
     */
    private DuVideoAd rewardedAd;
    private com.duapps.ad.InterstitialAd interstitialAd;
    private DuNativeAd nativeAd;
    private BannerAdView bannerAd;

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the
     * cached ads and the isAdEnd flag.
     */
    public static BaiduAdManager sManager;

    /**
     * Set false when a rewarded load starts and true once its playback ends; while true, the load
     * listener stops reporting onSuccess for that load.
     */
    private boolean isAdEnd = false;

    private BaiduAdManager() {
    }

    public static BaiduAdManager getInstance() {
        if (sManager == null) {
            sManager = new BaiduAdManager();
        }
        return sManager;
    }

    /**
     * A null bean or a type other than the four strings below does nothing, and the listener is
     * never called, so the caller gets neither onSuccess nor onNext.
     */
    public void load(Context context, final DsAdBean adBean, final OnAdRequestListener requestListener) {
        if (adBean != null) {
            switch (adBean.getAdType()) {
                case "rewardedvideo":
                    loadRewardedVideo(context, adBean, requestListener);
                    break;
                case "interstitial":
                    loadInterstitial(context, adBean, requestListener);
                    break;
                case "banner":
                    loadBanner(context, adBean, requestListener);
                    break;
                case "native":
                    loadNative(context, adBean, requestListener);
                    break;
            }
        }
    }

    /**
     * Shows an interstitial at once; a video ad plays only if the SDK reports it playable,
     * otherwise the call returns with no feedback; any other object is ignored.
     */
    public void showAd(Context context, Object adView) {
        if (adView instanceof com.duapps.ad.InterstitialAd) {
            ((com.duapps.ad.InterstitialAd) adView).show();
        } else if (adView instanceof DuVideoAd) {
            DuVideoAd duVideoAd = (DuVideoAd) adView;
            if (duVideoAd.isAdPlayable()) {
                duVideoAd.playAd(context);
            }
        }
    }


    /**
     * Any exception while building or starting the request, such as a NumberFormatException from
     * an id like "abc", is reported as onNext, the same as an SDK load error.
     */
    private void loadNative(final Context context, final DsAdBean adBean, final OnAdRequestListener requestListener) {
        try {
            // The created ad replaces the cached native field before it has loaded, so getCache
            // may return an ad still loading.
            nativeAd = new DuNativeAd(context, Integer.parseInt(adBean.getId()), 1);
            if (nativeAd != null) {
                nativeAd.setMobulaAdListener(new DuAdListener() {
                    @Override
                    public void onAdLoaded(DuNativeAd duNativeAd) {
                        if (requestListener != null) {
                            // Passes the ad the SDK hands back rather than the field, so a later
                            // loadNative overwriting nativeAd does not change what this request
                            // reports.
                            requestListener.onSuccess(duNativeAd, adBean);
                        }
                    }

                    @Override
                    public void onError(DuNativeAd duNativeAd, AdError adError) {
                        if (requestListener != null) {
                            requestListener.onNext(adBean);
                        }
                    }

                    @Override
                    public void onClick(DuNativeAd duNativeAd) {

                    }
                });
                nativeAd.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (requestListener != null) {
                requestListener.onNext(adBean);
            }
        }
    }

    /**
     * Banner results flow through the same onSuccess/onNext pair; the banner is created with its
     * listener, styled, then loaded, and an exception at any step becomes onNext.
     */
    private void loadBanner(final Context context, final DsAdBean adBean, final OnAdRequestListener requestListener) {
        try {
            // onAdLoaded hands back the banner this call made, even when a later loadBanner has
            // already replaced the field.
            final BannerAdView[] loaded = new BannerAdView[1];
            bannerAd = loaded[0] = new BannerAdView(context, Integer.parseInt(adBean.getId()), 1, new BannerListener() {
                @Override
                public void onAdLoaded() {
                    if (requestListener != null) {
                        requestListener.onSuccess(loaded[0], adBean);
                    }
                }

                @Override
                public void onError(String error) {
                    if (requestListener != null) {
                        requestListener.onNext(adBean);
                    }
                }
            });
            // Style settings are applied before load so the banner is configured when its content
            // arrives.
            bannerAd.setBgStyle(BannerStyle.STYLE_BLUE);
            bannerAd.setCloseStyle(BannerCloseStyle.STYLE_BOTTOM);
            bannerAd.setGravity(14);
            bannerAd.load();
        } catch (Exception e) {
            e.printStackTrace();
            if (requestListener != null) {
                requestListener.onNext(adBean);
            }
        }
    }

    /**
     * The local ad shadows the interstitialAd field, so the field is left untouched here and only
     * storage fills it.
     */
    private void loadInterstitial(final Context context, final DsAdBean adBean, final OnAdRequestListener requestListener) {
        try {
            final com.duapps.ad.InterstitialAd interstitialAd = new com.duapps.ad.InterstitialAd(context, Integer.parseInt(adBean.getId()), com.duapps.ad.InterstitialAd.Type.SCREEN);
            interstitialAd.setInterstitialListener(new AbsInterstitialListener() {
                @Override
                public void onAdReceive() {
                    if (interstitialAd == null) {
                        if (requestListener != null) {
                            requestListener.onNext(adBean);
                        }
                        return;
                    }
                    if (requestListener != null && interstitialAd != null && adBean != null) {
                        requestListener.onSuccess(interstitialAd, adBean);
                    }

                }

                @Override
                public void onAdFail(int i) {
                    if (requestListener != null) {
                        requestListener.onNext(adBean);
                    }
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdDismissed() {
                    // While this load listener is still attached, a dismissal is reported as
                    // onClosed on the request listener; showInterstitialAd sets a different
                    // listener before showing.
                    if (requestListener != null) {
                        requestListener.onClosed();
                    }
                }
            });
            interstitialAd.load();
        } catch (Exception e) {
            e.printStackTrace();
            if (requestListener != null) {
                requestListener.onNext(adBean);
            }
        }
    }

    /**
     * The ad comes from DuVideoAdsManager.getVideoAd and is stored in the field at once; a failed
     * parse or lookup is reported as onNext.
     */
    private void loadRewardedVideo(final Context context, final DsAdBean adBean, final OnAdRequestListener requestListener) {
        try {
            // Reset for each new request so an earlier finished playback does not block this
            // load's onSuccess.
            isAdEnd = false;
            rewardedAd = DuVideoAdsManager.getVideoAd(context, Integer.parseInt(adBean.getId()));
            rewardedAd.setListener(new DuVideoAdListener() {
                @Override
                public void onAdPlayable() {
                    Logger.log("BaiduAdManager ----> onAdPlayable");
                    // Reports the current field value, which a later loadRewardedVideo or
                    // setRewardedVideoAd may already have replaced.
                    if (requestListener != null && rewardedAd != null && adBean != null) {
                        if (!isAdEnd) {
                            requestListener.onSuccess(rewardedAd, adBean);
                        }
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    if (requestListener != null) {
                        requestListener.onNext(adBean);
                    }
                }

                @Override
                public void onAdStart() {

                }

                @Override
                public void onAdEnd(AdResult adResult) {
                    // Marks the end before the reward check, so further onAdPlayable calls on this
                    // listener no longer reach onSuccess even when the view was not successful.
                    isAdEnd = true;
                    // onRewarded is sent only when the SDK reports a successful view; a skipped or
                    // failed playback just ends with no callback.
                    if (requestListener != null && adResult.isSuccessfulView()) {
                        requestListener.onRewarded();
                    }
                }
            });
            rewardedAd.load();
        } catch (Exception e) {
            e.printStackTrace();
            if (requestListener != null) {
                requestListener.onNext(adBean);
            }
        }
    }

    /**
     * Returns a fresh container view for banner and native ads, the interstitial object itself,
     * and null for rewarded video, unknown objects or any null argument.
     */
    public Object getAdView(Context context, Object adObject, DsAdBean adBean) {
        if (adObject == null || adBean == null) {
            return null;
        }
        // Inflated without a parent, so the caller must add the returned view to a layout itself.
        final View adView = LayoutInflater.from(context).inflate(R.layout.ad_container, null);
        final FrameLayout frameLayout = adView.findViewById(R.id.fl_ad_container);
        frameLayout.removeAllViews();
        if (adObject instanceof BannerAdView) {
            BannerAdView bannerAdView = (BannerAdView) adObject;
            // A view can have only one parent, so a banner shown before is detached first;
            // removeAllViews clears every child of that old parent, not just the banner.
            final ViewGroup parent = (ViewGroup) bannerAdView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            frameLayout.addView(bannerAdView);
            return adView;
        } else if (adObject instanceof DuNativeAd) {
            DuNativeAd duNativeAd = (DuNativeAd) adObject;
            // Clears any earlier registration before setNativeView registers the ad again on the
            // new button.
            duNativeAd.unregisterView();
            setNativeView(context, duNativeAd, frameLayout);
            return adView;
        } else if (adObject instanceof com.duapps.ad.InterstitialAd) {
            // Interstitials have no inline view, so the ad itself goes back for the caller to
            // show.
            return adObject;
        } else {
            return null;
        }
    }

    /**
     * Chooses the field by the bean's type and casts the object to match; an object of another
     * type throws ClassCastException, a null bean throws NullPointerException, and an unknown type
     * stores nothing.
     */
    public void storage(Object adObject, DsAdBean adBean) {
        switch (adBean.getAdType()) {
            case "banner":
                setBannerAd((BannerAdView) adObject);
                break;
            case "native":
                setNativeAd((DuNativeAd) adObject);
                break;
            case "interstitial":
                setInterstitialAd((com.duapps.ad.InterstitialAd) adObject);
                break;
            case "rewardedvideo":
                setRewardedVideoAd((DuVideoAd) adObject);
                break;

        }
    }

    /**
     * Returns whatever the type's field last held, from storage or a loader, or null for an
     * unknown type; nothing is cleared after it is read.
     */
    public Object getCache(DsAdBean adBean) {
        Object adObject = null;
        switch (adBean.getAdType()) {
            case "banner":
                adObject = getBannerAd();
                break;
            case "native":
                adObject = getNativeAd();
                break;
            case "interstitial":
                adObject = (getInterstitialAd());
                break;
            case "rewardedvideo":
                adObject = (getRewardedVideoAd());
                break;

        }
        return adObject;
    }

    public com.duapps.ad.InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(com.duapps.ad.InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public DuNativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(DuNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public BannerAdView getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(BannerAdView bannerAd) {
        this.bannerAd = bannerAd;
    }

    public DuVideoAd getRewardedVideoAd() {
        return rewardedAd;
    }

    public void setRewardedVideoAd(DuVideoAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }


    private void setNativeView(Context context, DuNativeAd nativeAd, FrameLayout frameLayout) {
        // Inflated with attachToRoot false so the container's layout params apply, then added by
        // hand.
        final View adView = LayoutInflater.from(context)
                .inflate(R.layout.ad_baidu_native, frameLayout, false);
        frameLayout.addView(adView);
        final AppCompatImageView iconView = adView.findViewById(R.id.ad_icon);
        final AppCompatTextView titleView = adView.findViewById(R.id.ad_title);
        final AppCompatImageView imageView = adView.findViewById(R.id.ad_image);
        final RatingBar ratingBar = adView.findViewById(R.id.ad_rating);
        final AppCompatTextView bodyView = adView.findViewById(R.id.ad_body);
        final Button button = adView.findViewById(R.id.native_ad_call_to_action);
        // Icon and main image load through Glide with a placeholder shown until the URLs resolve.
        GlideAccess
                .with(context)
                .load(nativeAd.getIconUrl())
                .placeholder(R.drawable.ic_placeholder)
                .into(iconView);
        GlideAccess
                .with(context)
                .load(nativeAd.getImageUrl())
                .placeholder(R.drawable.ic_placeholder)
                .into(imageView);
        titleView.setText(nativeAd.getTitle());
        bodyView.setText(nativeAd.getShortDesc());
        ratingBar.setRating(nativeAd.getRatings());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call-to-action text.
        button.setVisibility(TextUtils.isEmpty(nativeAd.getCallToAction()) ? View.INVISIBLE : View.VISIBLE);
        button.setText(nativeAd.getCallToAction());
        // Only the call-to-action button is registered with the ad, not the whole card.
        nativeAd.registerViewForInteraction(button);
    }

    /**
     * Objects that are not interstitials are ignored; otherwise the listener is swapped so
     * present, click and dismiss reach the OnAdListener before show is called.
     */
    public void showInterstitialAd(Object adObject, final OnAdListener listener) {
        if (!(adObject instanceof com.duapps.ad.InterstitialAd)) {
            return;
        }
        com.duapps.ad.InterstitialAd interstitialAd = (com.duapps.ad.InterstitialAd) adObject;
        interstitialAd.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onAdReceive() {

            }

            @Override
            public void onAdFail(int i) {

            }

            @Override
            public void onAdPresent() {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
        interstitialAd.show();
    }

    /**
     * Returns silently if the object is not a video ad or is not playable yet, so the listener
     * gets no callback in either case.
     */
    public void showIncentiveAd(Object adObject, final OnAdListener listener) {
        if (!(adObject instanceof DuVideoAd)) {
            return;
        }
        DuVideoAd duVideoAd = (DuVideoAd) adObject;
        if (!duVideoAd.isAdPlayable()) {
            return;
        }
        duVideoAd.setListener(new DuVideoAdListener() {
            @Override
            public void onAdPlayable() {
            }

            @Override
            public void onAdError(AdError adError) {
            }

            @Override
            public void onAdStart() {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onAdEnd(AdResult adResult) {
                // Both onRewarded and onClosed fire only after a successful view; other endings
                // reach neither.
                if (listener != null && adResult.isSuccessfulView()) {
                    listener.onRewarded();
                    listener.onClosed();
                }

            }
        });
        // Plays with the application context from App rather than an activity context.
        duVideoAd.playAd(App.getInstance());
    }
}
