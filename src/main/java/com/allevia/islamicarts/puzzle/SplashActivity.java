package com.allevia.islamicarts.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Entry screen that shows an interstitial if one has loaded, then opens MainActivity.
 */
public class SplashActivity extends Activity {

    public Handler handler;
    public InterstitialAd interstitialAd;

    public final void initLayout() {
        // Below API 26 portrait is requested again here. On API 26 the unspecified orientation set
        // in onCreate stays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // hide system ui.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.splash);

        // Loading is asynchronous, so the field may still be null at the first onResume, which
        // then opens MainActivity directly.
        loadInterstitialAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            // On API 26 the platform can throw when a non-opaque activity requests a fixed
            // orientation. That version therefore gets UNSPECIFIED, and the call is wrapped in a
            // try. It runs before super.onCreate.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);

        // A launcher start that lands on top of an existing task just closes the splash, so the
        // running task comes forward instead of restarting the flow.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        initLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means this activity handles no keys itself.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Polls for a loaded ad every 1000 ms, with checks at about 1, 2, 3, 4 and 5 s. If none has
     * arrived by the fifth check (attempt 4), MainActivity is started.
     */
    public final void showAdWithRetries() {
        final int numAttempts = 5; // Number of attempts to show the ad
        final long delayMillis = 1000L; // Delay between attempts in milliseconds

        handler = new Handler();

        handler.postDelayed(new Runnable() {
            private int attempt = 0;

            @Override
            public void run() {
                if (interstitialAd != null) {
                    interstitialAd.show(SplashActivity.this);
                } else {
                    // If it's the last attempt, proceed to the main activity
                    if (attempt == numAttempts - 1) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    } else {
                        // If not the last attempt, try again after the delay
                        attempt++;
                        new Handler().postDelayed(this, delayMillis);
                    }
                }
            }
        }, delayMillis);
    }

    @Override
    public void onDestroy() {
        // handler is only assigned in showAdWithRetries, so it is null when no retry ever ran; the
        // catch absorbs that case.
        interstitialAd = null;
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
        handler = null;
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onResume() {
        if (interstitialAd != null && !interstitialAd.toString().isEmpty()) {
            showAdWithRetries();
        } else {
            // Proceed to the main activity directly if the ad is not loaded
            openMainActivity();
        }
        super.onResume();
    }

    public final void loadInterstitialAd() {
        InterstitialAd.load(
                SplashActivity.this,
                getString(R.string.admob_interstitial_ad_unit_id1),
                ConsentSDK.getAdRequest(this),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Interstitial ad loaded
                        SplashActivity.this.interstitialAd = ad;
                        SplashActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Proceed to the main activity when the ad is dismissed
                                proceedAfterAd(SplashActivity.this);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when the ad fails to show full screen content
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is show
                                interstitialAd = null; // Clear the reference when the ad is shown
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Interstitial ad failed to load
                        interstitialAd = null; // Clear the reference if the ad fails to load
                    }
                });
    }

    public static void proceedAfterAd(SplashActivity splashActivity) {
        // Proceed to the main activity when the ad is dismissed
        splashActivity.openMainActivity();
    }

    /**
     * finish() takes effect only after this method returns, so the splash leaves the back stack
     * whichever order these calls come in. The counter extra is always 1.
     */
    public final void openMainActivity() {
        // Proceed to the main activity
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("interstitial_ad_counter", 1);
        finish();
        startActivity(intent);
    }
}
