/*
 * Holds string keys for material subject categories as constants on an annotation type.
 */
package com.sysalor.okcut.api;

public @interface SubjectsType {
    String LocalMaterialPreloadBG = "LocalmaterialpreloadBG";//本地预下载
    String replaceBackgroundImage = "tihuanbeijing";//替换背景
    String FilterMDtuijie = "lvjingMDtuijie";//贴纸&滤镜
    String PromotionStickers = "promotionstickers";
}
