/*
 * Texture source backed by two resource ids that may point to different images. Glide loads the
 * first constructor argument, with the placeholder drawable, for display. getBitmap decodes the
 * second argument into a Bitmap through the Context's resources.
 */
package com.sysalor.okcut.interfaces.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysalor.okcut.R;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.glide.GlideRequestBuilder;

public class ResourceTextureInterface implements TextureInterface {
    private int resId;
    private int resourceId;

    public ResourceTextureInterface(int resId,int resourceId) {
        this.resId = resId;
        this.resourceId=resourceId;
    }

    @Override
    public Bitmap getBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    @Override
    public GlideRequestBuilder getRequestBuilder(Context context) {
        return GlideAccess.with(context).load(resId).placeholder(R.drawable.ic_placeholder);
    }
}
