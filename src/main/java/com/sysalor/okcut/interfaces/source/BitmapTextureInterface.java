/*
 * Wraps a Bitmap already in memory as a texture source. The Glide request loads that Bitmap with
 * the shared placeholder drawable, while the getBitmap that takes a Context returns null. The
 * wrapped Bitmap is returned directly only by the getBitmap that takes no argument.
 */
package com.sysalor.okcut.interfaces.source;

import android.content.Context;
import android.graphics.Bitmap;

import com.sysalor.okcut.R;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.glide.GlideRequestBuilder;

public class BitmapTextureInterface implements TextureInterface {
    private Bitmap bitmap;
    private String path;

    public BitmapTextureInterface(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    @Override
    public Bitmap getBitmap(Context context) {
        return null;
    }

    @Override
    public GlideRequestBuilder getRequestBuilder(Context context) {
        return GlideAccess.with(context).load(bitmap).placeholder(R.drawable.ic_placeholder);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
