/*
 * Opens the material centre the way the filter editor does and checks its bottom banner slot under
 * two configurations. The back end's configuration yields a Facebook AdView. A single self-served
 * entry yields a BannerAd whose image opens its link in a VIEW intent and whose close button
 * removes it. The AdManager singleton's configuration is cleared before and after each test so no
 * placement list carries over.
 */
package com.sysalor.okcut.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.materialCenter.MaterialCenterActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.BannerAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The material centre's bottom banner (mall_ad_banner), as an edit screen opens the centre. */
public class BannerAdsTest extends AppTestBase {

    @Before
    @After
    public void freshConfig() {
        AdManager.getInstance().getConfigs().clear();
    }

    /**
     * The extras copy what the filter editor sends; the 500 ms idle gives the centre time to
     * request its banner and add it to the slot.
     */
    private MaterialCenterActivity openCentre() {
        // As EditFilterActivity opens it.
        Intent intent = new Intent(app, MaterialCenterActivity.class)
                .putExtra("download_from", "")
                .putExtra("intent_mall_type", "filter")
                .putExtra("intent_api_type", "lvjingNEW");
        MaterialCenterActivity centre = launch(MaterialCenterActivity.class, intent);
        idle(500);
        return centre;
    }

    @Test
    public void theCentreShowsTheServedBanner() throws Exception {
        Ads.serverConfig(this::idle);
        MaterialCenterActivity centre = openCentre();
        ViewGroup bottom = centre.findViewById(R.id.rl_ad_banner);
        // The server's mall_ad_banner list names Facebook.
        AdView banner = Ads.find(bottom, AdView.class);
        assertNotNull(banner);
        // The served Facebook banner renders a TextView reading "Test Ad".
        assertEquals("Test Ad", Ads.find(banner, TextView.class).getText().toString());
    }

    @Test
    public void aSelfServedBannerOpensItsLinkAndCloses() throws Exception {
        // A type "2" entry is self-served; its empty img still builds a banner with a clickable
        // image.
        Ads.config("{\"mall_ad_banner\":[{\"type\":\"2\",\"name\":\"okcut\",\"img\":\"\",\"link\":\"https://www.example.com/okcut\"}]}");
        MaterialCenterActivity centre = openCentre();
        ViewGroup bottom = centre.findViewById(R.id.rl_ad_banner);
        BannerAd banner = Ads.find(bottom, BannerAd.class);
        assertNotNull(banner);
        // Drains whatever the launch started, so the next nextStarted returns the click's intent.
        nextStarted();
        banner.findViewById(R.id.iv_banner_image).performClick();
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://www.example.com/okcut"), opened.getData());
        // Closing takes the BannerAd out of the slot, so a second search of the slot finds none.
        banner.findViewById(R.id.iv_ad_close).performClick();
        idle(100);
        assertNull(Ads.find(bottom, BannerAd.class));
    }
}
