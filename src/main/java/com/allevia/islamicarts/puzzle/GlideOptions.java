package com.allevia.islamicarts.puzzle;

import android.graphics.Bitmap;

import com.bumptech.glide.d_2;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.f_2;
import com.bumptech.glide.load.i_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every override calls the RequestOptions version and casts the result back. This lets chained
 * option calls keep the GlideOptions type. The cast throws ClassCastException if the parent
 * returns an object of another class.
 */
public final class GlideOptions extends RequestOptions {

    @Override
    public GlideOptions a(BaseRequestOptions<?> baseRequestOptions) {
        return (GlideOptions) super.a(baseRequestOptions);
    }

    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions c() {
        return (GlideOptions) super.c();
    }

    @Override
    public GlideOptions K() {
        return (GlideOptions) super.K();
    }

    @Override
    public GlideOptions Q(
            int overrideWidth, int overrideHeight) {
        return (GlideOptions) super.Q(overrideWidth, overrideHeight);
    }

    @Override
    public GlideOptions R(d_2 loadPriority) {
        return (GlideOptions) super.R(loadPriority);
    }

    @Override
    public GlideOptions N() {
        return (GlideOptions) super.N();
    }

    @Override
    public GlideOptions L() {
        return (GlideOptions) super.L();
    }

    @Override
    public <y> GlideOptions V(
            Option<y> option, y y) {
        return (GlideOptions) super.V(option, y);
    }

    @Override
    public GlideOptions W(
            f_2 key) {
        return (GlideOptions) super.W(key);
    }

    @Override
    public GlideOptions X(float sizeMultiplier) {
        return (GlideOptions) super.X(sizeMultiplier);
    }

    @Override
    public GlideOptions Y(boolean skipMemoryCache) {
        return (GlideOptions) super.Y(skipMemoryCache);
    }

    @Override
    public GlideOptions Z(
            i_2<Bitmap> transformation) {
        return (GlideOptions) super.Z(transformation);
    }

    @Override
    public GlideOptions M() {
        return (GlideOptions) super.M();
    }

    @Override
    public GlideOptions f(Class<?> resourceClass) {
        return (GlideOptions) super.f(resourceClass);
    }

    @Override
    public GlideOptions g(DiskCacheStrategy strategy) {
        return (GlideOptions) super.g(strategy);
    }

    @Override
    public GlideOptions h(
            DownsampleStrategy strategy) {
        return (GlideOptions) super.h(strategy);
    }

    @Override
    public GlideOptions d0(boolean isLoggingRequired) {
        return (GlideOptions) super.d0(isLoggingRequired);
    }
}
