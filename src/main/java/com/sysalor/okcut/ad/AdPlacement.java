/*
 * Defines the string keys for every ad placement, grouped by ad format. The format also shows in
 * each key's suffix: _rewarded, _native, _banner or _interstitial. The ADPLACEMENT annotation
 * lists these constants so that lint can restrict any parameter or field carrying it to one of
 * them. Each key's screen part generally matches a unit-ID name in AdIds.
 */
package com.sysalor.okcut.ad;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdPlacement {
    /**
     * SOURCE retention means the check happens only at build time and leaves nothing at runtime. A
     * new placement must also be added to this list, or lint will flag annotated uses of it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PLACEMENT_MATERIAL_DOWNLOAD,
            PLACEMENT_HOME_CAROUSEL_1, PLACEMENT_HOME_CAROUSEL_2,
            PLACEMENT_MATERIAL_DETAIL,
            PLACEMENT_SHARE_ACTION, PLACEMENT_SHARE_BOTTOM,
            PLACEMENT_ADD_BG, PLACEMENT_EDIT_EXIT,
            PLACEMENT_CREATION_EXIT, PLACEMENT_CREATION_EXIT_CONFIRM,
            PLACEMENT_EDIT_EXIT_CONFIRM, PLACEMENT_MALL_BOTTOM,
            PLACEMENT_WORK_BOTTOM, PLACEMENT_GALLERY_BOTTOM,
            PLACEMENT_APP_EXIT, PLACEMENT_GALLERY_LIST,
            PLACEMENT_FINISHED_PRODUCT, PLACEMENT_SEMIFINISHED_PRODUCT,
            PLACEMENT_SUBEDIT_EXIT,
            PLACEMENT_MATERIAL_UNLOCK, PLACEMENT_MATERIAL_DETAIL, PLACEMENT_WORK_BOTTOM})
    public @interface ADPLACEMENT {
    }

    //rewarded video
    public static final String PLACEMENT_MATERIAL_UNLOCK = "material_unlock_ad_rewarded";

    //native
    public static final String PLACEMENT_MATERIAL_DOWNLOAD = "materialdownload_ad_native";
    /**
     * The home carousel has two native slots, each with its own key, matching the two AdMob
     * carousel IDs.
     */
    public static final String PLACEMENT_HOME_CAROUSEL_1 = "indexCarousel1_ad_native";
    public static final String PLACEMENT_HOME_CAROUSEL_2 = "indexCarousel2_ad_native";
    public static final String PLACEMENT_APP_EXIT = "exitapp_ad_native";
    public static final String PLACEMENT_ADD_BG = "addbg_ad_native";
    public static final String PLACEMENT_EDIT_EXIT = "exitedit_ad_native";
    public static final String PLACEMENT_CREATION_EXIT = "exitcut_ad_native";
    public static final String PLACEMENT_GALLERY_LIST = "gallery_ad_native";
    public static final String PLACEMENT_FINISHED_PRODUCT = "finishedproduct_ad_native";
    public static final String PLACEMENT_SEMIFINISHED_PRODUCT = "semifinishproduct_ad_native";

    //banner
    public static final String PLACEMENT_MATERIAL_DETAIL = "md_ad_banner";
    public static final String PLACEMENT_SHARE_BOTTOM = "share_ad_banner";
    public static final String PLACEMENT_WORK_BOTTOM = "work_ad_banner";
    public static final String PLACEMENT_GALLERY_BOTTOM = "gallery_ad_banner";
    public static final String PLACEMENT_MALL_BOTTOM = "mall_ad_banner";

    //interstitial
    public static final String PLACEMENT_CREATION_EXIT_CONFIRM = "exitcut_ad_interstitial";
    public static final String PLACEMENT_EDIT_EXIT_CONFIRM = "exitedit_ad_interstitial";
    public static final String PLACEMENT_SHARE_ACTION = "share_ad_interstitial";
    public static final String PLACEMENT_SUBEDIT_EXIT = "exitsubedit_ad_interstitial";
}
