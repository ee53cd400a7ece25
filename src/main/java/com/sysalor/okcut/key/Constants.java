/*
 * Holds the app's shared lookup tables and process-wide mutable state as static fields. The tables
 * are arrays of drawable, string and colour values for brushes, backgrounds, the mall, filters,
 * stickers, templates, frames, fusion, blend modes and edit tools, and the mutable state is maps
 * and lists of bitmaps, gallery entries and path strings. No logic runs beyond the field
 * initializers, which execute once when the class is first touched; crashLogDir and splashDir call
 * Environment.getExternalStorageDirectory() at that moment and keep the resulting path strings,
 * each ending in a separator. Arrays placed together share their index, so position i in one names
 * the same item as position i in its neighbours; mosaicIconRes and textureBrushRes, for example,
 * both hold nineteen entries in the same theme order, each texture row holding six drawables.
 * Callers use the mutable collections directly, so whatever one screen stores stays visible to
 * every other until something removes it.
 */
package com.sysalor.okcut.key;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.edit.EditAdjustActivity;
import com.sysalor.okcut.activity.edit.EditBlurActivity;
import com.sysalor.okcut.activity.edit.EditBrightActivity;
import com.sysalor.okcut.activity.edit.EditClipActivity;
import com.sysalor.okcut.activity.edit.EditFilterActivity;
import com.sysalor.okcut.activity.edit.EditFontActivity;
import com.sysalor.okcut.activity.edit.EditFrameActivity;
import com.sysalor.okcut.activity.edit.EditGraffitiActivity;
import com.sysalor.okcut.activity.edit.EditMirrorActivity;
import com.sysalor.okcut.activity.edit.EditRotateActivity;
import com.sysalor.okcut.activity.edit.EditSmoothActivity;
import com.sysalor.okcut.activity.edit.EditStickerActivity;
import com.sysalor.okcut.activity.edit.EditTemplateActivity;
import com.sysalor.okcut.activity.edit.EditTextureActivity;
import com.sysalor.okcut.bean.GalleryImage;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Has only static fields and no methods. The first access to any field runs all initializers in
 * declaration order, including the Environment calls for the two directory paths, and an exception
 * thrown there surfaces as ExceptionInInitializerError at that first access.
 */
public class Constants {

    //crash log dir
    public static final String crashLogDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + "MagiCut" + File.separator + "Crash" + File.separator;

    /**
     * With SOURCE retention the compiler discards this annotation, so reflection cannot see it at
     * runtime; it declares no elements, so it is applied without arguments.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HELP_POS {
    }

    /**
     * Like HELP_POS, this annotation and SETTINGS_FRAGMENTS below have SOURCE retention and no
     * elements, so neither leaves anything in the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface STICKER_TYPE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SETTINGS_FRAGMENTS {
    }

    /**
     * Maps int keys to int values. SparseIntArray.get(key) returns 0 for a key never put, so a
     * missing entry reads as zero rather than failing. The field is static and non-final, so it is
     * shared across the process and can be replaced outright.
     */
    public static SparseIntArray idCountMap = new SparseIntArray();
    /**
     * Same int-to-int structure as idCountMap. Because get() also yields 0 for absent keys, a
     * stored value of 0 and a missing key look identical unless get(key, otherDefault) or
     * indexOfKey is used.
     */
    public static SparseIntArray idIndexMap = new SparseIntArray();
    /**
     * Holds Bitmap references by int key. SparseArray.get returns null for an absent key, so
     * readers must handle null, and each stored bitmap stays reachable, with its pixel memory,
     * until it is removed or the array is cleared.
     */
    public static SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    /**
     * An annotation type used as a holder of String constants. Its fields are implicitly public
     * static final, so AppFolder.MyWorks and the others are compile-time constants inlined where
     * referenced.
     */
    public @interface AppFolder {
        String Background = "Background";
        String Materials = "Materials";
        String MyWorks = "MyWorks";
    }
    /**
     * 马赛克、纹理画笔资源(预览图）
     */
    public static final int[] mosaicIconRes = {R.drawable.edit_mosaic_icon_tanabata_1, R.drawable.edit_mosaic_icon_tanabata_2,
            R.drawable.edit_mosaic_icon_macaroon, R.drawable.edit_mosaic_icon_love, R.drawable.edit_mosaic_icon_neonpop,
            R.drawable.edit_mosaic_icon_stars, R.drawable.edit_mosaic_icon_emoji, R.drawable.edit_mosaic_icon_mauve,
            R.drawable.edit_mosaic_icon_butterfly, R.drawable.edit_mosaic_icon_fruits, R.drawable.edit_mosaic_icon_heart,
            R.drawable.edit_mosaic_icon_blur, R.drawable.edit_mosaic_icon_bubble, R.drawable.edit_mosaic_icon_ginkgo,
            R.drawable.edit_mosaic_icon_leaf, R.drawable.edit_mosaic_icon_rose, R.drawable.edit_mosaic_icon_sakura,
            R.drawable.edit_mosaic_icon_snowflake, R.drawable.edit_mosaic_icon_starlight
    };

    /**
     * 马赛克、纹理画笔资源(预览图）
     */
    public static final int[] mosaicColorIconRes = {R.drawable.edit_mosaic_icon_glare_c, R.drawable.edit_mosaic_icon_glare_g,
            R.drawable.edit_mosaic_icon_glare_m, R.drawable.edit_mosaic_icon_glare_y, R.drawable.edit_mosaic_icon_marker_w,
            R.drawable.edit_mosaic_icon_marker_k
    };

    /**
     * 画笔纹理资源
     */
    public static final int[][] textureBrushRes = {
            {R.drawable.edit_texture_multibrush2_tanabata_1_1, R.drawable.edit_texture_multibrush2_tanabata_1_2,
                    R.drawable.edit_texture_multibrush2_tanabata_1_3, R.drawable.edit_texture_multibrush2_tanabata_1_4,
                    R.drawable.edit_texture_multibrush2_tanabata_1_5, R.drawable.edit_texture_multibrush2_tanabata_1_6}
            ,
            {R.drawable.edit_texture_multibrush2_tanabata_2_1, R.drawable.edit_texture_multibrush2_tanabata_2_2,
                    R.drawable.edit_texture_multibrush2_tanabata_2_3, R.drawable.edit_texture_multibrush2_tanabata_2_4,
                    R.drawable.edit_texture_multibrush2_tanabata_2_5, R.drawable.edit_texture_multibrush2_tanabata_2_6}
            ,
            {R.drawable.edit_texture_multibrush2_macaroon_1, R.drawable.edit_texture_multibrush2_macaroon_2,
                    R.drawable.edit_texture_multibrush2_macaroon_3, R.drawable.edit_texture_multibrush2_macaroon_4,
                    R.drawable.edit_texture_multibrush2_macaroon_5, R.drawable.edit_texture_multibrush2_macaroon_6}
            ,
            {R.drawable.edit_texture_multibrush2_love_1, R.drawable.edit_texture_multibrush2_love_2,
                    R.drawable.edit_texture_multibrush2_love_3, R.drawable.edit_texture_multibrush2_love_4,
                    R.drawable.edit_texture_multibrush2_love_5, R.drawable.edit_texture_multibrush2_love_6}
            ,
            {R.drawable.edit_texture_multibrush2_neonpop_1, R.drawable.edit_texture_multibrush2_neonpop_2,
                    R.drawable.edit_texture_multibrush2_neonpop_3, R.drawable.edit_texture_multibrush2_neonpop_4,
                    R.drawable.edit_texture_multibrush2_neonpop_5, R.drawable.edit_texture_multibrush2_neonpop_6}
            ,
            {R.drawable.edit_texture_multibrush2_stars_1, R.drawable.edit_texture_multibrush2_stars_2,
                    R.drawable.edit_texture_multibrush2_stars_3, R.drawable.edit_texture_multibrush2_stars_4,
                    R.drawable.edit_texture_multibrush2_stars_5, R.drawable.edit_texture_multibrush2_stars_6}
            ,
            {R.drawable.edit_texture_multibrush2_emoji_1, R.drawable.edit_texture_multibrush2_emoji_2,
                    R.drawable.edit_texture_multibrush2_emoji_3, R.drawable.edit_texture_multibrush2_emoji_4,
                    R.drawable.edit_texture_multibrush2_emoji_5, R.drawable.edit_texture_multibrush2_emoji_6}
            ,
            {R.drawable.edit_texture_multibrush2_mauve_1, R.drawable.edit_texture_multibrush2_mauve_2,
                    R.drawable.edit_texture_multibrush2_mauve_3, R.drawable.edit_texture_multibrush2_mauve_4,
                    R.drawable.edit_texture_multibrush2_mauve_5, R.drawable.edit_texture_multibrush2_mauve_6}
            ,
            {R.drawable.edit_texture_multibrush2_butterfly_1, R.drawable.edit_texture_multibrush2_butterfly_2,
                    R.drawable.edit_texture_multibrush2_butterfly_3, R.drawable.edit_texture_multibrush2_butterfly_4,
                    R.drawable.edit_texture_multibrush2_butterfly_5, R.drawable.edit_texture_multibrush2_butterfly_6}
            ,
            {R.drawable.edit_texture_multibrush2_fruits_1, R.drawable.edit_texture_multibrush2_fruits_2,
                    R.drawable.edit_texture_multibrush2_fruits_3, R.drawable.edit_texture_multibrush2_fruits_4,
                    R.drawable.edit_texture_multibrush2_fruits_5, R.drawable.edit_texture_multibrush2_fruits_6}
            ,
            {R.drawable.edit_texture_multibrush2_heart_1, R.drawable.edit_texture_multibrush2_heart_2,
                    R.drawable.edit_texture_multibrush2_heart_3, R.drawable.edit_texture_multibrush2_heart_4,
                    R.drawable.edit_texture_multibrush2_heart_5, R.drawable.edit_texture_multibrush2_heart_6}
            ,
            {R.drawable.edit_texture_multibrush2_blur_1, R.drawable.edit_texture_multibrush2_blur_2,
                    R.drawable.edit_texture_multibrush2_blur_3, R.drawable.edit_texture_multibrush2_blur_4,
                    R.drawable.edit_texture_multibrush2_blur_5, R.drawable.edit_texture_multibrush2_blur_6}
            ,
            {R.drawable.edit_texture_multibrush2_bubble_1, R.drawable.edit_texture_multibrush2_bubble_2,
                    R.drawable.edit_texture_multibrush2_bubble_3, R.drawable.edit_texture_multibrush2_bubble_4,
                    R.drawable.edit_texture_multibrush2_bubble_5, R.drawable.edit_texture_multibrush2_bubble_6}
            ,
            {R.drawable.edit_texture_multibrush2_ginkgo_1, R.drawable.edit_texture_multibrush2_ginkgo_2,
                    R.drawable.edit_texture_multibrush2_ginkgo_3, R.drawable.edit_texture_multibrush2_ginkgo_4,
                    R.drawable.edit_texture_multibrush2_ginkgo_5, R.drawable.edit_texture_multibrush2_ginkgo_6}
            ,
            {R.drawable.edit_texture_multibrush2_leaf_1, R.drawable.edit_texture_multibrush2_leaf_2,
                    R.drawable.edit_texture_multibrush2_leaf_3, R.drawable.edit_texture_multibrush2_leaf_4,
                    R.drawable.edit_texture_multibrush2_leaf_5, R.drawable.edit_texture_multibrush2_leaf_6}
            ,
            {R.drawable.edit_texture_multibrush2_rose_1, R.drawable.edit_texture_multibrush2_rose_2,
                    R.drawable.edit_texture_multibrush2_rose_3, R.drawable.edit_texture_multibrush2_rose_4,
                    R.drawable.edit_texture_multibrush2_rose_5, R.drawable.edit_texture_multibrush2_rose_6}
            ,
            {R.drawable.edit_texture_multibrush2_sakura_1, R.drawable.edit_texture_multibrush2_sakura_2,
                    R.drawable.edit_texture_multibrush2_sakura_3, R.drawable.edit_texture_multibrush2_sakura_4,
                    R.drawable.edit_texture_multibrush2_sakura_5, R.drawable.edit_texture_multibrush2_sakura_6}
            ,
            {R.drawable.edit_texture_multibrush2_snowflake_1, R.drawable.edit_texture_multibrush2_snowflake_2,
                    R.drawable.edit_texture_multibrush2_snowflake_3, R.drawable.edit_texture_multibrush2_snowflake_4,
                    R.drawable.edit_texture_multibrush2_snowflake_5, R.drawable.edit_texture_multibrush2_snowflake_6}
            ,
            {R.drawable.edit_texture_multibrush2_startlight_1, R.drawable.edit_texture_multibrush2_startlight_2,
                    R.drawable.edit_texture_multibrush2_startlight_3, R.drawable.edit_texture_multibrush2_startlight_4,
                    R.drawable.edit_texture_multibrush2_startlight_5, R.drawable.edit_texture_multibrush2_startlight_6}
    };

    /**
     * 颜色对
     */
    public static final int[][] colorPairs = {
            {0xFFFFFFFF, 0xFF66FFFD},
            {0xFFFFFFFF, 0xFF65FF66},
            {0xFFFFFFFF, 0xFFF95DFE},
            {0xFFFFFFFF, 0xFFFFFF00},
            {0xFFFFFFFF, 0xFFFFFFFF},
            {0xFF000000, 0xFF000000}
    };

    /**
     * 添加背景
     */
    public static final int[] addBgPage1Res = {R.drawable.img_add_bg_1, R.drawable.img_add_bg_2, R.drawable.img_add_bg_3,
            R.drawable.img_add_bg_4, R.drawable.img_add_bg_5, R.drawable.img_add_bg_6, R.drawable.img_add_bg_7,
            R.drawable.img_add_bg_8, R.drawable.img_add_bg_9
    };

    /**
     * Second page of nine background drawables, continuing the numbering from img_add_bg_10 to
     * img_add_bg_18. The reference is final, but the elements, like those of every array here, can
     * still be overwritten.
     */
    public static final int[] addBgPage2Res = {R.drawable.img_add_bg_10, R.drawable.img_add_bg_11, R.drawable.img_add_bg_12,
            R.drawable.img_add_bg_13, R.drawable.img_add_bg_14, R.drawable.img_add_bg_15, R.drawable.img_add_bg_16,
            R.drawable.img_add_bg_17, R.drawable.img_add_bg_18
    };
    /**
     * File names for page one, one per entry of addBgPage1Res in the same order. Index i holds
     * that drawable's resource name plus ".webp", so index 0 pairs R.drawable.img_add_bg_1 with
     * "img_add_bg_1.webp". Unlike the resource arrays it is not final, so the whole array can be
     * swapped.
     */
    public static String[] addBgPage1FileNames = {"img_add_bg_1.webp", "img_add_bg_2.webp", "img_add_bg_3.webp",
            "img_add_bg_4.webp", "img_add_bg_5.webp", "img_add_bg_6.webp",
            "img_add_bg_7.webp", "img_add_bg_8.webp", "img_add_bg_9.webp"
    };
    /**
     * Same pairing for page two: index 8 of addBgPage2Res is img_add_bg_18 and index 8 here is
     * "img_add_bg_18.webp". Both arrays hold nine entries and must stay the same length.
     */
    public static String[] addBgPage2FileNames = {"img_add_bg_10.webp", "img_add_bg_11.webp", "img_add_bg_12.webp",
            "img_add_bg_13.webp", "img_add_bg_14.webp", "img_add_bg_15.webp",
            "img_add_bg_16.webp", "img_add_bg_17.webp", "img_add_bg_18.webp"
    };

    /**
     * mall
     */
    public static String[] mallCategoryKeys = {"tihuanbeijing", "font", "haibaomoban", "huazhonghua", "ronghe",
            "tiezhi", "filter", "xiangkuang", "wenli"
    };
    /**
     * Nine icons, one per key in mallCategoryKeys, which also has nine entries. Key 0,
     * "tihuanbeijing", lines up with the background icon, and key 8, "wenli", with the texture
     * icon.
     */
    public static int[] mallBigIconRes = {R.drawable.ic_mall_background_big, R.drawable.ic_mall_font_big,
            R.drawable.ic_mall_template_big, R.drawable.ic_mall_pip_big, R.drawable.ic_mall_fusion_big,
            R.drawable.ic_mall_sticker_big, R.drawable.ic_mall_filter_big, R.drawable.ic_mall_frame_big,
            R.drawable.ic_mall_texture_big
    };
    /**
     * Ten titles rather than nine. The first, R.string.home_2, has no counterpart in the other
     * mall arrays, and the remaining nine repeat mallTitleRes in order, so position i+1 here holds
     * mallTitleRes[i]; for example, position 1 here and mallTitleRes[0] are both
     * R.string.mall_category_6.
     */
    public static int[] mallTabTitleRes = {R.string.home_2, R.string.mall_category_6, R.string.edit_text_font,
            R.string.mall_category_1, R.string.edit_tool_pip, R.string.mall_category_5, R.string.edit_tool_sticker,
            R.string.edit_tool_filter, R.string.edit_tool_frame, R.string.edit_tool_texture
    };
    /**
     * Nine titles matching the mall keys and icons by index. Some entries, such as
     * R.string.edit_tool_sticker and R.string.edit_tool_filter, are the same strings that
     * editToolTitleRes uses, so changing that text affects both places.
     */
    public static int[] mallTitleRes = {R.string.mall_category_6, R.string.edit_text_font, R.string.mall_category_1,
            R.string.edit_tool_pip, R.string.mall_category_5, R.string.edit_tool_sticker, R.string.edit_tool_filter,
            R.string.edit_tool_frame, R.string.edit_tool_texture
    };
    /**
     * Nine selector drawables in the same mall order, from background through texture, so the
     * nine-entry mall arrays share one index.
     */
    public static int[] mallManagementSelectorRes = {R.drawable.selector_mall_management_background, R.drawable.selector_mall_management_font,
            R.drawable.selector_mall_management_template, R.drawable.selector_mall_management_pip, R.drawable.selector_mall_management_fusion,
            R.drawable.selector_mall_management_sticker, R.drawable.selector_mall_management_filter, R.drawable.selector_mall_management_frame,
            R.drawable.selector_mall_management_texture
    };

    /**
     * Nine watermark drawables; index i holds ic_watermark_(i+1).
     */
    public static int[] watermarkRes = {R.drawable.ic_watermark_1, R.drawable.ic_watermark_2, R.drawable.ic_watermark_3,
            R.drawable.ic_watermark_4, R.drawable.ic_watermark_5, R.drawable.ic_watermark_6, R.drawable.ic_watermark_7,
            R.drawable.ic_watermark_8, R.drawable.ic_watermark_9
    };
    /**
     * Five filter icons. Together with photoFilterImageRes, photoFilterCodes and
     * photoFilterFileNames below, this array forms a five-entry group indexed together.
     */
    public static int[] photoFilterIconRes = {R.drawable.ic_photo_edit_filter_1, R.drawable.ic_photo_edit_filter_2,
            R.drawable.ic_photo_edit_filter_3, R.drawable.ic_photo_edit_filter_4, R.drawable.ic_photo_edit_filter_5
    };
    /**
     * Five colour strings in #AARRGGBB form with an FF alpha, which means fully opaque.
     * Color.parseColor accepts this form, but an entry without the leading # would make it throw
     * IllegalArgumentException.
     */
    public static String[] bgHexColors = {"#FFBBD581", "#FFFF6E6D", "#FFFFB718", "#FF82C9FF", "#FF9881EB"};
    /**
     * Five keys, the same count as bgHexColors just above, so index i lines up with colour i; the
     * keys differ only in their final digit, from 1 to 5.
     */
    public static String[] lbdKeys = {"LBD1", "LBD2", "LBD3", "LBD4", "LBD5"};

    /**
     * PhotoFilter
     */
    public static int[] photoFilterImageRes = {R.drawable.img_photo_edit_filter_1, R.drawable.img_photo_edit_filter_2,
            R.drawable.img_photo_edit_filter_3, R.drawable.img_photo_edit_filter_4, R.drawable.img_photo_edit_filter_5
    };
    /**
     * Kept as strings rather than ints. Each value has ten digits and exceeds Integer.MAX_VALUE
     * (2147483647), so Integer.parseInt on any of them would throw NumberFormatException; only
     * Long can hold them as numbers.
     */
    public static String[] photoFilterCodes = {"4712903788", "4291564340", "5228884333", "5394478678", "4933161258"};
    /**
     * Matches photoFilterImageRes by index, each name being the resource name plus ".webp"; index
     * 4, for example, is "img_photo_edit_filter_5.webp".
     */
    public static String[] photoFilterFileNames = {"img_photo_edit_filter_1.webp","img_photo_edit_filter_2.webp", "img_photo_edit_filter_3.webp",
            "img_photo_edit_filter_4.webp","img_photo_edit_filter_5.webp"};

    /**
     * Sticker
     */
    public static int[] stickerIconRes = {R.drawable.ic_photo_edit_sticker_1};
    /**
     * Ninety stickers, so index i holds img_photo_edit_sticker_(i+1) and the last valid index is
     * 89. stickerIconRes above has a single entry, so it does not share this array's indexes.
     */
    public static int[] stickerImageRes = {R.drawable.img_photo_edit_sticker_1, R.drawable.img_photo_edit_sticker_2,
            R.drawable.img_photo_edit_sticker_3, R.drawable.img_photo_edit_sticker_4, R.drawable.img_photo_edit_sticker_5,
            R.drawable.img_photo_edit_sticker_6, R.drawable.img_photo_edit_sticker_7, R.drawable.img_photo_edit_sticker_8,
            R.drawable.img_photo_edit_sticker_9, R.drawable.img_photo_edit_sticker_10, R.drawable.img_photo_edit_sticker_11,
            R.drawable.img_photo_edit_sticker_12, R.drawable.img_photo_edit_sticker_13, R.drawable.img_photo_edit_sticker_14,
            R.drawable.img_photo_edit_sticker_15, R.drawable.img_photo_edit_sticker_16, R.drawable.img_photo_edit_sticker_17,
            R.drawable.img_photo_edit_sticker_18, R.drawable.img_photo_edit_sticker_19, R.drawable.img_photo_edit_sticker_20,
            R.drawable.img_photo_edit_sticker_21, R.drawable.img_photo_edit_sticker_22, R.drawable.img_photo_edit_sticker_23,
            R.drawable.img_photo_edit_sticker_24, R.drawable.img_photo_edit_sticker_25, R.drawable.img_photo_edit_sticker_26,
            R.drawable.img_photo_edit_sticker_27, R.drawable.img_photo_edit_sticker_28, R.drawable.img_photo_edit_sticker_29,
            R.drawable.img_photo_edit_sticker_30,
            R.drawable.img_photo_edit_sticker_31, R.drawable.img_photo_edit_sticker_32, R.drawable.img_photo_edit_sticker_33,
            R.drawable.img_photo_edit_sticker_34, R.drawable.img_photo_edit_sticker_35, R.drawable.img_photo_edit_sticker_36,
            R.drawable.img_photo_edit_sticker_37, R.drawable.img_photo_edit_sticker_38, R.drawable.img_photo_edit_sticker_39,
            R.drawable.img_photo_edit_sticker_40, R.drawable.img_photo_edit_sticker_41, R.drawable.img_photo_edit_sticker_42,
            R.drawable.img_photo_edit_sticker_43, R.drawable.img_photo_edit_sticker_44, R.drawable.img_photo_edit_sticker_45,
            R.drawable.img_photo_edit_sticker_46, R.drawable.img_photo_edit_sticker_47, R.drawable.img_photo_edit_sticker_48,
            R.drawable.img_photo_edit_sticker_49, R.drawable.img_photo_edit_sticker_50,
            R.drawable.img_photo_edit_sticker_51, R.drawable.img_photo_edit_sticker_52, R.drawable.img_photo_edit_sticker_53,
            R.drawable.img_photo_edit_sticker_54, R.drawable.img_photo_edit_sticker_55, R.drawable.img_photo_edit_sticker_56,
            R.drawable.img_photo_edit_sticker_57, R.drawable.img_photo_edit_sticker_58, R.drawable.img_photo_edit_sticker_59,
            R.drawable.img_photo_edit_sticker_60, R.drawable.img_photo_edit_sticker_61, R.drawable.img_photo_edit_sticker_62,
            R.drawable.img_photo_edit_sticker_63, R.drawable.img_photo_edit_sticker_64, R.drawable.img_photo_edit_sticker_65,
            R.drawable.img_photo_edit_sticker_66, R.drawable.img_photo_edit_sticker_67, R.drawable.img_photo_edit_sticker_68,
            R.drawable.img_photo_edit_sticker_69, R.drawable.img_photo_edit_sticker_70, R.drawable.img_photo_edit_sticker_71,
            R.drawable.img_photo_edit_sticker_72, R.drawable.img_photo_edit_sticker_73, R.drawable.img_photo_edit_sticker_74,
            R.drawable.img_photo_edit_sticker_75, R.drawable.img_photo_edit_sticker_76, R.drawable.img_photo_edit_sticker_77,
            R.drawable.img_photo_edit_sticker_78, R.drawable.img_photo_edit_sticker_79, R.drawable.img_photo_edit_sticker_80,
            R.drawable.img_photo_edit_sticker_81, R.drawable.img_photo_edit_sticker_82, R.drawable.img_photo_edit_sticker_83,
            R.drawable.img_photo_edit_sticker_84, R.drawable.img_photo_edit_sticker_85, R.drawable.img_photo_edit_sticker_86,
            R.drawable.img_photo_edit_sticker_87, R.drawable.img_photo_edit_sticker_88, R.drawable.img_photo_edit_sticker_89,
            R.drawable.img_photo_edit_sticker_90
    };

    /**
     * Pip
     */
    public static int[] pipImageRes = {R.drawable.img_photo_edit_pip_0, R.drawable.img_photo_edit_pip_1};

    /**
     * Template
     */
    public static int[] templateIconRes = {R.drawable.ic_photo_edit_template_1, R.drawable.ic_photo_edit_template_2,
            R.drawable.ic_photo_edit_template_3, R.drawable.ic_photo_edit_template_4, R.drawable.ic_photo_edit_template_5
    };
    /**
     * Five template images paired by index with the five templateIconRes icons and the five
     * colours below; index 2, for example, gives template_3 and "#FFB5E9BC".
     */
    public static int[] templateImageRes = {R.drawable.img_photo_edit_template_1, R.drawable.img_photo_edit_template_2,
            R.drawable.img_photo_edit_template_3, R.drawable.img_photo_edit_template_4, R.drawable.img_photo_edit_template_5
    };
    /**
     * One opaque #AARRGGBB colour per template. The count must stay equal to the icon and image
     * arrays, which hold five each.
     */
    public static String[] templateBgHexColors = {"#FFFFFED4", "#FF44FBCA", "#FFB5E9BC", "#FFFFB718", "#FFFADA59"};

    /**
     * Frame
     */
    public static int[] frameIconRes = {R.drawable.ic_photo_edit_frame_1, R.drawable.ic_photo_edit_frame_2,
            R.drawable.ic_photo_edit_frame_3, R.drawable.ic_photo_edit_frame_4, R.drawable.ic_photo_edit_frame_5,
            R.drawable.ic_photo_edit_frame_6
    };
    /**
     * Six frame images, aligned by index with frameIconRes and frameBgHexColors, which are also
     * six long.
     */
    public static int[] frameImageRes = {R.drawable.img_photo_edit_frame_1, R.drawable.img_photo_edit_frame_2,
            R.drawable.img_photo_edit_frame_3, R.drawable.img_photo_edit_frame_4, R.drawable.img_photo_edit_frame_5,
            R.drawable.img_photo_edit_frame_6
    };
    /**
     * One opaque colour per frame; index 5, "#FFD5EFFE", goes with frame 6.
     */
    public static String[] frameBgHexColors = {"#FFFFD4D2", "#FFF7FFEF", "#FFF8CFD7", "#FFFFD67C", "#FFDAC4F6", "#FFD5EFFE"};


    /**
     * Fusion
     */
    public static final int[] fusionFgIconRes = {R.drawable.ic_fusion_fg_1, R.drawable.ic_fusion_fg_4, R.drawable.ic_fusion_fg_5,
            R.drawable.ic_fusion_fg_6, R.drawable.ic_fusion_fg_7, R.drawable.ic_fusion_fg_8, R.drawable.ic_fusion_fg_9
    };
    /**
     * Seven fusion images whose numbering skips 2 and 3, so the index no longer equals the file
     * number minus one: index 0 is img_fusion_fg_1, but index 1 is img_fusion_fg_4.
     * fusionFgIconRes follows the same skip, which keeps the two arrays aligned.
     */
    public static final int[] fusionFgImageRes = {R.drawable.img_fusion_fg_1, R.drawable.img_fusion_fg_4, R.drawable.img_fusion_fg_5,
            R.drawable.img_fusion_fg_6, R.drawable.img_fusion_fg_7, R.drawable.img_fusion_fg_8, R.drawable.img_fusion_fg_9
    };
    /**
     * Thirty string resources naming blend modes. blendModeKeys and blendModeLabels below also
     * hold thirty entries in the same order, from mix at index 0 to colorbw at index 29.
     */
    public static int[] blendModeNameRes = {R.string.CGE_BLEND_MIX, R.string.CGE_BLEND_DISSOLVE, R.string.CGE_BLEND_DARKEN,
            R.string.CGE_BLEND_MULTIPLY, R.string.CGE_BLEND_COLORBURN, R.string.CGE_BLEND_LINEARBURN,
            R.string.CGE_BLEND_DARKER_COLOR, R.string.CGE_BLEND_LIGHTEN, R.string.CGE_BLEND_SCREEN,
            R.string.CGE_BLEND_COLORDODGE, R.string.CGE_BLEND_LINEARDODGE, R.string.CGE_BLEND_LIGHTERCOLOR,
            R.string.CGE_BLEND_OVERLAY, R.string.CGE_BLEND_SOFTLIGHT, R.string.CGE_BLEND_HARDLIGHT,
            R.string.CGE_BLEND_VIVIDLIGHT, R.string.CGE_BLEND_LINEARLIGHT, R.string.CGE_BLEND_PINLIGHT,
            R.string.CGE_BLEND_HARDMIX, R.string.CGE_BLEND_DIFFERENCE, R.string.CGE_BLEND_EXCLUDE,
            R.string.CGE_BLEND_SUBTRACT, R.string.CGE_BLEND_DIVIDE, R.string.CGE_BLEND_HUE,
            R.string.CGE_BLEND_SATURATION, R.string.CGE_BLEND_COLOR, R.string.CGE_BLEND_LUMINOSITY,
            R.string.CGE_BLEND_ADD, R.string.CGE_BLEND_ADDREV, R.string.CGE_BLEND_COLORBW
    };
    /**
     * Every key ends in one space. Index 3, for example, is "multiply " (nine characters), so an
     * equals check against the bare word "multiply" fails, while text appended directly after a
     * key is already separated from it; a new entry keeps the same pattern only if it has the
     * trailing space.
     */
    public static String[] blendModeKeys = {"mix ", "dissolve ", "darken ", "multiply ", "colorburn ", "linearburn ",
            "darkercolor ", "lighten ", "screen ", "colordodge ", "lineardodge ", "lightercolor ",
            "overlay ", "softlight ", "hardlight ", "vividlight ", "linearlight ", "pinlight ",
            "hardmix ", "difference ", "exclude ", "subtract ", "divide ", "hue ",
            "saturation ", "color ", "luminosity ", "add ", "addrev ", "colorbw "
    };
    /**
     * Chinese display labels for the same thirty modes, in key order; index 0 pairs "正常" with "mix
     * ".
     */
    public static String[] blendModeLabels = {"正常", "溶解", "变暗", "正片叠底",
            "颜色加深", "线性加深", "深色", "变亮",
            "滤色", "颜色减淡", "线性减淡", "浅色",
            "叠加", "柔光", "强光", "亮光",
            "线性光", "点光", "实色混合", "差值",
            "排除", "减去", "划分", "色相",
            "饱和度", "颜色", "明度", "相加",
            "反向加", "黑白"
    };

    /**
     * Bitmaps stored by String name in a plain HashMap, which is unsynchronized and accepts a null
     * key and null values. A put with an existing name replaces the earlier reference, and entries
     * stay until a caller removes them.
     */
    public static Map<String, Bitmap> bitmapByName = new HashMap<>();

    /**
     * Gallery
     */
    public static final Map<String, List<GalleryImage>> galleryImagesByKey = new HashMap<>();
    /**
     * The field is final, so the map itself cannot be replaced, but any caller can change its
     * contents. get returns null for an unknown key, which throws NullPointerException if unboxed
     * straight into an int.
     */
    public static final Map<String, Integer> countByKey = new HashMap<>();

    /**
     * Four sample drawables, with img_sample_1 to img_sample_4 at indexes 0 to 3.
     */
    public static final int[] sampleImageRes = {R.drawable.img_sample_1, R.drawable.img_sample_2, R.drawable.img_sample_3,
            R.drawable.img_sample_4
    };

    //Splash dir
    public static final String splashDir = Environment.getExternalStorageDirectory() + "/MagiCut/Splash/";

    /**
     * Edit tools
     */
    public static int[] editMainIconRes = {R.drawable.selector_edit_main_filter, R.drawable.selector_edit_main_sticker,
            R.drawable.selector_edit_main_rotate, R.drawable.selector_edit_main_mirror, R.drawable.selector_edit_main_adjust,
            R.drawable.selector_edit_main_template, R.drawable.selector_edit_main_graffiti, R.drawable.selector_edit_main_clip,
            R.drawable.selector_edit_main_font, R.drawable.selector_edit_main_frame, R.drawable.selector_edit_main_texture,
            R.drawable.selector_edit_main_blur, R.drawable.selector_edit_main_smooth, R.drawable.selector_edit_main_bright
    };

    /**
     * Fourteen titles aligned with the fourteen icons in editMainIconRes. Index 8 uses
     * R.string.edit_tool_text, while the icon there is the font selector; the names differ, but
     * the position is shared.
     */
    public static int[] editToolTitleRes = {R.string.edit_tool_filter, R.string.edit_tool_sticker, R.string.edit_tool_rotate,
            R.string.edit_tool_mirror, R.string.edit_tool_adjust, R.string.edit_tool_template, R.string.edit_tool_graffiti,
            R.string.edit_tool_clip, R.string.edit_tool_text, R.string.edit_tool_frame, R.string.edit_tool_texture,
            R.string.edit_adjust_blur, R.string.edit_tool_smooth, R.string.edit_tool_bright
    };
    /**
     * Chinese labels for the same fourteen tools in the same order; index 0, "滤镜", goes with the
     * filter icon and title.
     */
    public static String[] editToolLabels = {"滤镜", "贴纸", "旋转", "镜像",
            "调整", "模版", "涂鸦", "剪裁",
            "文字", "相框", "纹理", "虚化",
            "磨皮", "亮肤"
    };

    /**
     * Activity classes for the fourteen tools, in the same order as editMainIconRes,
     * editToolTitleRes and editToolLabels, so one index selects an icon, title, label and screen.
     * Index 13, for example, gives the bright selector, R.string.edit_tool_bright, "亮肤" and
     * EditBrightActivity. Inserting a tool at different positions in these four arrays breaks that
     * match.
     */
    public static Class[] editActivityClasses = {EditFilterActivity.class, EditStickerActivity.class, EditRotateActivity.class, EditMirrorActivity.class,
            EditAdjustActivity.class, EditTemplateActivity.class, EditGraffitiActivity.class, EditClipActivity.class,
            EditFontActivity.class, EditFrameActivity.class, EditTextureActivity.class,
            EditBlurActivity.class, EditSmoothActivity.class, EditBrightActivity.class
    };

    /**
     * Bitmaps by String key in an unsynchronized HashMap. The reference is final, but entries can
     * be added and removed freely, and each stored bitmap stays reachable while it is in the map.
     */
    public static final Map<String, Bitmap> thumbnailBitmaps = new HashMap<>();
    /**
     * As a separate map from thumbnailBitmaps, it can hold a different bitmap under the same key.
     */
    public static final Map<String, Bitmap> previewBitmaps = new HashMap<>();

    /**
     * CopyOnWriteArrayList copies its backing array on every add or remove, so iteration works on
     * a snapshot and never throws ConcurrentModificationException, even while another thread
     * writes. add does not check for duplicates, so the same path can appear twice unless
     * addIfAbsent is used.
     */
    public static CopyOnWriteArrayList<String> activePaths = new CopyOnWriteArrayList<>();
    /**
     * Same structure as activePaths. Moving a path from one list to the other takes two separate
     * calls, so a reader between them sees the path in both lists or in neither, depending on
     * which call runs first.
     */
    public static CopyOnWriteArrayList<String> completedPaths = new CopyOnWriteArrayList<>();
}
