package com.sysalor.okcut.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.sysalor.okcut.application.App;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Supplies the lookup-table images that "@adjust lut <name>" configs name. A name is one of the
 * app's drawables (with or without its file extension, e.g. "img_photo_edit_filter_1.webp"), a
 * remote filter's URL (loaded through Glide, which already holds the ones the filter screen showed),
 * or a file path.
 */
public class FilterImageLoader {

    public static CGENativeLibrary.LoadImageCallback getLoadImageCallback() {
        return new CGENativeLibrary.LoadImageCallback() {
            @Override
            public Bitmap loadImage(String name, Object arg) {
                return loadFilterImage(App.getInstance(), name);
            }

            @Override
            public void loadImageOK(Bitmap bmp, Object arg) {
            }
        };
    }

    private static Bitmap loadFilterImage(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.startsWith("http://") || name.startsWith("https://")) {
            try {
                return Glide.with(context).asBitmap().load(name).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        String resName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        int resId = ResUtils.getResourceId(context, "drawable", resName);
        if (resId != 0) {
            // Lookup tables are read pixel by pixel, so they are decoded unscaled.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            return BitmapFactory.decodeResource(context.getResources(), resId, options);
        }
        if (FileUtils.isFile(name)) {
            return BitmapFactory.decodeFile(name);
        }
        return null;
    }
}
