package com.sysalor.okcut.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    /**
     * The downloaded material image at path at its full size in ARGB_8888, or null when the file
     * is missing or not an image.
     */
    public static Bitmap decodeFile(String path) {
        if (!FileUtils.isFile(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }
}
