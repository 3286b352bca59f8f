/*
 * Single-run countdown, created by InterstitialLoader for 10 s, that starts loading the third
 * interstitial unit again for the loader's view and activity when it finishes.
 */
package com.renleria.view;

import android.os.CountDownTimer;

public class RetryCountdown extends CountDownTimer {
    public final InterstitialLoader loader;

    @Override
    public void onFinish() {
        Pv.reloadAdUnit3(loader.puzzleView,loader.activity);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    public RetryCountdown(InterstitialLoader interstitialLoader, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        loader = interstitialLoader;
    }
}
