/*
 * Keeps per-placement lists of ad candidates and sends each ad action to the per-network manager
 * named by a bean's advertiser string. setConfigs turns a downloaded ad list into DsAdBean lists
 * in configs, and getAdList copies one of them out. load walks such a list as a waterfall: it
 * tries the head bean with its network, drops it on onNext and recurses on the rest, until one
 * reports onSuccess or nothing is left. init must supply a Context before load does anything.
 * isNoAd() from the base class short-circuits load, showAd, getAdView, storage, getCache and
 * setConfigs.
 */
package com.sysalor.okcut.ad;

import android.content.Context;
import android.text.TextUtils;

import com.sysalor.okcut.util.ListUtils;
import com.sysalor.okcut.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告管理
 */

public class AdManager extends BaseAdManager {

    /**
     * Lazily created single instance. Every caller of getInstance gets the same object, so ctx and
     * configs are shared by all of them.
     */
    private static AdManager sAdManager;
    /**
     * Context passed to each network manager's load, showAd and getAdView. It stays null until
     * init runs, and load returns at once while it is null.
     */
    private Context ctx;
    /**
     * Maps a placement key to an ordered candidate list. setConfigs fills it and getAdList reads
     * it; list order is the order in which load tries the networks.
     */
    private Map<String, List<DsAdBean>> configs = new HashMap<>();

    /**
     * Private, so instances come only from getInstance.
     */
    private AdManager() {
    }

    public static AdManager getInstance() {
        // Check-then-create with no locking: the first call that sees null builds the instance,
        // and later calls reuse it.
        if (sAdManager == null) {
            sAdManager = new AdManager();
        }
        return sAdManager;
    }

    /**
     * Must run before load, because load bails out while ctx is null. The stored Context is then
     * reused for every later call that needs one.
     */
    public void init(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Tries adBeans.get(0) with the manager named by its advertiser. That manager reports
     * onSuccess, which is forwarded to requestListener, or onNext, which drops the head and calls
     * load again on a copy of the rest. Example: for [facebook, admob], a facebook onNext leads to
     * load([admob]), and an admob onSuccess then reaches requestListener. The list passed in loses
     * its first entry at each step, so a list that must be kept should be copied first, as
     * getAdList does.
     */
    public void load(final List<DsAdBean> adBeans, final OnAdRequestListener requestListener) {
        // Any of these ends the chain silently: no Context, no network, ads turned off by
        // isNoAd(), or nothing left to try. This is also where the recursion stops once every
        // candidate has been dropped, and requestListener gets no call in that case.
        if (ctx == null
                || !NetworkUtil.isNetworkAvailable(ctx)
                || isNoAd()
                || adBeans == null
                || adBeans.size() <= 0) {
            return;
        }

        // A candidate with no advertiser cannot be routed, so it is skipped and the rest tried.
        // TextUtils.isEmpty treats null the same as an empty string. The skip only happens when a
        // listener is present.
        if (TextUtils.isEmpty(adBeans.get(0).getAdvertiser()) && requestListener != null) {
            adBeans.remove(0);
            // A fresh ArrayList is passed, so the next level removes from its own list and not
            // from this one.
            load(new ArrayList<>(adBeans), requestListener);
            return;
        }

        // Advertiser strings are matched exactly and case-sensitively. The four known values pick
        // a network manager, and anything else falls to default.
        switch (adBeans.get(0).getAdvertiser()) {
            case "facebook":
                // Each network callback captures this level's adBeans. onNext ignores its bean
                // argument and removes this level's head, which is the bean just tried, then
                // continues with the remainder.
                FacebookAdManager.getInstance().load(ctx, adBeans.get(0), new OnAdRequestListener() {
                    @Override
                    public void onNext(DsAdBean bean) {
                        // The size guard keeps remove(0) off an empty list. With a null
                        // requestListener the chain stops here instead of trying the next network.
                        if (adBeans.size() > 0 && requestListener != null) {
                            adBeans.remove(0);
                            // The copy is taken after the removal, so for [facebook, baidu,
                            // custom] the next call receives [baidu, custom].
                            List<DsAdBean> nextBeans = new ArrayList<>(adBeans);
                            // Each failure adds one nested load call. If all n candidates fail,
                            // load runs n+1 times, and the last call hits the empty-list return.
                            load(nextBeans, requestListener);
                        }
                    }

                    @Override
                    public void onSuccess(Object ad, DsAdBean bean) {
                        // Results missing the ad object or the bean are dropped, so
                        // requestListener.onSuccess only sees non-null arguments from this path.
                        if (requestListener != null && ad != null && bean != null) {
                            requestListener.onSuccess(ad, bean);
                        }
                    }
                });
                break;
            case "baidu":
                // Same waterfall handling as the facebook branch, with the baidu manager doing the
                // request.
                BaiduAdManager.getInstance().load(ctx, adBeans.get(0), new OnAdRequestListener() {
                    @Override
                    public void onNext(DsAdBean bean) {
                        if (adBeans.size() > 0 && requestListener != null) {
                            adBeans.remove(0);
                            List<DsAdBean> nextBeans = new ArrayList<>(adBeans);
                            load(nextBeans, requestListener);
                        }
                    }

                    @Override
                    public void onSuccess(Object ad, DsAdBean bean) {
                        if (requestListener != null && ad != null && bean != null) {
                            requestListener.onSuccess(ad, bean);
                        }
                    }
                });
                break;
            case "admob":
                // Same waterfall handling, delegated to the admob manager.
                AdmobAdManager.getInstance().load(ctx, adBeans.get(0), new OnAdRequestListener() {
                    @Override
                    public void onNext(DsAdBean bean) {
                        if (adBeans.size() > 0 && requestListener != null) {
                            adBeans.remove(0);
                            List<DsAdBean> nextBeans = new ArrayList<>(adBeans);
                            load(nextBeans, requestListener);
                        }
                    }

                    @Override
                    public void onSuccess(Object ad, DsAdBean bean) {
                        if (requestListener != null && ad != null && bean != null) {
                            requestListener.onSuccess(ad, bean);
                        }
                    }
                });
                break;
            case "custom":
                // Custom candidates also go through a manager with the same callbacks. A custom
                // bean, which setConfigs gives an image and link, can therefore sit anywhere in
                // the fallback order.
                CustomAdManager.getInstance().load(ctx, adBeans.get(0), new OnAdRequestListener() {
                    @Override
                    public void onNext(DsAdBean bean) {
                        if (adBeans.size() > 0 && requestListener != null) {
                            adBeans.remove(0);
                            List<DsAdBean> nextBeans = new ArrayList<>(adBeans);
                            load(nextBeans, requestListener);
                        }
                    }

                    @Override
                    public void onSuccess(Object ad, DsAdBean bean) {
                        if (requestListener != null && ad != null && bean != null) {
                            requestListener.onSuccess(ad, bean);
                        }
                    }
                });
                break;
            // Unknown advertiser, for example a type "1" entry whose name is not one of the four:
            // the bean is dropped and the next one tried at once, with no network call.
            default:
                if (adBeans.size() > 0 && requestListener != null) {
                    adBeans.remove(0);
                    load(new ArrayList<>(adBeans), requestListener);
                }
                break;
        }
    }

    /**
     * Hands a loaded ad to the facebook, baidu or admob manager for display; any other advertiser
     * falls through with no action. bean is read without a null check, so it must be non-null.
     */
    public void showAd(Object ad, DsAdBean bean) {
        if (isNoAd()) {
            return;
        }
        switch (bean.getAdvertiser()) {
            case "facebook":
                FacebookAdManager.getInstance().showAd(ctx, ad);
                break;
            case "baidu":
                BaiduAdManager.getInstance().showAd(ctx, ad);
                break;
            case "admob":
                AdmobAdManager.getInstance().showAd(ctx, ad);
                break;
        }
    }

    /**
     * Builds the view for a loaded ad through the network that produced it. Returns null when
     * either argument is null, when ads are off, or when the advertiser is not one of the four
     * handled names.
     */
    public Object getAdView(Object ad, DsAdBean bean) {
        if (ad == null || bean == null || isNoAd()) {
            return null;
        }

        Object view = null;
        switch (bean.getAdvertiser()) {
            case "facebook":
                view = FacebookAdManager.getInstance().getAdView(ctx, ad, bean);
                break;
            case "baidu":
                view = BaiduAdManager.getInstance().getAdView(ctx, ad, bean);
                break;
            case "admob":
                view = AdmobAdManager.getInstance().getAdView(ctx, ad, bean);
                break;
            case "custom":
                view = CustomAdManager.getInstance().getAdView(ctx, ad, bean);
                break;
        }
        return view;
    }

    public void destroy(String... placement) {

    }

    /**
     * Passes a loaded ad and its bean to the storage of the matching facebook, baidu or admob
     * manager; other advertisers are ignored. As with showAd, bean is dereferenced unchecked.
     */
    public void storage(Object ad, DsAdBean bean) {
        if (isNoAd()) {
            return;
        }
        switch (bean.getAdvertiser()) {
            case "facebook":
                FacebookAdManager.getInstance().storage(ad, bean);
                break;
            case "baidu":
                BaiduAdManager.getInstance().storage(ad, bean);
                break;
            case "admob":
                AdmobAdManager.getInstance().storage(ad, bean);
                break;
        }
    }

    /**
     * Asks the same manager that storage used for an entry matching the bean. Returns null for a
     * null bean, when ads are off, or for an advertiser outside facebook, baidu and admob. The
     * local is named view but holds whatever the manager returns.
     */
    public Object getCache(DsAdBean bean) {
        if (bean == null || isNoAd()) {
            return null;
        }

        Object view = null;
        switch (bean.getAdvertiser()) {
            case "facebook":
                view = FacebookAdManager.getInstance().getCache(bean);
                break;
            case "baidu":
                view = BaiduAdManager.getInstance().getCache(bean);
                break;
            case "admob":
                view = AdmobAdManager.getInstance().getCache(bean);
                break;
        }
        return view;
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect what getAdList returns
     * later.
     */
    public Map<String, List<DsAdBean>> getConfigs() {
        return configs;
    }

    /**
     * Every placement follows the same recipe. Set adType and the placement key, take the
     * advertiser from the entry name when its type is "1" and use "custom" otherwise, then add
     * network ids, a size or, for custom, image and link. A placement whose source list ListUtils
     * reports empty keeps whatever list configs already held, because put runs only for non-empty
     * lists.
     */
    public void setConfigs(DownloadAd.AdlistBean adsresult) {
        // With ads off, configs is left as it was, so earlier lists survive.
        if (isNoAd()) {
            return;
        }

        if (!ListUtils.isEmpty(adsresult.getIndexCarousel1_ad_native())) {
            List<DsAdBean> list = new ArrayList<>();
            // Entries keep their source order, which becomes the fallback order load uses for this
            // placement.
            for (DownloadAd.AdlistBean.IndexCarousel1AdNativeBean adBean : adsresult.getIndexCarousel1_ad_native()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("native");// 第一步，设置广告类型
                bean.setPlacement("indexCarousel1_ad_native");
                // "1".equals is null-safe, so a null or any other type value makes the entry a
                // custom ad. Example: type "1" with name "admob" gives advertiser "admob", while
                // type "2" gives "custom" whatever the name.
                if ("1".equals(adBean.getType())) {
                    // 如果是第三方广告，设置为对应第三方广告关键字
                    bean.setAdvertiser(adBean.getName()); // 第二步，设置广告商
                } else {
                    // 如果是自定义广告
                    bean.setAdvertiser("custom");
                }

                // 第三步，设置归属版位在某些场景下的对应第三方广告位ID
                if (bean.getAdvertiser().equals("admob")) {
                    // Only the two carousel placements set an ad size, and only for admob and
                    // facebook entries.
                    bean.setAdSize(AdSize.RECTANGLE_HEIGHT_250);
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_1");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setAdSize(AdSize.RECTANGLE_HEIGHT_250);
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_1");

                } else if (bean.getAdvertiser().equals("custom")) {
                    // Custom entries carry the image and link straight from the download and get
                    // no id.
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {

                }
                // Entries with an advertiser outside the four names are still added, with no id;
                // load later skips them in its default branch.
                list.add(bean);
            }
            // The key equals the placement string set on each bean, so
            // getAdList("indexCarousel1_ad_native") returns this list.
            configs.put("indexCarousel1_ad_native", list);
        }
        // Second carousel: same shape as the first, including the rectangle size for admob and
        // facebook.
        if (!ListUtils.isEmpty(adsresult.getIndexCarousel2_ad_native())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.IndexCarousel2AdNativeBean adBean : adsresult.getIndexCarousel2_ad_native()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("native");
                bean.setPlacement("indexCarousel2_ad_native");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setAdSize(AdSize.RECTANGLE_HEIGHT_250);
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_2");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setAdSize(AdSize.RECTANGLE_HEIGHT_250);
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_1");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {

                }
                list.add(bean);
            }
            configs.put("indexCarousel2_ad_native", list);
        }
        // exitapp_ad_native placement; unlike the carousels, no ad size is set here.
        if (!ListUtils.isEmpty(adsresult.getExitapp_ad_native())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.ExitappAdNativeBean adBean : adsresult.getExitapp_ad_native()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("native");// 第一步，设置广告类型
                bean.setPlacement("exitapp_ad_native");// 设置广告归属版位
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());// 第二步，设置广告商
                } else {
                    bean.setAdvertiser("custom");
                }

                // 第三步，设置归属版位在某些场景下的对应第三方广告位ID
                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_3");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_2");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {

                }
                list.add(bean);
            }
            configs.put("exitapp_ad_native", list);
        }
        // exitedit_ad_native: admob, facebook and baidu entries each receive an id.
        if (!ListUtils.isEmpty(adsresult.getExitedit_ad_native())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.ExiteditAdNativeBean adBean : adsresult.getExitedit_ad_native()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("native");
                bean.setPlacement("exitedit_ad_native");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_4");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_3");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {
                    // Baidu entries get an id only in some placements; here they do.
                    bean.setId("YOUR_BAIDU_AD_PLACE_ID_1");
                }
                list.add(bean);
            }
            configs.put("exitedit_ad_native", list);
        }
        // Interstitial placement. adType is "interstitial" rather than "native", and this value
        // travels on the bean to the network managers.
        if (!ListUtils.isEmpty(adsresult.getExitsubedit_ad_interstitial())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.ExitsubeditAdInterstitialBean adBean : adsresult.getExitsubedit_ad_interstitial()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("interstitial");
                bean.setPlacement("exitsubedit_ad_interstitial");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_5");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_4");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {

                }
                list.add(bean);
            }
            configs.put("exitsubedit_ad_interstitial", list);
        }
        // exitcut_ad_native placement, with ids for admob, facebook and baidu.
        if (!ListUtils.isEmpty(adsresult.getExitcut_ad_native())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.ExitcutAdNativeBean adBean : adsresult.getExitcut_ad_native()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("native");
                bean.setPlacement("exitcut_ad_native");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_6");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_5");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {
                    bean.setId("YOUR_BAIDU_AD_PLACE_ID_2");
                }
                list.add(bean);
            }
            configs.put("exitcut_ad_native", list);
        }
        // exitedit interstitial; each of the three networks gets an id.
        if (!ListUtils.isEmpty(adsresult.getExitedit_ad_interstitial())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.ExiteditAdInterstitialBean adBean : adsresult.getExitedit_ad_interstitial()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("interstitial");
                bean.setPlacement("exitedit_ad_interstitial");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_7");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_6");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {
                    bean.setId("YOUR_BAIDU_AD_PLACE_ID_3");
                }
                list.add(bean);
            }
            configs.put("exitedit_ad_interstitial", list);
        }
        // exitcut interstitial, laid out the same way as exitedit.
        if (!ListUtils.isEmpty(adsresult.getExitcut_ad_interstitial())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.ExitcutAdInterstitialBean adBean : adsresult.getExitcut_ad_interstitial()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("interstitial");
                bean.setPlacement("exitcut_ad_interstitial");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_8");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_7");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {
                    bean.setId("YOUR_BAIDU_AD_PLACE_ID_4");
                }
                list.add(bean);
            }
            configs.put("exitcut_ad_interstitial", list);
        }
        // First banner placement: adType "banner", with ids for all three networks.
        if (!ListUtils.isEmpty(adsresult.getGallery_ad_banner())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.GalleryAdBannerBean adBean : adsresult.getGallery_ad_banner()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("banner");
                bean.setPlacement("gallery_ad_banner");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_9");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_8");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {
                    bean.setId("YOUR_BAIDU_AD_PLACE_ID_5");
                }
                list.add(bean);
            }
            configs.put("gallery_ad_banner", list);
        }
        // gallery_ad_native: only facebook entries get an id, while admob and baidu entries are
        // added without one.
        if (!ListUtils.isEmpty(adsresult.getGallery_ad_native())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.GalleryAdNativeBean adBean : adsresult.getGallery_ad_native()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("native");
                bean.setPlacement("gallery_ad_native");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_9");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {

                }
                list.add(bean);
            }
            configs.put("gallery_ad_native", list);
        }
        // share banner, with ids for admob, facebook and baidu.
        if (!ListUtils.isEmpty(adsresult.getShare_ad_banner())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.ShareAdBannerBean adBean : adsresult.getShare_ad_banner()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("banner");
                bean.setPlacement("share_ad_banner");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_10");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_10");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {
                    bean.setId("YOUR_BAIDU_AD_PLACE_ID_6");
                }
                list.add(bean);
            }
            configs.put("share_ad_banner", list);
        }
        // The getter spells Interstitial with a capital I, but the stored placement and key are
        // all lower case, "share_ad_interstitial".
        if (!ListUtils.isEmpty(adsresult.getShare_ad_Interstitial())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.ShareAdInterstitialBean adBean : adsresult.getShare_ad_Interstitial()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("interstitial");
                bean.setPlacement("share_ad_interstitial");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_5");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_11");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {
                    bean.setId("YOUR_BAIDU_AD_PLACE_ID_7");
                }
                list.add(bean);
            }
            configs.put("share_ad_interstitial", list);
        }
        // md_ad_banner, with ids for all three networks.
        if (!ListUtils.isEmpty(adsresult.getMd_ad_banner())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.MdAdBannerBean adBean : adsresult.getMd_ad_banner()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("banner");
                bean.setPlacement("md_ad_banner");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_11");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_12");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {
                    bean.setId("YOUR_BAIDU_AD_PLACE_ID_8");
                }
                list.add(bean);
            }
            configs.put("md_ad_banner", list);
        }
        // materialdownload native placement, with ids for all three networks.
        if (!ListUtils.isEmpty(adsresult.getMaterialdownload_ad_native())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.MaterialdownloadAdNativeBean adBean : adsresult.getMaterialdownload_ad_native()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("native");
                bean.setPlacement("materialdownload_ad_native");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_12");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_13");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {
                    bean.setId("YOUR_BAIDU_AD_PLACE_ID_9");
                }
                list.add(bean);
            }
            configs.put("materialdownload_ad_native", list);
        }
        // mall banner, with ids for all three networks.
        if (!ListUtils.isEmpty(adsresult.getMall_ad_banner())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.MallAdBannerBean adBean : adsresult.getMall_ad_banner()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("banner");
                bean.setPlacement("mall_ad_banner");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_13");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_14");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {
                    bean.setId("YOUR_BAIDU_AD_PLACE_ID_10");
                }
                list.add(bean);
            }
            configs.put("mall_ad_banner", list);
        }
        // work banner, with ids for all three networks.
        if (!ListUtils.isEmpty(adsresult.getWork_ad_banner())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.WorkAdBannerBean adBean : adsresult.getWork_ad_banner()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("banner");
                bean.setPlacement("work_ad_banner");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_14");

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_15");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {
                    bean.setId("YOUR_BAIDU_AD_PLACE_ID_11");
                }
                list.add(bean);
            }
            configs.put("work_ad_banner", list);
        }
        // The source list comes from getUnfinished_ad_native, but it is stored under
        // "semifinishproduct_ad_native", which is the string to pass to getAdList.
        if (!ListUtils.isEmpty(adsresult.getUnfinished_ad_native())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.UnfinishedAdNativeBean adBean : adsresult.getUnfinished_ad_native()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("native");
                // Only facebook entries get an id in this placement.
                bean.setPlacement("semifinishproduct_ad_native");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_16");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {

                }
                list.add(bean);
            }
            configs.put("semifinishproduct_ad_native", list);
        }
        // Likewise, getFinished_ad_native is stored under "finishedproduct_ad_native", and only
        // facebook entries get an id.
        if (!ListUtils.isEmpty(adsresult.getFinished_ad_native())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.FinishedAdNativeBean adBean : adsresult.getFinished_ad_native()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("native");
                bean.setPlacement("finishedproduct_ad_native");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_17");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {

                }
                list.add(bean);
            }
            configs.put("finishedproduct_ad_native", list);
        }
        // addbg native: facebook and baidu entries get ids, admob entries none.
        if (!ListUtils.isEmpty(adsresult.getAddbg_ad_native())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.AddbgAdNativeBean adBean : adsresult.getAddbg_ad_native()) {
                DsAdBean bean = new DsAdBean();
                bean.setAdType("native");
                bean.setPlacement("addbg_ad_native");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {

                } else if (bean.getAdvertiser().equals("facebook")) {
                    bean.setId("YOUR_FACEBOOK_PLACEMENT_ID_18");

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {
                    bean.setId("YOUR_BAIDU_AD_PLACE_ID_12");
                }
                list.add(bean);
            }
            configs.put("addbg_ad_native", list);
        }
        // Stored under "material_unlock_ad_rewarded", with an underscore the getter name lacks.
        if (!ListUtils.isEmpty(adsresult.getMaterialunlock_ad_rewarded())) {
            List<DsAdBean> list = new ArrayList<>();
            for (DownloadAd.AdlistBean.MaterialunlockAdRewardedBean adBean : adsresult.getMaterialunlock_ad_rewarded()) {
                DsAdBean bean = new DsAdBean();
                // The only placement with adType "rewardedvideo". Admob and baidu entries get ids,
                // facebook entries none.
                bean.setAdType("rewardedvideo");
                bean.setPlacement("material_unlock_ad_rewarded");
                if ("1".equals(adBean.getType())) {
                    bean.setAdvertiser(adBean.getName());
                } else {
                    bean.setAdvertiser("custom");
                }

                if (bean.getAdvertiser().equals("admob")) {
                    bean.setId("YOUR_ADMOB_AD_UNIT_ID_15");

                } else if (bean.getAdvertiser().equals("facebook")) {

                } else if (bean.getAdvertiser().equals("custom")) {
                    bean.setImg(adBean.getImg());
                    bean.setLink(adBean.getLink());
                } else if (bean.getAdvertiser().equals("baidu")) {
                    bean.setId("YOUR_BAIDU_AD_PLACE_ID_13");
                }
                list.add(bean);
            }
            configs.put("material_unlock_ad_rewarded", list);
        }

    }

    /**
     * Returns a new list holding the beans configured for the given placement key, or an empty
     * list when the key is unknown, so the result is never null. Because it is a copy, load can
     * remove entries from it without touching configs; the beans themselves are shared.
     */
    public List<DsAdBean> getAdList(String number) {
        List<DsAdBean> list = new ArrayList<>();
        try {
            // HashMap.get accepts a null key and returns null for a missing key, and both lead to
            // the empty result.
            List<DsAdBean> beans = configs.get(number);
            if (!ListUtils.isEmpty(beans)) {
                list.addAll(beans);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * Shows an interstitial through the manager named by the bean's advertiser, custom included.
     * Nothing happens if any argument is null or the advertiser is unknown. isNoAd() is not
     * consulted here.
     */
    public void showInterstitialAd(Object ad, DsAdBean bean, OnAdListener listener) {
        if (ad == null || bean == null || listener == null) {
            return;
        }
        switch (bean.getAdvertiser()) {
            case "facebook":
                FacebookAdManager.getInstance().showInterstitialAd(ad, listener);
                break;
            case "baidu":
                BaiduAdManager.getInstance().showInterstitialAd(ad, listener);
                break;
            case "admob":
                AdmobAdManager.getInstance().showInterstitialAd(ad, listener);
                break;
            case "custom":
                CustomAdManager.getInstance().showInterstitialAd(ad, listener);
                break;
        }
    }

    /**
     * Same routing and null checks as showInterstitialAd, but each manager's showIncentiveAd is
     * called.
     */
    public void showIncentiveAd(Object ad, DsAdBean bean, OnAdListener listener) {
        if (ad == null || bean == null || listener == null) {
            return;
        }
        switch (bean.getAdvertiser()) {
            case "facebook":
                FacebookAdManager.getInstance().showIncentiveAd(ad, listener);
                break;
            case "baidu":
                BaiduAdManager.getInstance().showIncentiveAd(ad, listener);
                break;
            case "admob":
                AdmobAdManager.getInstance().showIncentiveAd(ad, listener);
                break;
            case "custom":
                CustomAdManager.getInstance().showIncentiveAd(ad, listener);
                break;
        }
    }
}
