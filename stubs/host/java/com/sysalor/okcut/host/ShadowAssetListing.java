package com.sysalor.okcut.host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stands in for the platform's asset listing behind android.content.res.AssetManager.list. The
 * platform answers a folder with the names of the files and folders directly in it
 * (list("pip") gives "local_res_0", "local_res_1"). Robolectric's port of that listing names a
 * folder only where the apk holds an entry for the folder itself, which aapt does not write, and
 * passes every file below as a path from the listed folder ("local_res_0/resource/make.xml").
 * Registered in robolectric.properties in place of Robolectric's SDK 34+ asset manager shadow, this
 * one keeps all of it and cuts each listed path to its first name, as the platform does.
 */
@Implements(AssetManager.class)
public class ShadowAssetListing extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] paths = ShadowArscAssetManager10.nativeList(ptr, path);
        if (paths == null) {
            return null;
        }
        Set<String> names = new LinkedHashSet<>();
        for (String entry : paths) {
            int slash = entry.indexOf('/');
            names.add(slash < 0 ? entry : entry.substring(0, slash));
        }
        return names.toArray(new String[0]);
    }
}
