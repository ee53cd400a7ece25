package com.sysalor.okcut.ads;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DsAdBean;
import com.sysalor.okcut.ad.NativeAd;
import com.sysalor.okcut.ad.OnAdRequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A placement's list is tried in its order: the first entry that loads is the ad, an entry that fails hands on to the next. */
public class AdConfigOrderTest extends AppTestBase {

    @Before
    @After
    public void freshConfig() {
        AdManager.getInstance().getConfigs().clear();
    }

    /** Loads a placement as the screens do and answers which entries came back loaded, with their ads. */
    private List<Object[]> load(String placement) {
        List<Object[]> loaded = new ArrayList<>();
        AdManager.getInstance().load(AdManager.getInstance().getAdList(placement), new OnAdRequestListener() {
            @Override
            public void onSuccess(Object ad, DsAdBean bean) {
                loaded.add(new Object[]{bean.getAdvertiser(), ad});
            }
        });
        idle(500);
        return loaded;
    }

    @Test
    public void eachPlacementTakesTheFirstEntryThatLoads() throws Exception {
        Ads.serverConfig(this::idle);
        // The server's exitedit list starts with the Du SDK, whose unit is not a number here: AdMob serves.
        List<Object[]> exitEdit = load("exitedit_ad_native");
        assertEquals(1, exitEdit.size());
        assertEquals("admob", exitEdit.get(0)[0]);
        // share_ad_interstitial: Facebook loads, so AdMob is not asked.
        List<Object[]> share = load("share_ad_interstitial");
        assertEquals(1, share.size());
        assertEquals("facebook", share.get(0)[0]);
        // gallery_ad_native has no AdMob unit: the self-served entry after it serves.
        List<Object[]> gallery = load("gallery_ad_native");
        assertEquals(1, gallery.size());
        assertEquals("custom", gallery.get(0)[0]);
        assertEquals("https://www.example.com/okcut", ((NativeAd) gallery.get(0)[1]).getImageLink());
        // semifinishproduct_ad_native has only an AdMob entry without a unit: nothing comes back.
        assertTrue(load("semifinishproduct_ad_native").isEmpty());

        // An unknown network or an empty name is passed over; any type other than "1" is self-served, whatever its name.
        Ads.config("{\"work_ad_banner\":[{\"type\":\"1\",\"name\":\"batmobi\"},{\"type\":\"1\",\"name\":\"\"},"
                + "{\"type\":\"1\",\"name\":\"facebook\"}],"
                + "\"finished_ad_native\":[{\"type\":\"2\",\"name\":\"admob\",\"img\":\"a.png\",\"link\":\"https://www.example.com/a\"}]}");
        List<Object[]> work = load("work_ad_banner");
        assertEquals(1, work.size());
        assertEquals("facebook", work.get(0)[0]);
        assertTrue(work.get(0)[1] instanceof com.facebook.ads.AdView);
        List<Object[]> finished = load("finishedproduct_ad_native");
        assertEquals("custom", finished.get(0)[0]);
        assertEquals("https://www.example.com/a", ((NativeAd) finished.get(0)[1]).getImageLink());
        // A later configuration replaces only the placements it names.
        assertEquals("baidu", AdManager.getInstance().getAdList("exitedit_ad_native").get(0).getAdvertiser());
    }
}
