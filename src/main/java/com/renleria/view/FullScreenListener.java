/*
 * Clears the interstitial ad stored on the puzzle view once that ad is shown or dismissed, so the
 * same ad is not shown again; a failure to show leaves the stored ad in place.
 */
package com.renleria.view;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class FullScreenListener extends FullScreenContentCallback {
    public final InterstitialLoader loader;

    public FullScreenListener(InterstitialLoader interstitialLoader) {
        super();
        loader = interstitialLoader;
    }
        @Override
    public void onAdDismissedFullScreenContent() {
           Pv.setInterstitialAd(loader.puzzleView,null);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {

    }

    @Override
    public void onAdShowedFullScreenContent() {
          Pv.setInterstitialAd(loader.puzzleView,null);
    }
}
