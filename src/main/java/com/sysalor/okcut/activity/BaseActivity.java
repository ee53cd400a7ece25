/*
 * Provides the shared base for the activities. onCreate fills the context, activity and app fields
 * and creates a main-looper Handler. It also reads from_action and intent_click_position, mapping
 * the latter to typePrefix. Ad loading goes through one listener that caches each loaded ad in the
 * application's extras map under its placement name, and loadAdPlacement skips any placement
 * already cached. onDestroy runs a registered release action once and clears the handler's pending
 * work before the framework teardown.
 */
package com.sysalor.okcut.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DsAdBean;
import com.sysalor.okcut.ad.OnAdRequestListener;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.interfaces.Action;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Both refer to this activity once onCreate runs; subclasses use them as the Context and as
     * the source activity when building intents.
     */
    public  Context   context;
    public Activity  activity;
    public App app;
    public int fromAction;
    /**
     * Read from intent_click_position with default 0, then mapped to typePrefix.
     */
    public int clickPosition;
    /**
     * Left null for any click position without a mapping.
     */
    public String typePrefix;

    protected Handler mainHandler;

    /**
     * Run and cleared in onDestroy; setReleasable replaces any earlier action without running it.
     */
    private Action releasable;

    /**
     * Caches each loaded ad in app.getExtras() keyed by placement. Native exit placements store a
     * View built by AdManager.getAdView, while interstitial and carousel placements store the raw
     * ad object plus its bean under the placement name with "bean" appended. Placements it does
     * not know are dropped.
     */
    private OnAdRequestListener adRequestListener = new OnAdRequestListener() {

        @Override
        public void onSuccess(Object object, DsAdBean bean) {

            switch (bean.getPlacement()) {
                case "exitapp_ad_native":
                    View adView = (View) AdManager.getInstance().getAdView(object, bean);
                    app.getExtras().put("exitapp_ad_native", adView);
                    break;
                case "exitcut_ad_native":
                    View adView1 = (View) AdManager.getInstance().getAdView(object, bean);
                    app.getExtras().put("exitcut_ad_native", adView1);
                    break;
                case "exitedit_ad_native":
                    View adView2 = (View) AdManager.getInstance().getAdView(object, bean);
                    app.getExtras().put("exitedit_ad_native", adView2);
                    break;
                case "share_ad_interstitial":
                    app.getExtras().put("share_ad_interstitial", object);
                    app.getExtras().put("share_ad_interstitialbean", bean);
                    break;
                case "exitedit_ad_interstitial":
                    app.getExtras().put("exitedit_ad_interstitial", object);
                    app.getExtras().put("exitedit_ad_interstitialbean", bean);
                    break;
                case "exitcut_ad_interstitial":
                    app.getExtras().put("exitcut_ad_interstitial", object);
                    app.getExtras().put("exitcut_ad_interstitialbean", bean);
                    break;
                case "indexCarousel1_ad_native":
                    app.getExtras().put("indexCarousel1_ad_native", object);
                    app.getExtras().put("indexCarousel1_ad_nativebean", bean);
                    break;
                case "indexCarousel2_ad_native":
                    app.getExtras().put("indexCarousel2_ad_native", object);
                    app.getExtras().put("indexCarousel2_ad_nativebean", bean);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNext(DsAdBean bean) {
        }

        @Override
        public void onClosed() {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;
        app = App.getInstance();
        // Anything posted through this handler is cleared in onDestroy.
        mainHandler = new Handler(getMainLooper());

        fromAction = getIntent().getIntExtra("from_action", 0);

        initTypePrefix();
    }

    private void initTypePrefix() {
        clickPosition = getIntent().getIntExtra("intent_click_position", 0);

        // For example 10002 gives "E_"; any code other than the five listed leaves typePrefix
        // unchanged, which is null on a fresh instance.
        switch (clickPosition) {
            case 10001:
                typePrefix = "C_";
                break;
            case 10002:
                typePrefix = "E_";
                break;
            case 10005:
                typePrefix = "R_";
                break;
            case 10006:
                typePrefix = "P_";
                break;
            case 10007:
                typePrefix = "F_";
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Nulled after running, so the action is not run a second time.
        if (releasable != null) {
            releasable.run();
            releasable = null;
        }
        if (mainHandler != null) {
            // A null token removes every pending callback and message.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // HomeActivity and ShareActivity return before super, so the framework saves none of their
        // view or fragment state.
        switch (getClass().getSimpleName()) {
            case "HomeActivity":
            case "ShareActivity":
                return;
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * False once finishing has begun, or before onCreate has assigned activity.
     */
    public boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    public void onReady() {
    }

    /**
     * With no stored userid it uploads user info; otherwise it sets the userid as the app channel
     * and uploads device info.
     */
    public void initUser() {

        if (TextUtils.isEmpty(PrefUtils.getString("userid", ""))) {
            MaterialRepository.getInstance().uploadUserInfo();
        } else {
            App.getInstance().setChannel(PrefUtils.getString("userid", ""));
            MaterialRepository.getInstance().uploadDeviceInfo();
        }
    }

    /**
     * Sets the image and also records the resource id on the view itself.
     */
    public void setResourceImage(AutomatiColorImageView imageView, int bgResId) {

        imageView.setImageResource(bgResId);
        imageView.setResId(bgResId);
    }

    /**
     * Skips the load when the extras already hold a value under this placement, the same key the
     * listener writes, so a placement is fetched only until one ad is cached; an empty ad list
     * does nothing.
     */
    public void loadAdPlacement(String placement) {
        if (app.getExtras().get(placement) != null) {
            return;
        }

        List<DsAdBean> beans = AdManager.getInstance().getAdList(placement);
        if (ListCheckUtils.isNotEmpty(beans)) {
            AdManager.getInstance().load(beans, adRequestListener);
        }
    }

    /**
     * Requests six placements; exitcut_ad_native and exitedit_ad_native, which the listener also
     * handles, load only when loadAdPlacement is called with them.
     */
    public void loadAllAds() {
        loadAdPlacement("exitapp_ad_native");
        loadAdPlacement("share_ad_interstitial");
        loadAdPlacement("exitedit_ad_interstitial");
        loadAdPlacement("exitcut_ad_interstitial");
        loadAdPlacement("indexCarousel1_ad_native");
        loadAdPlacement("indexCarousel2_ad_native");
    }

    public void setReleasable(Action releasable) {
        this.releasable = releasable;
    }

    /**
     * On KitKat and later it hides the status and navigation bars in sticky immersive mode and
     * installs a listener that restores these flags whenever the system reports visibility 0; on
     * older versions nothing changes.
     */
    public void hideSystemUi() {
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
            final View decorView = getWindow().getDecorView();
            final int finalFlags = flags;
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                applySystemUiVisibility(decorView, finalFlags, visibility);
            });
        }
    }

    // re-applies the flags once the system bars come back
    private static void applySystemUiVisibility(View v, int flags, int visibility) {
        if (visibility == 0) {
            v.setSystemUiVisibility(flags);
        }
    }

}
