/*
 * Tells Glide to exclude no other modules and to build each request manager as a GlideRequests
 * from the factory's arguments. Every manager Glide hands out can therefore be used as a
 * GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import com.allevia.islamicarts.puzzle.GlideRequests;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, found by Glide under this name: its request managers are GlideRequests,
 * which GlideApp.getRequestManager casts to.
 */
public final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
