/*
 * A request builder whose chained calls all return GlideRequestBuilder, so a caller can keep using
 * the app's methods after any step. The plain pass-throughs cast the superclass result. The option
 * setters instead write a GlideRequestOptions into the inherited requestOptions field and return
 * this builder itself. GlideRequests creates these builders through its as method, and the first
 * setter that meets a plain RequestOptions converts it to GlideRequestOptions.
 */
package com.sysalor.okcut.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so code outside the package gets builders from GlideRequests instead of
     * constructing them; transcodeClass fixes the resource type the request delivers.
     */
    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    /**
     * Each load overload only narrows the return type; the cast succeeds as long as the superclass
     * load returns this same builder, and a null model is passed to the superclass unchanged.
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@Nullable Bitmap resource) {
        return (GlideRequestBuilder)super.load(resource);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequestBuilder)super.load(drawable);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideRequestBuilder)super.load(string);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder)super.load(resourceId);
    }

    /**
     * This overload takes any model the typed overloads above do not match, such as a File, and
     * forwards it the same way.
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideRequestBuilder)super.load(model);
    }

    /**
     * The given options are merged in the superclass with what this builder already holds, and the
     * result is cast back.
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> apply(@NonNull RequestOptions options) {
        return (GlideRequestBuilder)super.apply(options);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder)super.transition(transitionOptions);
    }

    /**
     * Forwards the fallback builder used when the main load fails; its type parameter must match
     * this builder's TranscodeType.
     */
    @NonNull
    public GlideRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder)super.error(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder)super.thumbnail(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {

        // If getMutableOptions() already yields a GlideRequestOptions, the setter is called on it. Otherwise a new
        // GlideRequestOptions takes in requestOptions first, so settings already in requestOptions carry over. Every setter
        // below follows this pattern.
        if( getMutableOptions() instanceof GlideRequestOptions){
            // The setter's return value is stored back into requestOptions so that later setters,
            // and the request built from this builder, see the change.
            requestOptions = ((GlideRequestOptions)getMutableOptions()).diskCacheStrategy(strategy);
        }else{
            // requestOptions must be applied before the setter runs. In the other order, a value requestOptions already
            // holds for this option would overwrite the one just set.
            requestOptions = new GlideRequestOptions().apply(requestOptions).diskCacheStrategy(strategy);
        }
        // Returning this rather than a new builder means each setter here changes the builder it
        // is called on.
        return this;

    }

    /**
     * Takes the id of a drawable shown while loading; it travels in requestOptions like every
     * other setter.
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {

        if(getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).placeholder(resourceId);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(resourceId);
        }
        return this;

    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        if( getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).error(resourceId);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).error(resourceId);
        }
        return this;
    }

    /**
     * With cancel true, both useAnimationPool(true) and dontAnimate are recorded; with false, only
     * useAnimationPool(false) is written and any animation setting already present is left as it
     * was.
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> dontAnimate(boolean cancel) {
        if(  getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).useAnimationPool(cancel);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).useAnimationPool(cancel);
        }
        if (cancel) {
            // Runs after the conversion above, so requestOptions already holds the
            // GlideRequestOptions produced there.
            requestOptions = requestOptions.dontAnimate();
        }
        return this;
    }

    /**
     * A true value makes this request bypass the memory cache sized in GlideConfig; the disk cache
     * is governed separately by diskCacheStrategy.
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        if(getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).skipMemoryCache(skip);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).skipMemoryCache(skip);
        }
        return this;
    }

    /**
     * Records that the decoded image is not to be transformed, through the same conversion as the
     * other setters.
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> dontTransform() {
        if(getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).dontTransform();
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).dontTransform();
        }
        return this;
    }

    /**
     * Width and height are forwarded untouched; no range check happens here, so any validation is
     * left to RequestOptions.
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        if( getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).override(width, height);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    /**
     * The key becomes part of the cache identity, so changing it makes the same model load again
     * instead of being served from cache.
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> signature(@NonNull Key options) {
        if(getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).signature(options);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).signature(options);
        }
        return this;
    }

    /**
     * Takes no argument and writes a fixed scaling mode into requestOptions, as centerInside below
     * does.
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        if(getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).centerCrop();
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> centerInside() {
        if(getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).centerInside();
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).centerInside();
        }
        return this;
    }

    /**
     * Writes a single bitmap transformation, such as WatermarkTransformation, into the options;
     * transforms below passes several as an array.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if(getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).transform(transformation);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        if(getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).transforms(transformations);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).transforms(transformations);
        }
        return this;
    }

    /**
     * The cast relies on super.clone() returning a GlideRequestBuilder.
     */
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder)super.clone();
    }
}
