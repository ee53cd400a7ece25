/*
 * Holds the decoded ad configuration as Gson data classes: one wrapper field, one list per
 * placement, and a shared entry shape. Gson fills the private fields by reflection, matching each
 * field name to a JSON key. Callers only read through getters, since none of these classes has
 * setters. Every list and field stays null when its key is missing from the response.
 */
package com.sysalor.okcut.ad;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Answer of Adconfiguration: for each ad placement, the list of ads to try in order. An entry
 * of type "1" names a third-party network (admob, facebook, baidu, custom); any other type is a
 * self-served ad with its image and the link it opens.
 */
public class DownloadAd {

    /**
     * This maps the top-level "adlist" key and is null if the response lacks it.
     */
    @Expose
    private AdlistBean adlist;

    /**
     * Returns the decoded object itself, or null when the key was absent.
     */
    public AdlistBean getAdlist() {
        return adlist;
    }

    /**
     * One list per placement, under the placement's key as the server sends it.
     */
    public static class AdlistBean {
        @Expose
        private List<IndexCarousel1AdNativeBean> indexCarousel1_ad_native;
        @Expose
        private List<IndexCarousel2AdNativeBean> indexCarousel2_ad_native;
        @Expose
        private List<ExitappAdNativeBean> exitapp_ad_native;
        @Expose
        private List<ExiteditAdNativeBean> exitedit_ad_native;
        /**
         * Interstitial placements use the same entry shape as native and banner ones; the format
         * shows only in the key name.
         */
        @Expose
        private List<ExitsubeditAdInterstitialBean> exitsubedit_ad_interstitial;
        @Expose
        private List<ExitcutAdNativeBean> exitcut_ad_native;
        @Expose
        private List<ExiteditAdInterstitialBean> exitedit_ad_interstitial;
        @Expose
        private List<ExitcutAdInterstitialBean> exitcut_ad_interstitial;
        /**
         * Gallery has both a banner list and a native list; they are separate keys, and either may
         * be null on its own.
         */
        @Expose
        private List<GalleryAdBannerBean> gallery_ad_banner;
        @Expose
        private List<GalleryAdNativeBean> gallery_ad_native;
        @Expose
        private List<ShareAdBannerBean> share_ad_banner;
        @Expose
        private List<ShareAdInterstitialBean> share_ad_Interstitial;
        @Expose
        private List<MdAdBannerBean> md_ad_banner;
        @Expose
        private List<MaterialdownloadAdNativeBean> materialdownload_ad_native;
        @Expose
        private List<MallAdBannerBean> mall_ad_banner;
        @Expose
        private List<WorkAdBannerBean> work_ad_banner;
        @Expose
        private List<UnfinishedAdNativeBean> unfinished_ad_native;
        @Expose
        private List<FinishedAdNativeBean> finished_ad_native;
        @Expose
        private List<AddbgAdNativeBean> addbg_ad_native;
        /**
         * Entries for the rewarded format have the same AdBean shape as the others.
         */
        @Expose
        private List<MaterialunlockAdRewardedBean> materialunlock_ad_rewarded;

        /**
         * Each getter hands back the list Gson built, not a copy: null when the key was missing,
         * empty when the server sent an empty array.
         */
        public List<IndexCarousel1AdNativeBean> getIndexCarousel1_ad_native() {
            return indexCarousel1_ad_native;
        }

        public List<IndexCarousel2AdNativeBean> getIndexCarousel2_ad_native() {
            return indexCarousel2_ad_native;
        }

        public List<ExitappAdNativeBean> getExitapp_ad_native() {
            return exitapp_ad_native;
        }

        public List<ExiteditAdNativeBean> getExitedit_ad_native() {
            return exitedit_ad_native;
        }

        public List<ExitsubeditAdInterstitialBean> getExitsubedit_ad_interstitial() {
            return exitsubedit_ad_interstitial;
        }

        public List<ExitcutAdNativeBean> getExitcut_ad_native() {
            return exitcut_ad_native;
        }

        public List<ExiteditAdInterstitialBean> getExitedit_ad_interstitial() {
            return exitedit_ad_interstitial;
        }

        public List<ExitcutAdInterstitialBean> getExitcut_ad_interstitial() {
            return exitcut_ad_interstitial;
        }

        public List<GalleryAdBannerBean> getGallery_ad_banner() {
            return gallery_ad_banner;
        }

        public List<GalleryAdNativeBean> getGallery_ad_native() {
            return gallery_ad_native;
        }

        public List<ShareAdBannerBean> getShare_ad_banner() {
            return share_ad_banner;
        }

        public List<ShareAdInterstitialBean> getShare_ad_Interstitial() {
            return share_ad_Interstitial;
        }

        public List<MdAdBannerBean> getMd_ad_banner() {
            return md_ad_banner;
        }

        public List<MaterialdownloadAdNativeBean> getMaterialdownload_ad_native() {
            return materialdownload_ad_native;
        }

        public List<MallAdBannerBean> getMall_ad_banner() {
            return mall_ad_banner;
        }

        public List<WorkAdBannerBean> getWork_ad_banner() {
            return work_ad_banner;
        }

        public List<UnfinishedAdNativeBean> getUnfinished_ad_native() {
            return unfinished_ad_native;
        }

        public List<FinishedAdNativeBean> getFinished_ad_native() {
            return finished_ad_native;
        }

        public List<AddbgAdNativeBean> getAddbg_ad_native() {
            return addbg_ad_native;
        }

        public List<MaterialunlockAdRewardedBean> getMaterialunlock_ad_rewarded() {
            return materialunlock_ad_rewarded;
        }

        /**
         * One ad of a placement's list. The per-placement classes below share this shape.
         */
        public static class AdBean {
            /**
             * The type is kept as a String, so checking for "1" needs equals rather than a numeric
             * comparison.
             */
            @Expose
            private String type;
            @Expose
            private String name;
            /**
             * Each of these stays null when the entry has no such key.
             */
            @Expose
            private String img;
            @Expose
            private String link;

            /**
             * These are plain getters; AdBean has no setters, so an entry does not change after
             * decoding except by reflection.
             */
            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getLink() {
                return link;
            }
        }

        /**
         * The subclasses are empty: Gson builds each element from the list's declared generic
         * type, so this placement's entries are created as this class and read through AdBean's
         * getters.
         */
        public static class IndexCarousel1AdNativeBean extends AdBean {
        }

        public static class IndexCarousel2AdNativeBean extends AdBean {
        }

        public static class ExitappAdNativeBean extends AdBean {
        }

        public static class ExiteditAdNativeBean extends AdBean {
        }

        public static class ExitsubeditAdInterstitialBean extends AdBean {
        }

        public static class ExitcutAdNativeBean extends AdBean {
        }

        public static class ExiteditAdInterstitialBean extends AdBean {
        }

        public static class ExitcutAdInterstitialBean extends AdBean {
        }

        public static class GalleryAdBannerBean extends AdBean {
        }

        public static class GalleryAdNativeBean extends AdBean {
        }

        public static class ShareAdBannerBean extends AdBean {
        }

        public static class ShareAdInterstitialBean extends AdBean {
        }

        public static class MdAdBannerBean extends AdBean {
        }

        public static class MaterialdownloadAdNativeBean extends AdBean {
        }

        public static class MallAdBannerBean extends AdBean {
        }

        public static class WorkAdBannerBean extends AdBean {
        }

        public static class UnfinishedAdNativeBean extends AdBean {
        }

        public static class FinishedAdNativeBean extends AdBean {
        }

        public static class AddbgAdNativeBean extends AdBean {
        }

        public static class MaterialunlockAdRewardedBean extends AdBean {
        }
    }
}
