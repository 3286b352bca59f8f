/*
 * Puts one banner AdView into the activity's ad_view_container and loads it with the request
 * ConsentSDK builds, then passes the screen's pause, resume and destroy on to it. init must run
 * before the other three, and after destroy the field stays null until init runs again.
 */
package com.allevia.islamicarts.puzzle;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

/**
 * The banner of the size-picker screen: one AdView in the screen's ad_view_container, paused,
 * resumed and destroyed with the screen.
 */
public class ClassAds {

    public AdView adView;

    public void init(Activity activity) {
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        adView = new AdView(activity);
        container.addView(adView);
        adView.loadAd(ConsentSDK.getAdRequest(activity));
    }

    public void pause() {
        adView.pause();
    }

    public void resume() {
        adView.resume();
    }

    public void destroy() {
        adView.destroy();
        adView = null;
    }
}
