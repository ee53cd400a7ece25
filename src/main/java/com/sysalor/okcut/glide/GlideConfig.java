/*
 * Configures Glide when it starts: Glide calls applyOptions to size the disk cache, memory cache
 * and bitmap pool and to set logging, while registerComponents only defers to the base class.
 */
package com.sysalor.okcut.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

public class GlideConfig extends AppGlideModule{

    /**
     * 内存缓存大小，取APP最大可用内存的1/30
     */
    private static final int memoryCacheSize = (int)(Runtime.getRuntime().maxMemory() / 30);//B
    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also looking for modules declared in the manifest.
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        /*设置磁盘缓存大小*/
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context,"GlideCache",209715200L));//200M
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));//设置内存缓存大小
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));

        // 日志级别 ERROR
        builder.setLogLevel(6);
    }
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
    }
}
