package com.sysalor.okcut.bean;

import com.google.gson.annotations.Expose;

/**
 * Answer of getAppLaunchPage: the address of the launch image, empty when there is none.
 */
public class SplashImageBean {

    @Expose
    private String appSplashImage;

    public String getAppSplashImage() {
        return appSplashImage;
    }
}
