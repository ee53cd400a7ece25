/*
 * Texture source with two locations. The Glide request loads the url with the placeholder
 * drawable, while getBitmap decodes the local file at path with BitmapFactory. So the preview
 * comes from the url, but the full Bitmap needs that file to be present already. When the file is
 * missing or cannot be decoded, getBitmap returns null.
 */
package com.sysalor.okcut.interfaces.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysalor.okcut.R;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.glide.GlideRequestBuilder;

public class RemoteTextureInterface implements TextureInterface {
    private String url;
    private String path;

    public RemoteTextureInterface(String url, String path) {
        this.url = url;
        this.path = path;
    }

    @Override
    public Bitmap getBitmap(Context context) {
        return BitmapFactory.decodeFile(path);
    }

    @Override
    public GlideRequestBuilder getRequestBuilder(Context context) {
        return GlideAccess.with(context).load(url).placeholder(R.drawable.ic_placeholder);
    }
}
