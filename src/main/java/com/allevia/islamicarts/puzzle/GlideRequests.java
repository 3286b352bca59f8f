/*
 * Subclass of Glide's RequestManager whose builders are GlideRequestBuilder instances and whose
 * stored default options are always GlideOptions.
 */
package com.allevia.islamicarts.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle lifecycle,
                         RequestManagerTreeNode requestManagerTreeNode,
                         Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public void setRequestOptions(RequestOptions requestOptions) {
        // Options that are not GlideOptions are copied onto a new GlideOptions through apply(), so
        // the stored options are always of that class.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().apply(requestOptions));
        }
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // Creating every builder here is what lets the casts in asBitmap(), asDrawable() and
        // loadResourceId() succeed when the parent builds through as().
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }


    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    public GlideRequestBuilder<Drawable> loadResourceId(Integer resourceId) {
        // Calls the parent's load(Integer) and narrows the result to
        // GlideRequestBuilder<Drawable>.
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }
}
