/*
 * Holds the app keys for each ad network and one ad unit ID per screen placement, grouped by
 * network (Facebook, AdMob, Baidu) with a Batmobi app key. The ID names mirror the placement names
 * in AdPlacement, and each network covers a different subset of placements. Adding a placement
 * means adding an ID here for every network that should fill it.
 */
package com.sysalor.okcut.ad;

public class AdIds {
    /**
     * Batmobi has only an app key in this class; no per-placement Batmobi unit IDs are defined.
     */
    public static final String BATMOBI_APPKEY = "YOUR_BATMOBI_APP_KEY";
    /**
     * AD_MOB_APP_ID and ADMOB_APPKEY are separate constants with separate values; code that reads
     * one does not see the other.
     */
    public static final String AD_MOB_APP_ID = "YOUR_ADMOB_APP_ID";//ADMOB APPID

    //Admob
    public static final String ADMOB_APPKEY = "YOUR_ADMOB_APP_KEY";
    /**
     * The Facebook group has one home carousel ID, while AdMob has two, matching
     * PLACEMENT_HOME_CAROUSEL_1 and _2. Facebook alone has gallery list, finished product,
     * semifinished product and subedit exit IDs, and it has no material unlock ID.
     */
    public static final String ID_FACEBOOK_HOME_CAROUSEL = "YOUR_FACEBOOK_HOME_CAROUSEL_ID";
    public static final String ID_FACEBOOK_APP_EXIT = "YOUR_FACEBOOK_APP_EXIT_ID";
    public static final String ID_FACEBOOK_MATERIAL_DOWNLOAD = "YOUR_FACEBOOK_MATERIAL_DOWNLOAD_ID";
    public static final String ID_FACEBOOK_MATERIAL_DETAIL = "YOUR_FACEBOOK_MATERIAL_DETAIL_ID";
    public static final String ID_FACEBOOK_SHARE_ACTION = "YOUR_FACEBOOK_SHARE_ACTION_ID";
    public static final String ID_FACEBOOK_SHARE_BOTTOM = "YOUR_FACEBOOK_SHARE_BOTTOM_ID";
    public static final String ID_FACEBOOK_ADD_BG = "YOUR_FACEBOOK_ADD_BG_ID";
    public static final String ID_FACEBOOK_EDIT_EXIT = "YOUR_FACEBOOK_EDIT_EXIT_ID";
    public static final String ID_FACEBOOK_CREATION_EXIT = "YOUR_FACEBOOK_CREATION_EXIT_ID";
    public static final String ID_FACEBOOK_CREATION_EXIT_CONFIRM = "YOUR_FACEBOOK_CREATION_EXIT_CONFIRM_ID";
    /**
     * The EIDT spelling in this name is repeated in the AdMob and Baidu groups and must be used
     * exactly as written.
     */
    public static final String ID_FACEBOOK_EIDT_EXIT_CONFIRM = "YOUR_FACEBOOK_EDIT_EXIT_CONFIRM_ID";
    public static final String ID_FACEBOOK_MALL_BOTTOM = "YOUR_FACEBOOK_MALL_BOTTOM_ID";
    public static final String ID_FACEBOOK_WORK_BOTTOM = "YOUR_FACEBOOK_WORK_BOTTOM_ID";
    public static final String ID_FACEBOOK_GALLERY_BOTTOM = "YOUR_FACEBOOK_GALLERY_BOTTOM_ID";
    public static final String ID_FACEBOOK_GALLERY_LIST = "YOUR_FACEBOOK_GALLERY_LIST_ID";
    public static final String ID_FACEBOOK_FINISHED_PRODUCT = "YOUR_FACEBOOK_FINISHED_PRODUCT_ID";
    public static final String ID_FACEBOOK_SEMIFINISHED_PRODUCT = "YOUR_FACEBOOK_SEMIFINISHED_PRODUCT_ID";
    public static final String ID_FACEBOOK_SUBEDIT_EXIT = "YOUR_FACEBOOK_SUBEDIT_EXIT_ID";

    //Admob
    public static final String ID_ADMOB_HOME_CAROUSEL_1 = "YOUR_ADMOB_HOME_CAROUSEL_1_ID";
    public static final String ID_ADMOB_HOME_CAROUSEL_2 = "YOUR_ADMOB_HOME_CAROUSEL_2_ID";
    public static final String ID_ADMOB_APP_EXIT = "YOUR_ADMOB_APP_EXIT_ID";
    public static final String ID_ADMOB_MATERIAL_DOWNLOAD = "YOUR_ADMOB_MATERIAL_DOWNLOAD_ID";
    /**
     * Material unlock appears only for AdMob and Baidu; it pairs with the rewarded placement in
     * AdPlacement.
     */
    public static final String ID_ADMOB_MATERIAL_UNLOCK = "YOUR_ADMOB_MATERIAL_UNLOCK_ID";
    public static final String ID_ADMOB_MATERIAL_DETAIL = "YOUR_ADMOB_MATERIAL_DETAIL_ID";
    public static final String ID_ADMOB_SHARE_ACTION = "YOUR_ADMOB_SHARE_ACTION_ID";
    public static final String ID_ADMOB_SHARE_BOTTOM = "YOUR_ADMOB_SHARE_BOTTOM_ID";
    public static final String ID_ADMOB_CREATION_EXIT = "YOUR_ADMOB_CREATION_EXIT_ID";
    public static final String ID_ADMOB_CREATION_EXIT_CONFIRM = "YOUR_ADMOB_CREATION_EXIT_CONFIRM_ID";
    public static final String ID_ADMOB_EDIT_EXIT = "YOUR_ADMOB_EDIT_EXIT_ID";
    public static final String ID_ADMOB_EIDT_EXIT_CONFIRM = "YOUR_ADMOB_EDIT_EXIT_CONFIRM_ID";
    public static final String ID_ADMOB_MALL_BOTTOM = "YOUR_ADMOB_MALL_BOTTOM_ID";
    public static final String ID_ADMOB_WORK_BOTTOM = "YOUR_ADMOB_WORK_BOTTOM_ID";
    public static final String ID_ADMOB_GALLERY_BOTTOM = "YOUR_ADMOB_GALLERY_BOTTOM_ID";

    //baidu
    public static final String ID_BAIDU_MATERIAL_DOWNLOAD = "YOUR_BAIDU_MATERIAL_DOWNLOAD_ID";
    public static final String ID_BAIDU_MATERIAL_DETAIL = "YOUR_BAIDU_MATERIAL_DETAIL_ID";
    public static final String ID_BAIDU_SHARE_ACTION = "YOUR_BAIDU_SHARE_ACTION_ID";
    public static final String ID_BAIDU_SHARE_BOTTOM = "YOUR_BAIDU_SHARE_BOTTOM_ID";
    public static final String ID_BAIDU_ADD_BG = "YOUR_BAIDU_ADD_BG_ID";
    public static final String ID_BAIDU_EDIT_EXIT = "YOUR_BAIDU_EDIT_EXIT_ID";
    public static final String ID_BAIDU_CREATION_EXIT = "YOUR_BAIDU_CREATION_EXIT_ID";
    public static final String ID_BAIDU_CREATION_EXIT_CONFIRM = "YOUR_BAIDU_CREATION_EXIT_CONFIRM_ID";
    public static final String ID_BAIDU_EIDT_EXIT_CONFIRM = "YOUR_BAIDU_EDIT_EXIT_CONFIRM_ID";
    public static final String ID_BAIDU_MALL_BOTTOM = "YOUR_BAIDU_MALL_BOTTOM_ID";
    public static final String ID_BAIDU_WORK_BOTTOM = "YOUR_BAIDU_WORK_BOTTOM_ID";
    public static final String ID_BAIDU_GALLERY_BOTTOM = "YOUR_BAIDU_GALLERY_BOTTOM_ID";
    /**
     * Unlike the other Baidu IDs, the unlock ID is listed last, out of the order used in the AdMob
     * group.
     */
    public static final String ID_BAIDU_MATERIAL_UNLOCK = "YOUR_BAIDU_MATERIAL_UNLOCK_ID";
}
