package com.sysalor.okcut.host;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;

/**
 * Stands in for the system's wallpaper service behind android.app.WallpaperManager. Robolectric's own
 * shadow of it cannot load on SDK 35 here (it names android.app.wallpaper.WallpaperDescription, a class
 * of a later SDK), so this one takes its place: the home screen's wallpaper is the picture last set.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerHost {

    private static WallpaperManager instance;
    private static Bitmap wallpaper;

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        if (instance == null) {
            instance = Shadow.newInstanceOf(WallpaperManager.class);
        }
        return instance;
    }

    /** Decodes the picture and makes it the wallpaper, as the service does. */
    @Implementation
    protected void setStream(InputStream data) {
        wallpaper = BitmapFactory.decodeStream(data);
    }

    /** The wallpaper now set, or null. */
    public static Bitmap getWallpaper() {
        return wallpaper;
    }

    @Resetter
    public static void reset() {
        instance = null;
        wallpaper = null;
    }
}
