package com.renleria.view;

import android.os.CountDownTimer;

/**
 * Waits its whole duration, then reloads from ad unit 3. Ticks do nothing.
 */
public class RetryCountdown extends CountDownTimer {
    public final InterstitialLoader loader;

    @Override
    public void onFinish() {
        Pv.reloadAdUnit3(loader.puzzleView,loader.activity);
    }

    @Override
    public void onTick(long l) {

    }

    public RetryCountdown(InterstitialLoader interstitialLoader, long l, long l2) {
        super(l, l2);
        loader = interstitialLoader;
    }
}
