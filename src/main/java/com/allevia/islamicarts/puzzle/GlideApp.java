/*
 * Gives static access to Glide's request manager for a context, cast to GlideRequests.
 */
package com.allevia.islamicarts.puzzle;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {

    private GlideApp() {
    }

    public static GlideRequests getRequestManager(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
