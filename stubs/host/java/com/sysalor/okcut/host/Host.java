package com.sysalor.okcut.host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * Stands in for the device's system side under Robolectric: what Android does for the app when it
 * starts that Robolectric leaves undone. Used by the start command and by the tests.
 */
public final class Host {

    private Host() {
    }

    /** Brings up the system side for the app, as a device does when the app's process starts. */
    public static void boot(Application app) throws Exception {
        createProviders(app);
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
