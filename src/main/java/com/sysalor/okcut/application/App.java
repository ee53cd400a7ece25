/*
 * Android Application subclass that keeps a static reference to itself and holds app-wide state: a
 * channel string, several flags, an extras map and one shared bitmap. It also starts analytics,
 * crash handling and ad SDKs. onCreate stores the instance first, then runs the Firebase, Umeng,
 * logger, crash-handler and ad-manager setup in order. The Facebook and Du ad SDKs wait for a
 * one-second timer. attachBaseContext runs before onCreate and installs MultiDex there.
 */
package com.sysalor.okcut.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.DuVideoAdSDK;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.crash.CrashHandler;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxUtils;
import com.sysalor.okcut.util.AssetUtils;
import com.sysalor.okcut.util.DeviceUtils;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import debug.log.Logger;

public class App extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null if called before the application object is
     * created.
     */
    private static App instance;
    /**
     * Defaults to "0" until setChannel is called. The SDK setup below reads
     * DeviceUtils.getChannel() and never reads this field.
     */
    private String channel = "0";
    private boolean ready;
    private boolean enabled = true;
    /**
     * Holds the start-up timer's subscription so onNext can dispose it after the one-shot ad
     * setup.
     */
    private Disposable subscription;
    private Map<String, Object> extras = new HashMap<>();
    private boolean paid;
    private boolean unlocked;
    /**
     * Owned by App: replacing it through setBitmap recycles the previous bitmap.
     */
    private Bitmap bitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initFirebase, which passes the static instance rather than this.
        instance = this;
        initFirebase();
        initUmeng();
        initLogger();
        CrashHandler.getInstance().init(instance);
        AdManager.getInstance().init(instance);

        // Ad SDKs are initialised one second after start-up
        RxUtils.subscribeIoMain(Observable.timer(1000, TimeUnit.MILLISECONDS),
                new ActivityBoundObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        initAdSdks();
                        initDuAds();
                        // Observable.timer emits once. Disposing here releases the subscription
                        // after the single tick has been handled.
                        subscription.dispose();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }
                });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static App getInstance() {
        return instance;
    }

    private void initLogger() {
        Logger.setPrinter(new Logger.LogPrinter());
    }

    private void initAdSdks() {
        AppEventsLogger.activateApp(this);
        AudienceNetworkAds.initialize(this);
    }

    private void initDuAds() {
        // The same asset text is passed unchanged as configuration to both Du SDK entry points.
        String adData = AssetUtils.readAssetAsString(this, "json.txt");
        DuAdNetwork.init(this, adData);
        DuVideoAdSDK.init(this, adData);
        DuAdNetwork.setLaunchChannel(DeviceUtils.getChannel());
    }

    private void initUmeng() {

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY"
                , DeviceUtils.getChannel()
                , UMConfigure.DEVICE_TYPE_PHONE, null);
        // AUTO page mode has Umeng record page views itself instead of requiring manual page
        // calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);
        UMConfigure.setProcessEvent(true);
    }

    private void initFirebase() {
        FirebaseApp.initializeApp(instance);
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean hasPurchase() {
        // Reads through the singleton rather than this. It returns true if either the paid flag or
        // the unlocked flag is set.
        return App.getInstance().isPaid() || App.getInstance().isUnlocked();
    }

    public void setBitmap(Bitmap bitmap) {
        // Recycles the old bitmap before swapping, so any caller still holding it must stop
        // drawing it. Passing null recycles and clears the stored bitmap.
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
