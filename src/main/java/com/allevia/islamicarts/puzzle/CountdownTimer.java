/*
 * Counts down on the main thread through a Handler that reschedules itself, calling onTick at each
 * interval and onFinish at zero. A positive pausedRemaining marks the timer as paused. start()
 * puts the full time there, and resume() turns it into a deadline on the elapsedRealtime clock and
 * posts the first message.
 */
package com.allevia.islamicarts.puzzle;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

@SuppressLint("HandlerLeak")
public abstract class CountdownTimer {

    public final long initialMillis;
    public final long countdownInterval;
    public boolean autoStart;

    public long millisRemaining;
    /**
     * Deadline in SystemClock.elapsedRealtime() milliseconds, set by resume().
     */
    public long stopTimeInFuture;
    /**
     * Doubles as the paused flag: any value above zero means paused, and resume() sets it back to
     * 0.
     */
    public long pausedRemaining;


    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                final long millisRemaining = getTimeRemaining();

                if (millisRemaining <= 0) {
                    CountdownTimer.this.removeCallbacks();
                    onFinish();
                } else if (millisRemaining < countdownInterval) {
                    sendMessageDelayed(obtainMessage(1), millisRemaining);
                } else {

                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisRemaining);

                    // Subtracts onTick's own run time, and if it overran, adds whole intervals
                    // back. For example, interval 1000 and a 2300 ms tick give -1300, then -300,
                    // then 700.
                    long delay = countdownInterval - (SystemClock.elapsedRealtime() - lastTickStart);
                    while (delay < 0) delay += countdownInterval;
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };

    public CountdownTimer(long millisInFuture, long countdownInterval, boolean autoStart) {

        this.millisRemaining = millisInFuture;
        this.initialMillis = millisInFuture;
        this.countdownInterval = countdownInterval;
        this.autoStart = autoStart;

    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Leaves the timer paused with the full time. It only starts counting here when autoStart is
     * true.
     */
    public synchronized final CountdownTimer start() {

        // A zero or negative start calls onFinish at once and leaves the timer unpaused, so
        // resume() then does nothing.
        if (millisRemaining <= 0) {
            onFinish();
        } else {
            pausedRemaining = millisRemaining;
        }

        if (autoStart) {
            resume();
        }

        return this;
    }

    public void resume() {

        if (isPaused()) {
            millisRemaining = pausedRemaining;
            stopTimeInFuture = SystemClock.elapsedRealtime() + millisRemaining;

            handler.sendMessage(handler.obtainMessage(1));
            pausedRemaining = 0;
        }

    }

    public final boolean isPaused() {
        return pausedRemaining > 0;
    }

    public final long getTimeRemaining() {
        return isPaused()
                ? pausedRemaining
                : Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
    }

    public final void removeCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }
}
