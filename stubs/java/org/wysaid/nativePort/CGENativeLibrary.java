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
     * callback loads the bitmap, and once the engine is done with it loadImageOK is called with
     * that bitmap. No texture is made here, so the bitmap is done with at once.
     *
     * @return whether the callback gave a bitmap for the name
     */
    static boolean loadImageByName(String name) {
        LoadImageCallback callback = loadImageCallback;
        Object arg = callbackArg;
        if (callback == null) {
            return false;
        }
        Bitmap bmp = callback.loadImage(name, arg);
        if (bmp == null) {
            return false;
        }
        callback.loadImageOK(bmp, arg);
        return true;
    }
}
