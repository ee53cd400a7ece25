package com.sysalor.okcut.host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Random;

import okcut.backend.BackendServer;

/**
 * Stands in for the device's system side under Robolectric: what Android does for the app when it
 * starts that Robolectric leaves undone. Used by the start command and by the tests.
 */
public final class Host {

    private Host() {
    }

    private static BackendServer backend;

    /** Brings up the system side for the app, as a device does when the app's process starts. */
    public static void boot(Application app) throws Exception {
        SystemDefaults.apply(app);
        startBackend();
        createProviders(app);
        Robolectric.buildContentProvider(MediaStoreImagesProvider.class).create("media");
        // A device has an ANDROID_ID from its first boot; Robolectric leaves it unset.
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                    Long.toHexString(new Random().nextLong() | Long.MIN_VALUE));
        }
    }

    /**
     * Starts the back-end stand-in on this machine once per process and points the app at it
     * (the app reads both settings when it first builds its Retrofit service).
     */
    public static synchronized BackendServer startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0, new File("stubs/server/data"), new File("target/backend-store"));
            System.setProperty("okcut.api.url", backend.url());
            System.setProperty("okcut.detect.url", backend.detectUrl());
        }
        return backend;
    }

    /** Creates the content providers the manifest declares (androidx.startup brings up WorkManager). */
    @SuppressWarnings("unchecked")
    static void createProviders(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name))
                    .create(provider);
        }
    }
}
