/*
 * Runs the puzzle game's start screen. On creation it fixes the orientation, requests ad consent,
 * loads saved flags and counters from the default shared preferences, and seeds the unlock lists
 * in AppPrefs when they hold fewer than three entries. The Play button shows a preloaded
 * interstitial if one is ready. Closing the ad or failing to show it both lead to openCategories,
 * which finishes this screen and starts Select_category. Back opens an exit dialog whose exit
 * button advances a persisted counter, and that counter decides whether a rate, share or contact
 * prompt appears before the process ends.
 */
package com.allevia.islamicarts.puzzle;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.c.b.App;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.util.ArrayList;

import prefs.AppPrefs;

public class MainActivity extends Activity implements View.OnClickListener {
    public Button playButton;
    public Button game1Button;
    public Button game2Button;
    public Button game3Button;
    public Typeface typeface;
    public SharedPreferences prefs;
    /**
     * Filled by loadPreferences; once a done flag is true, handleExitCounter no longer offers the
     * matching prompt.
     */
    public boolean rateDone = false, shareDone = false, contactDone = false,soundOn;
    /**
     * Number of exit presses, persisted under exit_counter so the prompt cycle carries over
     * between launches.
     */
    public int exitCounter = 0;
    /**
     * Holds an ad only between a successful load and its display. It is set to null once shown, on
     * show failure, on load failure and in onDestroy, so onClick then opens categories directly.
     */
    public InterstitialAd interstitialAd;
    /**
     * Retry timer started after a failed ad load; kept so onDestroy can cancel it.
     */
    public CountDownTimer adTimer;
    /**
     * Intent extra key; when a caller passes a nonzero value, no interstitial is loaded on this
     * screen.
     */
    private static final String SAVE_AD_COUNTER = "interstitial_ad_counter";

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The exit paths from the prompt dialogs close the dialog and then end the whole process with
     * System.exit, not just this activity.
     */
    public static void exitFromContactDialog(Dialog dialog, View view) {
        dialog.dismiss();
        System.exit(0);
    }

    public static void exitFromRateDialog(Dialog dialog, View view) {
        dialog.dismiss();
        System.exit(0);
    }

    public static void exitFromShareDialog(Dialog dialog, View view) {
        dialog.dismiss();
        System.exit(0);
    }


    /**
     * Loads the typeface from assets on every call. Only the title uses fonts/font.ttf; the
     * dialogs use the cached typeface field loaded from font1.otf.
     */
    public static void setCustomFont(TextView v) {
        v.setTypeface(Typeface.createFromAsset(v.getContext().getAssets(), "fonts/font.ttf"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Only API 26 leaves the orientation unspecified; every other level is locked to portrait.
        // Any exception from the request is swallowed so the screen still builds.
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception e) {

        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);

        // Get the ad counter from the intent
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which is the only case in which an interstitial
        // is loaded below.
        int interstitialAdCounter = intent.getIntExtra(SAVE_AD_COUNTER, 0);

        // Consent SDK initialization
        new ConsentSDK.Builder(this)
                .addTestDeviceId("device_testing")
                .addPrivacyPolicy(Base64Decoder.unpackPayload(getString(R.string.privacy)))
                .addPublisherId(getString(R.string.AdmobID).substring(7, 27))
                .build()
                .checkConsent(new ConsentSDK.ConsentCallback() {
                    // The consent result is ignored here; the ad request is built later through
                    // ConsentSDK.getAdRequest in loadInterstitialAd.
                    @Override
                    public void onResult(boolean result) {}
                });
        // Load the Interstitial Ad
        if (interstitialAdCounter == 0) {
            loadInterstitialAd();
        }


        // Must run before any click can arrive, because openCategories and the exit prompts read
        // soundOn, the done flags and exitCounter.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        loadPreferences();

        // Cached once for the exit and prompt dialogs, so each dialog does not reload the asset.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/font1.otf");

        playButton = findViewById(R.id.PlayButton);
        playButton.setOnClickListener(this);
        game1Button = findViewById(R.id.game1);
        game1Button.setOnClickListener(this);
        game2Button = findViewById(R.id.game2);
        game2Button.setOnClickListener(this);
        game3Button = findViewById(R.id.game3);
        game3Button.setOnClickListener(this);

        TextView tv_title = findViewById(R.id.tv_title_Main_Activity);
        setCustomFont(tv_title);



        // Seeds the jigsaw and jigsaw_status lists whenever jigsaw holds fewer than three entries,
        // for example on first launch.
        AppPrefs unlockStore = new AppPrefs(this);
        ArrayList<String> unlock = unlockStore.getStringList("jigsaw");
        ArrayList<String> unlockStatus = unlockStore.getStringList("jigsaw_status");
        if(unlock.size() < 3) {
            int itemCount = 0;
            {
                String[] list = new String[0];
                try {
                    // On an IOException, list stays the empty array, so itemCount becomes 1 below
                    // and jigsaw_status gets no entries.
                    list = getAssets().list("imgs");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                itemCount = list.length;
                // One slot per image plus one extra. With 10 images itemCount is 11, so jigsaw
                // gets 11 empty strings and jigsaw_status gets (11 - 1) / 2 = 5.
                itemCount += 1;
                for (int i = 0; i < itemCount; i++) {
                    // Entries are appended to whatever the list already held; they do not replace
                    // it.
                    unlock.add("");
                }
                // Re-reads the stored list before writing, so jigsaw is written only while it
                // still holds fewer than three entries.
                if (unlockStore.getStringList("jigsaw").size() < 3) {
                    unlockStore.putStringList("jigsaw", unlock);
                }
                for (int i = 0; i < (itemCount - 1) / 2; i++) {
                    unlockStatus.add("");
                }
                // jigsaw_status is written every time this block runs, without the second size
                // check.
                unlockStore.putStringList("jigsaw_status", unlockStatus);
            }
        }
    }

    /**
     * Hides the status bar by setting FLAG_FULLSCREEN on this activity's window.
     */
    private void setFullscreen() {
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onResume() {
        // Fullscreen is applied one second after resume through a Handler posting to the main
        // thread, not immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setFullscreen();
            }
        }, 1000);
        super.onResume();
        // Paired with App.disableSound in onPause.
        App.enableSound();
    }

    /**
     * Plays sound 1 only if the sound_state preference was true when preferences were loaded. It
     * then finishes this screen before starting Select_category, so this screen leaves the back
     * stack.
     */
    public final void openCategories() {
        Intent catIntent = new Intent(getApplicationContext(), Select_category.class);
        if(soundOn){
            SoundManager.playSound(1);
        }
        finish();
        startActivity(catIntent);
    }

    /**
     * Each call advances the counter and picks one outcome by its value mod 5. Remainder 2 offers
     * rating unless it was done; 3 offers sharing and 4 offers contact, the last two only while
     * the counter is below 20. Anything else ends the process. For example, a stored 6 becomes 7,
     * and 7 % 5 == 2, so the rate dialog shows if rateDone is false; otherwise the process exits.
     */
    public final void handleExitCounter(){
        // Increment the exit counter
        Integer currentExitCounter = ++exitCounter;
        // Saved before any dialog appears, so the new value survives even though every outcome can
        // end in System.exit.
        saveCounter("exit_counter", currentExitCounter);

        // Show appropriate dialog based on exit counter
        if (currentExitCounter % 5 == 2 && !rateDone) {
            showRateDialog();
        } else if (currentExitCounter % 5 == 3 && !shareDone && currentExitCounter < 20) {
            showShareDialog();
        } else if (currentExitCounter % 5 == 4 && !contactDone && currentExitCounter < 20) {
            showContactDialog();
        } else {
            System.exit(0);
        }
    }

    /**
     * Builds a plain-text message from the share text, the app name and the store page for this
     * package, and lets the user pick the target app through a chooser.
     */
    public final void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
        String shareMessage = "\n" + getString(R.string.ShareMsg) + " \n" + getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.txtShare)));
    }

    /**
     * Tries the market scheme first. If no app handles it, the ActivityNotFoundException leads to
     * the web store page for the same package.
     */
    public final void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Writes synchronously with commit, so the flag is stored before the calling dialog handler
     * may call System.exit.
     */
    public final void saveFlag(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, true);
        editor.commit();
    }

    /**
     * Same synchronous write as saveFlag, used for exit_counter.
     */
    public final void saveCounter(String key, Integer value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * The three prompt dialogs share the exit_dialog layout and differ in texts, saved flag and
     * confirm action. Confirming here saves contact_pressed, opens Email and dismisses without
     * exiting; the cancel button and a back-cancel both end the process.
     */
    public final void showContactDialog() {
        Dialog contactDialog = new Dialog(this);
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactDialog.setContentView(R.layout.exit_dialog);
        RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        // Sized to 80% of mainLayout's width and 40% of its height, read when the dialog is built.
        // The transparent window background lets the layout's own drawable show.
        contactDialog.getWindow().setLayout((int) (mainLayout.getWidth() * 0.8), (int) (mainLayout.getHeight() * .4));
        contactDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView message = contactDialog.getWindow().findViewById(R.id.exit_dialogMessage);
        TextView title = contactDialog.getWindow().findViewById(R.id.exit_dialogTitle);
        title.setText(getString(R.string.contact));
        message.setText(getString(R.string.contacting));
        Button confirm = contactDialog.getWindow().findViewById(R.id.confirm);
        Button cancel = contactDialog.getWindow().findViewById(R.id.cancel);
        title.setTypeface(typeface);
        confirm.setTypeface(typeface);
        cancel.setTypeface(typeface);
        confirm.setText(getString(R.string.send_email));
        cancel.setText(getString(R.string.exit));
        confirm.setOnClickListener(v -> {
            contactDone = true;
            saveFlag("contact_pressed");
            startActivity(new Intent(MainActivity.this, Email.class));
            contactDialog.dismiss();
        });
        cancel.setOnClickListener(v -> exitFromContactDialog(contactDialog, v));
        contactDialog.setOnCancelListener(v -> exitOnCancelContact(v));
        contactDialog.show();
    }

    /**
     * Uses exit_dialog2. Its confirm button only closes the dialog and keeps the user here, its
     * cancel button runs handleExitCounter, and a back-cancel does nothing beyond closing.
     */
    public final void showExitDialog() {
        Dialog exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_dialog2);
        RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        exitDialog.getWindow().setLayout((int) (mainLayout.getWidth() * 0.8), (int) (mainLayout.getHeight() * .4));
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = exitDialog.getWindow().findViewById(R.id.exit_dialogTitle);
        Button confirm = exitDialog.getWindow().findViewById(R.id.confirm);
        Button cancel = exitDialog.getWindow().findViewById(R.id.cancel);
        title.setTypeface(typeface);
        confirm.setTypeface(typeface);
        cancel.setTypeface(typeface);
        confirm.setOnClickListener(v -> dismissDialog(exitDialog, v));
        cancel.setOnClickListener(v -> {
            // Handle the exit counter and show the appropriate dialog
            handleExitCounter();
            // Dismiss the exit dialog
            exitDialog.dismiss();
        });
        exitDialog.setOnCancelListener(v -> noopCancel(v));
        exitDialog.show();
    }

    private static void noopCancel(DialogInterface v) {
    }

    /**
     * Confirming saves rate_key, opens the store page through rateApp and then ends the process;
     * the cancel button and back both end the process.
     */
    public final void showRateDialog() {
        Dialog rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.exit_dialog);
        RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        rateDialog.getWindow().setLayout((int) (mainLayout.getWidth() * 0.8), (int) (mainLayout.getHeight() * .4));
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView message = rateDialog.getWindow().findViewById(R.id.exit_dialogMessage);
        TextView title = rateDialog.getWindow().findViewById(R.id.exit_dialogTitle);
        title.setText(getString(R.string.rate));
        message.setText(getString(R.string.rating));
        Button confirm = rateDialog.getWindow().findViewById(R.id.confirm);
        Button cancel = rateDialog.getWindow().findViewById(R.id.cancel);
        title.setTypeface(typeface);
        confirm.setTypeface(typeface);
        cancel.setTypeface(typeface);
        confirm.setText(getString(R.string.rate));
        cancel.setText(getString(R.string.exit));
        confirm.setOnClickListener(v -> {
            rateDone = true;
            saveFlag("rate_key");
            rateApp();
            System.exit(0);
            rateDialog.dismiss();
        });
        cancel.setOnClickListener(v -> exitFromRateDialog(rateDialog, v));
        rateDialog.setOnCancelListener(v -> exitOnCancelRate(v));
        rateDialog.show();
    }

    /**
     * Cancel listeners for the prompt dialogs end the process, matching their exit buttons.
     */
    private static void exitOnCancelRate(DialogInterface v) {
        System.exit(0);
    }

    private static void exitOnCancelShare(DialogInterface v) {
        System.exit(0);
    }

    private static void exitOnCancelContact(DialogInterface v) {
        System.exit(0);
    }

    /**
     * Confirming saves share_pressed and opens the share chooser while the app keeps running; the
     * cancel button and back end the process.
     */
    public final void showShareDialog() {
        Dialog shareDialog = new Dialog(this);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.exit_dialog);
        RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        shareDialog.getWindow().setLayout((int) (mainLayout.getWidth() * 0.8), (int) (mainLayout.getHeight() * .4));
        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView message = shareDialog.getWindow().findViewById(R.id.exit_dialogMessage);
        TextView title = shareDialog.getWindow().findViewById(R.id.exit_dialogTitle);
        title.setText(getString(R.string.App_Sharing));
        message.setText(getString(R.string.shaing));
        Button confirm = shareDialog.getWindow().findViewById(R.id.confirm);
        Button cancel = shareDialog.getWindow().findViewById(R.id.cancel);
        title.setTypeface(typeface);
        confirm.setTypeface(typeface);
        cancel.setTypeface(typeface);
        confirm.setText(getString(R.string.App_Sharing));
        cancel.setText(getString(R.string.exit));
        confirm.setOnClickListener(v -> {
            shareDone = true;
            saveFlag("share_pressed");
            shareApp();
            shareDialog.dismiss();
        });
        cancel.setOnClickListener(v -> exitFromShareDialog(shareDialog, v));
        shareDialog.setOnCancelListener(v -> exitOnCancelShare(v));
        shareDialog.show();
    }

    /**
     * Missing keys give defaults: no prompt done, counter 0 and sound on.
     */
    public final void loadPreferences() {
        // Load saved states
        rateDone = prefs.getBoolean("rate_key", false);
        shareDone = prefs.getBoolean("share_pressed", false);
        contactDone = prefs.getBoolean("contact_pressed", false);
        exitCounter = prefs.getInt("exit_counter", 0);
        soundOn = prefs.getBoolean("sound_state", true);
    }

    /**
     * Loads asynchronously. Until onAdLoaded runs, interstitialAd stays null and Play opens
     * categories without an ad.
     */
    public final void loadInterstitialAd() {
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        InterstitialAd.load(this, getString(R.string.admob_interstitial_ad_unit_id1), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // Ad loaded successfully
                interstitialAd = ad;
                // Both dismissal and failure to show continue to the categories screen, so Play
                // leads there once an ad is shown or attempted.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Open the next activity after the ad is closed
                        openCategories();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // The ad cannot be shown again: drop it and open the categories anyway.
                        interstitialAd = null;
                        openCategories();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Ad failed to load
                interstitialAd = null;
                // Retries only while a network is reported. Each failure schedules one reload
                // after 6 seconds, so a failure while offline ends the retry chain.
                if (isNetworkAvailable(MainActivity.this)) {
                    // The interval equals the duration, so the timer acts as a single 6000 ms
                    // delay and onTick does no work.
                    adTimer = new CountDownTimer(6000, 6000) {
                        @Override
                        public void onTick(long millisUntilFinished) {}

                        @Override
                        public void onFinish() {
                            loadInterstitialAd(); // Loading a new interstitial when the timer ends
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * Counts any active network as available, based only on getActiveNetworkInfo returning
     * non-null.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null);
    }

    public final void cancelTimer(CountDownTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Cancels the pending retry so no reload starts after the activity is gone, and drops the ad
     * reference.
     */
    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        interstitialAd = null;
        cancelTimer(adTimer);
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    public void onPause() {
        super.onPause();
        App.disableSound();
    }


    /**
     * Play shows the ready ad, whose callbacks then open the categories; with no ad, it opens them
     * directly. The three game buttons open store pages for other apps with the flags that launch
     * them as a separate document, and retry without flags if no activity handles the first
     * intent.
     */
    @Override
    public void onClick(View v) {
        if (v == playButton) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                openCategories();
            }
        } else if (v == game1Button) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.babykandi");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.babykandi")));
            }
        } else if (v == game2Button) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.cat.puzzle");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.cat.puzzle")));
            }
        } else if (v == game3Button) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dolphin.puzzle");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.dolphin.puzzle")));
            }
        }

    }

    /**
     * Back never finishes this activity directly; it always goes through the exit dialog.
     */
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
