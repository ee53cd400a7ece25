package com.sysalor.okcut.api;

import com.sysalor.okcut.util.DeviceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Api {
    public String baseUrl;

    public Api() {
        DeviceUtils.getCountry().contains("CN");

        // The setting okcut.api.url points the app at another back end.
        baseUrl = System.getProperty("okcut.api.url", "http://api.example/");
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface MaterialCenterType {
        String TYPE_MALL_FILTER = "lvjingNEW";//滤镜
        String TYPE_MALL_FUSION = "rongheNEW";//融合照
        String TYPE_MALL_FONT = "font_newtype";//字体
        String TYPE_MALL_FRAME = "xiangkuangNEW";//相框
        String TYPE_MALL_TEXTURE = "wenliNEW";//纹理
        String TYPE_MALL_TEMPLATE = "haibaomobanNEW";//拼接模板
        String TYPE_MALL_STICKER = "tiezhiNEW";//贴纸
        String TYPE_MALL_PIP = "huazhonghuaNEW";//画中话
        String TYPE_MALL_BACKGROUND = "tihuanbeijingNEW";//替换背景
        String TYPE_MALL_HOT = "shop_hot";//素材商店-热门
    }


}
