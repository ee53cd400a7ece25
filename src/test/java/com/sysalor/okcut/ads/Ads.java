package com.sysalor.okcut.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.ad.DownloadAd;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.rx.ActivityBoundObserver;

import java.util.function.BooleanSupplier;
import java.util.function.LongConsumer;

/** Small shared helpers of the ad tests. */
final class Ads {
    private Ads() {
    }

    /** Lets the main looper and the app's background threads run until done holds (at most 10 s). */
    static void await(LongConsumer idle, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle.accept(10);
        }
    }

    /** The first view of this type in the tree under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Fetches the ad configuration from the back end and hands it to AdManager, as the home screen does. */
    static void serverConfig(LongConsumer idle) throws InterruptedException {
        DownloadAd[] config = new DownloadAd[1];
        MaterialRepository.getInstance().loadDownloadAd(new ActivityBoundObserver<DownloadAd>() {
            @Override
            public void onNext(DownloadAd value) {
                config[0] = value;
            }
        });
        await(idle, () -> config[0] != null);
        AdManager.getInstance().setConfigs(config[0].getAdlist());
    }

    /** Hands AdManager a configuration of the back end's form: adlistJson is the "adlist" object. */
    static void config(String adlistJson) {
        DownloadAd answer = new Gson().fromJson("{\"adlist\":" + adlistJson + "}", DownloadAd.class);
        AdManager.getInstance().setConfigs(answer.getAdlist());
    }
}
