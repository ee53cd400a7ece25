package com.sysalor.okcut.host;

import android.app.Application;
import android.content.ContentResolver;
import android.provider.Settings;

import android.support.v4.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for what Android does for every app's process and Robolectric leaves undone:
 * <ul>
 * <li>a process starts fresh: the WorkManager, androidx.startup and Glide singletons of an earlier
 * application in this JVM (an earlier test) are dropped, so they come up again for this
 * application, its database, its files and its cache (FileProvider's cached roots too);</li>
 * <li>the package manager gives the application's process the package's name when the manifest
 * names none (ApplicationInfo.processName); WorkManager runs work only in that process;</li>
 * <li>the shared storage keeps its path for the life of the process, as on a device (the app keeps
 * paths under it in static fields), and a new device starts with it empty (Robolectric gives each
 * test another folder);</li>
 * <li>Settings.System answers the keys moved to Settings.Secure (ANDROID_ID) from Secure; a device
 * has an ANDROID_ID from its first boot.</li>
 * </ul>
 * Runs first in Host.boot, before the providers are created.
 */
final class SystemDefaults {

    private static Path storage;

    private SystemDefaults() {
    }

    static void apply(Application app) throws Exception {
        clearStatic(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDelegatedInstance");
        clearStatic(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDefaultInstance");
        clearStatic(Class.forName("androidx.startup.AppInitializer"), "sInstance");
        com.bumptech.glide.Glide.tearDown();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        if (storage == null) {
            storage = Files.createTempDirectory("okcut-storage");
        } else {
            delete(storage.toFile(), false);
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);

        if (app.getApplicationInfo().processName == null) {
            app.getApplicationInfo().processName = app.getPackageName();
        }

        ContentResolver resolver = app.getContentResolver();
        String androidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = Long.toHexString(new Random().nextLong() | Long.MIN_VALUE);
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, androidId);
        }
        Settings.System.putString(resolver, Settings.System.ANDROID_ID, androidId);
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
