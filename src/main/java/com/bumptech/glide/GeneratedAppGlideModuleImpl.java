package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sysalor.okcut.glide.GlideConfig;

import java.util.Collections;
import java.util.Set;

/**
 * The registration that Glide's annotation processor generates for the app's AppGlideModule,
 * GlideConfig. Glide finds this class by name and hands its options and components on to
 * GlideConfig; its request managers are the app's GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideConfig appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new GlideConfig();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
