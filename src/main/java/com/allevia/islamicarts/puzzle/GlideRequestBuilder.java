package com.allevia.islamicarts.puzzle;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.d_2;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Re-declares each option so chained calls keep this subtype and can end with autoCloneRequest().
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Arguments pass unchanged to RequestBuilder.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    /**
     * Every override below only narrows the return type; behaviour stays the superclass's. The
     * cast needs the superclass to hand back this builder or a copy of it.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    /**
     * Chosen for Integer arguments, such as the drawable ids from loadResourceId; Object and
     * String models go to the overloads below.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> L() {
        return (GlideRequestBuilder<TranscodeType>) super.L();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> M() {
        return (GlideRequestBuilder<TranscodeType>) super.M();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> N() {
        return (GlideRequestBuilder<TranscodeType>) super.N();
    }

    /**
     * Fixes the decoded size in pixels instead of taking it from the target view.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> R(d_2 priority) {
        return (GlideRequestBuilder<TranscodeType>) super.R(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> W(com.bumptech.glide.load.f_2 key) {
        return (GlideRequestBuilder<TranscodeType>) super.W(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> X(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.X(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Y(boolean skipMemoryCache) {
        return (GlideRequestBuilder<TranscodeType>) super.Y(skipMemoryCache);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Z(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.Z(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d0(boolean isTransformationRequired) {
        return (GlideRequestBuilder<TranscodeType>) super.d0(isTransformationRequired);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e0(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.e0(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * A copy made this way keeps the subtype, so options set on it leave the original untouched.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Returns the result of d() typed as this builder, so the chain in CityCardAdapter can
     * continue to into().
     */
    public GlideRequestBuilder<TranscodeType> autoCloneRequest() {
        return (GlideRequestBuilder<TranscodeType>) super.d();
    }
}
