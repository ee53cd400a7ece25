/*
 * Texture source that gives either a decoded Bitmap or a Glide request builder, and both need a
 * Context.
 */
package com.sysalor.okcut.interfaces.source;

import android.content.Context;
import android.graphics.Bitmap;

import com.sysalor.okcut.glide.GlideRequestBuilder;

public interface TextureInterface {
    Bitmap getBitmap(Context context);

    GlideRequestBuilder getRequestBuilder(Context context);
}
