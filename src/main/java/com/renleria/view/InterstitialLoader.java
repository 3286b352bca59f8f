/*
 * Handles the load result of the first interstitial unit: a loaded ad is stored on the puzzle view
 * with a listener that clears it after showing, and a failed load clears it.
 */
package com.renleria.view;

import android.app.Activity;

import com.c.b.App;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoader extends InterstitialAdLoadCallback {
    public final Pv puzzleView;
    public final Activity activity;
    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Pv.setInterstitialAd(puzzleView,interstitialAd);
        Pv.getInterstitialAd(puzzleView).setFullScreenContentCallback(new FullScreenListener(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Pv.setInterstitialAd(puzzleView,null);
        if (App.isNetworkAvailable(activity)){
            // When online, reloads the third unit after 10 s; the view keeps the timer so
            // release() can cancel it.
            Pv.setRetryTimer(puzzleView,new RetryCountdown(this,10000L,10000L).start());
        }
    }
    public InterstitialLoader(Pv view,Activity activity){
        super();
        puzzleView = view;
        this.activity = activity;
    }
}
