package org.wysaid.nativePort;

import android.graphics.Bitmap;

/**
 * Stand-in for the CGE engine's CGENativeLibrary (org.wysaid.nativePort, android-gpuimage-plus).
 * Only the image loading hook is here: filter configs name images (a LUT, a blend texture) and the
 * engine asks the app's LoadImageCallback for each name, then hands the bitmap back through
 * loadImageOK so the app can release it.
 */
public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    static LoadImageCallback loadImageCallback;
    static Object callbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }

    /**
     * Resolves one image name of a config the way the engine does when it builds a texture: the
     * callback loads the bitmap, the engine keeps its pixels, and once it is done with the bitmap
     * loadImageOK is called with it (the app may recycle it then).
     *
     * @return a copy of the pixels the callback gave for the name, or null when it gave none
     */
    static Bitmap loadImageByName(String name) {
        LoadImageCallback callback = loadImageCallback;
        Object arg = callbackArg;
        if (callback == null) {
            return null;
        }
        Bitmap bmp = callback.loadImage(name, arg);
        if (bmp == null) {
            return null;
        }
        Bitmap pixels = bmp.copy(Bitmap.Config.ARGB_8888, false);
        callback.loadImageOK(bmp, arg);
        return pixels;
    }
}
