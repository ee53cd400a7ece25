/*
 * Shows the splash layout, starts user setup and a request for ad configuration, then after two
 * seconds opens MainActivity and finishes itself.
 */
package com.sysalor.okcut.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sysalor.okcut.R;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DownloadAd;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.rx.ActivityBoundObserver;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initUser();
        initTypePrefix();
        // Fixed 2000 ms delay that does not wait for the ad request to answer; mainHandler comes
        // from BaseActivity.
        mainHandler.postDelayed(this::launchMain, 2000L);
    }

    private void launchMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

    private void initTypePrefix() {
        MaterialRepository.getInstance().loadDownloadAd(new ActivityBoundObserver() {
            @Override
            public void onNext(Object t) {
                // The cast assumes loadDownloadAd emits DownloadAd objects; any other type throws
                // ClassCastException.
                handleAd((DownloadAd) t);
            }

            public void handleAd(DownloadAd downloadAd) {
                // A null response or a null ad list leaves the ad configs unchanged and skips
                // loading ads.
                if (downloadAd != null && downloadAd.getAdlist() != null) {
                    AdManager.getInstance().setConfigs(downloadAd.getAdlist());
                    SplashActivity.this.loadAllAds();
                }
            }
        });
    }
}
