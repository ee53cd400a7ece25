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
import com.bumptech.glide.load.g;
import com.bumptech.glide.request.RequestOptions;

/**
 * The option setters below keep the options typed as GlideRequestOptions. Each one changes this
 * builder and returns it, not a new copy.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * This constructor is package-private, so only this package, through GlideRequests.as, creates
     * builders.
     */
    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    /**
     * The load overloads only narrow the return type. Each cast relies on the superclass returning
     * a GlideRequestBuilder.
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

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideRequestBuilder)super.load(model);
    }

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

    @NonNull
    public GlideRequestBuilder<TranscodeType> a(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder)super.a(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> b(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder)super.b(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {

        // If a() already yields a GlideRequestOptions, the setter is called on it. Otherwise a new
        // GlideRequestOptions takes in b first, so settings already in b carry over. Every setter
        // below follows this pattern.
        if( a() instanceof GlideRequestOptions){
            b = ((GlideRequestOptions)a()).diskCacheStrategy(strategy);
        }else{
            // b must be applied before the setter runs. In the other order, a value b already
            // holds for this option would overwrite the one just set.
            b = new GlideRequestOptions().apply(b).diskCacheStrategy(strategy);
        }
        // Returning this keeps the chain going. Callers still holding an earlier reference see the
        // change too, because it is the same object.
        return this;

    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {

        if(a() instanceof GlideRequestOptions){
            b = ((GlideRequestOptions)a()).placeholder(resourceId);
        }else{
            b = new GlideRequestOptions().apply(b).placeholder(resourceId);
        }
        return this;

    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        if( a() instanceof GlideRequestOptions){
            b = ((GlideRequestOptions)a()).error(resourceId);
        }else{
            b = new GlideRequestOptions().apply(b).error(resourceId);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> dontAnimate(boolean cancel) {
        if(  a() instanceof GlideRequestOptions){
            b = ((GlideRequestOptions)a()).useAnimationPool(cancel);
        }else{
            b = new GlideRequestOptions().apply(b).useAnimationPool(cancel);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        if( a() instanceof GlideRequestOptions){
            b = ((GlideRequestOptions)a()).override(width, height);
        }else{
            b = new GlideRequestOptions().apply(b).override(width, height);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> transform(@NonNull g options) {
        if(a() instanceof GlideRequestOptions){
            b = ((GlideRequestOptions)a()).transform(options);
        }else{
            b = new GlideRequestOptions().apply(b).transform(options);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        if(a() instanceof GlideRequestOptions){
            b = ((GlideRequestOptions)a()).centerCrop();
        }else{
            b = new GlideRequestOptions().apply(b).centerCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> centerInside() {
        if(a() instanceof GlideRequestOptions){
            b = ((GlideRequestOptions)a()).centerInside();
        }else{
            b = new GlideRequestOptions().apply(b).centerInside();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if(a() instanceof GlideRequestOptions){
            b = ((GlideRequestOptions)a()).transform(transformation);
        }else{
            b = new GlideRequestOptions().apply(b).transform(transformation);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        if(a() instanceof GlideRequestOptions){
            b = ((GlideRequestOptions)a()).transforms(transformations);
        }else{
            b = new GlideRequestOptions().apply(b).transforms(transformations);
        }
        return this;
    }

    /**
     * The cast relies on super.b() returning a GlideRequestBuilder.
     */
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder)super.b();
    }
}
