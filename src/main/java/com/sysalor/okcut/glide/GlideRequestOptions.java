/*
 * Repeats RequestOptions setters with a GlideRequestOptions return type, so chains started on this
 * class stay on it and GlideRequestBuilder can keep its options as this type. Each method calls
 * the superclass and casts the result; none adds behaviour of its own. GlideRequestBuilder and
 * GlideRequests turn a plain RequestOptions into this type through apply on a new instance.
 */
package com.sysalor.okcut.glide;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * The multiplier is a fraction of the target size from 0 to 1; 0.5 asks for an image at half
     * the target's width and height.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        return (GlideRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions)super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * With true, the request is served only from data already cached and is not fetched from its
     * source.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions)super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions)super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions)super.priority(priority);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions)super.placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions error(@DrawableRes int resourceId) {
        return (GlideRequestOptions)super.error(resourceId);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions useAnimationPool(boolean useAnimationPool) {
        return (GlideRequestOptions)super.useAnimationPool(useAnimationPool);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions)super.override(width, height);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions signature(@NonNull Key options) {
        return (GlideRequestOptions)super.signature(options);
    }

    /**
     * Named copy rather than clone; it calls the superclass clone and casts the result to this
     * class.
     */
    @CheckResult
    public final GlideRequestOptions copy() {
        return (GlideRequestOptions)super.clone();
    }

    /**
     * Stores an arbitrary typed option; the generic signature makes the compiler check that value
     * matches the Option's type T.
     */
    @NonNull
    @CheckResult
    public final <T> GlideRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequestOptions)super.set(option, value);
    }

    /**
     * Named decodeType, but it forwards to the superclass decode, which sets the class the
     * resource is decoded into.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions decodeType(@NonNull Class<?> decodeType) {
        return (GlideRequestOptions)super.decode(decodeType);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions)super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions)super.dontTransform();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions)super.centerCrop();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions)super.fitCenter();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions)super.centerInside();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions)super.circleCrop();
    }

    @NonNull
    @CheckResult
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions)super.transform(transformation);
    }

    /**
     * The method must stay final for its varargs annotation to compile; the array is forwarded to
     * the superclass as is.
     */
    @SafeVarargs
    @NonNull
    @CheckResult
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions)super.transforms(transformations);
    }

    /**
     * Merges the given options into this one and returns the result as this class; the builder and
     * request manager call it on a fresh instance to convert a plain RequestOptions.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions apply(@NonNull RequestOptions options) {
        return (GlideRequestOptions)super.apply(options);
    }

    @NonNull
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions)super.optionalCenterCrop();
    }

    @NonNull
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions)super.optionalCenterInside();
    }
}
