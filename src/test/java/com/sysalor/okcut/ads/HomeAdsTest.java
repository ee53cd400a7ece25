/*
 * Checks the home screen's side of the ads. It covers the back end's configuration turned into
 * per-placement lists and the ads the start loads into App's extras map. It also covers the
 * carousel pages added when home comes back, the native ad in the exit dialog, and the absence of
 * all of these for a paid user. Home is built through a Robolectric controller kept in a field, so
 * tests can drive its lifecycle and teardown can destroy it. AdManager's configuration is cleared
 * before and after each test, and the paid flag is reset afterwards, because both are shared
 * between tests.
 */
package com.sysalor.okcut.ads;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.HomeActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.AdSize;
import com.sysalor.okcut.ad.DsAdBean;
import com.sysalor.okcut.ad.OnAdRequestListener;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.dialog.ExitAdDialog;
import com.sysalor.okcut.dialog.ExitDialog;
import com.sysalor.okcut.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import appstore.BillingStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The ads the home screen asks for: the configuration from the back end, the carousel slots, the exit-app ad. */
public class HomeAdsTest extends AppTestBase {

    /**
     * Kept so a test can cycle home's lifecycle and closeHome can destroy it; it stays null in a
     * test that never calls startHome.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void freshConfig() {
        AdManager.getInstance().getConfigs().clear();
    }

    @After
    public void closeHome() {
        BillingStore.setPaid(false);
        // Destroys home only if it was built and is still alive, so a home that a test already
        // destroyed is not torn down twice.
        if (home != null && !home.get().isDestroyed()) {
            home.pause().stop().destroy();
        }
        AdManager.getInstance().getConfigs().clear();
    }

    /** Starts home as the launcher does and waits until its ad configuration has come and the ads loaded. */
    private HomeActivity startHome() throws Exception {
        // setup() takes home through create, start and resume.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        // For an unpaid user the wait ends once the exit-app ad is cached. A paid user gets no
        // such ad, so the second branch ends the wait once a configuration is present. If neither
        // holds, Ads.await gives up after about 10 s.
        Ads.await(this::idle, () -> App.getInstance().getExtras().get("exitapp_ad_native") != null
                || !AdManager.getInstance().getConfigs().isEmpty() && App.getInstance().isPaid());
        idle(500);
        return home.get();
    }

    /**
     * Joins the beans as space-separated advertiser:id pairs; for example, beans admob/X and
     * facebook/Y give "admob:X facebook:Y", and a bean without an id prints "admob:null".
     */
    private static String order(List<DsAdBean> beans) {
        StringBuilder s = new StringBuilder();
        for (DsAdBean bean : beans) {
            s.append(bean.getAdvertiser()).append(':').append(bean.getId()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void theServersConfigurationBecomesThePlacementsListsAndTheStartLoadsThem() throws Exception {
        startHome();
        AdManager ads = AdManager.getInstance();
        assertEquals("baidu:YOUR_BAIDU_AD_PLACE_ID_1 admob:YOUR_ADMOB_AD_UNIT_ID_4", order(ads.getAdList("exitedit_ad_native")));
        assertEquals("facebook:YOUR_FACEBOOK_PLACEMENT_ID_11 admob:YOUR_ADMOB_AD_UNIT_ID_5", order(ads.getAdList("share_ad_interstitial")));
        // The server's unfinished_ad_native list serves the works screen's semi-finished slot.
        assertEquals("admob:null", order(ads.getAdList("semifinishproduct_ad_native")));
        DsAdBean carousel = ads.getAdList("indexCarousel1_ad_native").get(0);
        assertEquals("native", carousel.getAdType());
        assertEquals(AdSize.RECTANGLE_HEIGHT_250, carousel.getAdSize());
        DsAdBean house = ads.getAdList("exitapp_ad_native").get(1);
        assertEquals("custom", house.getAdvertiser());
        assertTrue(house.getImg().endsWith("files/ad/ad_house_640x360.png"));
        assertEquals("https://www.example.com/okcut", house.getLink());

        // The start loads the placements the app keeps ready: the first of each list that loads.
        Map<String, Object> extras = App.getInstance().getExtras();
        assertTrue(extras.get("exitapp_ad_native") instanceof View);
        assertTrue(extras.get("share_ad_interstitial") instanceof InterstitialAd);
        // The bean that loaded is stored beside its ad, under the placement name with "bean"
        // appended.
        assertEquals("facebook", ((DsAdBean) extras.get("share_ad_interstitialbean")).getAdvertiser());
        assertTrue(extras.get("indexCarousel1_ad_native") instanceof UnifiedNativeAd);
        assertTrue(extras.get("indexCarousel2_ad_native") instanceof com.facebook.ads.NativeAd);
    }

    @Test
    public void theCarouselTakesTheLoadedAdsWhenHomeComesBack() throws Exception {
        HomeActivity activity = startHome();
        ViewPager pager = carousel(activity);
        // Page count before home comes back; coming back adds one page per loaded carousel ad, two
        // here (indexCarousel1 and indexCarousel2).
        int pages = pager.getAdapter().getCount();
        // Cycling home through stop and restart is what makes it insert the cached carousel ads.
        home.pause().stop().restart().start().resume();
        idle(500);
        assertEquals(pages + 2, pager.getAdapter().getCount());
        // Index pages is the first position past the old pages; with 3 old pages, for example, it
        // shows item 3 of 5.
        pager.setCurrentItem(pages, false);
        idle(100);
        UnifiedNativeAdView ad = Ads.find(pager, UnifiedNativeAdView.class);
        assertNotNull(ad);
        // The carousel size gets the picture-only layout.
        assertNotNull(ad.findViewById(R.id.iv_banner));
    }

    @Test
    public void backOnHomeShowsTheExitAdWithTheLoadedNativeAd() throws Exception {
        HomeActivity activity = startHome();
        // These preference values send back on home into the exit-ad dialog checked here.
        PrefUtils.saveBoolean("sp_click_star", true);
        PrefUtils.saveInt("sp_exit_count", 0);
        activity.onBackPressed();
        idle(100);
        ExitAdDialog dialog = (ExitAdDialog) activity.getSupportFragmentManager().findFragmentByTag("ExitAdDialog");
        assertNotNull(dialog);
        ViewGroup adArea = dialog.getView().findViewById(R.id.sv_dialog_ad_exit);
        assertEquals(View.VISIBLE, adArea.getVisibility());
        UnifiedNativeAdView ad = Ads.find(adArea, UnifiedNativeAdView.class);
        assertEquals("Test Ad", ((TextView) ad.getHeadlineView()).getText().toString());
        dialog.getView().findViewById(R.id.fl_yes_dialog_ad_exit).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPaidUserGetsNoAds() throws Exception {
        // Set before home starts, so home sees the paid state when it would load ads; closeHome
        // resets it.
        BillingStore.setPaid(true);
        HomeActivity activity = startHome();
        assertTrue(App.getInstance().isPaid());
        // The carousel adds no ad when home comes back, and back gives the plain exit prompt.
        ViewPager pager = carousel(activity);
        int pages = pager.getAdapter().getCount();
        home.pause().stop().restart().start().resume();
        idle(500);
        // An unchanged page count means no ad pages were added.
        assertEquals(pages, pager.getAdapter().getCount());
        PrefUtils.saveBoolean("sp_click_star", true);
        PrefUtils.saveInt("sp_exit_count", 0);
        activity.onBackPressed();
        idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ExitAdDialog"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ExitDialog"));

        // The managers take no configuration, request nothing and build no ad view.
        AdManager ads = AdManager.getInstance();
        // While paid, serverConfig's reply is not kept, so the configuration is still empty
        // afterwards.
        ads.getConfigs().clear();
        Ads.serverConfig(this::idle);
        assertTrue(ads.getConfigs().isEmpty());
        List<Object> loaded = new ArrayList<>();
        // A hand-built AdMob native bean, loaded directly, gets no success callback while paid.
        DsAdBean bean = new DsAdBean();
        bean.setAdType("native");
        bean.setAdvertiser("admob");
        bean.setId("YOUR_ADMOB_AD_UNIT_ID_3");
        ads.load(new ArrayList<>(Collections.singletonList(bean)), new OnAdRequestListener() {
            @Override
            public void onSuccess(Object ad, DsAdBean adBean) {
                loaded.add(ad);
            }
        });
        idle(500);
        assertTrue(loaded.isEmpty());
        // Whatever home cached for the first carousel slot, getAdView returns no view while paid.
        assertNull(ads.getAdView(App.getInstance().getExtras().get("indexCarousel1_ad_native"),
                (DsAdBean) App.getInstance().getExtras().get("indexCarousel1_ad_nativebean")));
    }

    private static ViewPager carousel(HomeActivity activity) {
        return Ads.find(activity.findViewById(R.id.vp_home), ViewPager.class);
    }
}
