/*
 * Drives MainActivity and Email through their buttons and dialogs under Robolectric. exits traps
 * System.exit with a temporary SecurityManager, so a test can tell when a button ends the app.
 * backThenExit combines the back press, the check on the exit dialog's title and the exit button.
 * The exit tests depend on an exit counter and three offer flags kept in preferences. These
 * persist across activity instances within one test, so the order of steps matters.
 */
package com.allevia.islamicarts.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.reflect.Constructor;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Thrown from checkExit; as a SecurityException it propagates out of System.exit, so the
     * runtime is never shut down.
     */
    static class ExitCalled extends SecurityException {
    }

    /** Runs the action with System.exit trapped; true when the action called it. */
    static boolean exits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // Every other permission check passes, so only exit is intercepted while the action runs.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
        try {
            action.run();
            return false;
        } catch (ExitCalled e) {
            return true;
        } finally {
            // Restored in finally, so a failing action does not leave the trap installed for later
            // tests.
            System.setSecurityManager(previous);
        }
    }

    /** Presses back, answers the exit dialog with exit; returns whether the app ended. */
    static boolean backThenExit(Activity a) {
        a.onBackPressed();
        // After back, the exit question is the most recent dialog shown.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.exit_question), title(exit));
        // In the exit dialog R.id.cancel is the exit button and R.id.confirm the stay button, as
        // the exit-count test relies on.
        return exits(() -> exit.findViewById(R.id.cancel).performClick());
    }

    static String title(Dialog d) {
        return ((TextView) d.findViewById(R.id.exit_dialogTitle)).getText().toString();
    }

    static MainActivity start() {
        // The counter extra matches what the launch flow delivers to MainActivity, value 1.
        Intent i = new Intent().putExtra("interstitial_ad_counter", 1);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        // Runs work posted during setup before the test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void playOpensCategoriesAndGameButtonOpensStore() {
        MainActivity a = start();
        a.findViewById(R.id.game1).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        a.findViewById(R.id.PlayButton).performClick();
        assertEquals(Select_category.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Play also finishes MainActivity, so it does not stay beneath the category screen.
        assertTrue(a.isFinishing());
    }

    /** An ad reaches MainActivity's own load callback; the stand-in's show then reports a failure. */
    @Test
    public void playOpensCategoriesWhenLoadedAdFailsToShow() throws Exception {
        MainActivity a = start();
        // Reflection with setAccessible reaches InterstitialAd's declared no-argument constructor,
        // giving an ad object without any network load.
        Constructor<InterstitialAd> make = InterstitialAd.class.getDeclaredConstructor();
        make.setAccessible(true);
        InterstitialAd ad = make.newInstance();
        // Walks MainActivity's anonymous classes $1, $2 and so on, feeding the ad to each
        // InterstitialAdLoadCallback until MainActivity stores it; an index with no class throws
        // ClassNotFoundException and fails the test.
        for (int i = 1; a.interstitialAd == null; i++) {
            Class<?> c = Class.forName(MainActivity.class.getName() + "$" + i);
            if (InterstitialAdLoadCallback.class.isAssignableFrom(c)) {
                // An anonymous inner class's constructor takes the enclosing MainActivity, so the
                // callback writes into this activity instance.
                Constructor<?> callback = c.getDeclaredConstructor(MainActivity.class);
                callback.setAccessible(true);
                ((InterstitialAdLoadCallback) callback.newInstance(a)).onAdLoaded(ad);
            }
        }
        assertSame(ad, a.interstitialAd);
        a.findViewById(R.id.PlayButton).performClick();
        // Play clears the ad reference and still moves on to categories, even though showing the
        // ad failed.
        assertNull(a.interstitialAd);
        assertEquals(Select_category.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Stay closes the dialog; exits 1..9 offer rate, share, contact once each, then only end the app. */
    @Test
    public void exitCountOffersRateShareContactOnceEach() {
        MainActivity a = start();
        a.onBackPressed();
        Dialog stay = ShadowDialog.getLatestDialog();
        stay.findViewById(R.id.confirm).performClick();
        assertFalse(stay.isShowing());
        // Choosing stay closes the dialog without counting an exit.
        assertEquals(0, a.prefs.getInt("exit_counter", 0));

        // Exit count 1 ends the app directly; counts 2, 3 and 4 each replace the exit with one
        // offer instead.
        assertTrue(backThenExit(a));                               // 1
        assertFalse(backThenExit(a));                              // 2: rate
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.rate), title(rate));
        // The rate dialog's confirm opens the store page and also ends the app.
        assertTrue(exits(() -> rate.findViewById(R.id.confirm).performClick()));
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        assertFalse(backThenExit(a));                              // 3: share
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.App_Sharing), title(share));
        share.findViewById(R.id.confirm).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(backThenExit(a));                              // 4: contact
        Dialog contact = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.contact), title(contact));
        contact.findViewById(R.id.confirm).performClick();
        assertEquals(Email.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity reads count 4 and the three flags back from prefs, so exits 5 through 9
        // each end the app with no offer.
        MainActivity again = start();                              // flags and count come back from prefs
        for (int count = 5; count <= 9; count++) {
            assertTrue("exit " + count, backThenExit(again));
        }
        assertEquals(9, again.prefs.getInt("exit_counter", 0));
        for (String key : new String[]{"rate_key", "share_pressed", "contact_pressed"}) {
            assertTrue(key, PreferenceManager.getDefaultSharedPreferences(a).getBoolean(key, false));
        }
    }

    @Test
    public void emailSendOpensChooserWithFilledMessageAndCloses() {
        Email e = Robolectric.buildActivity(Email.class).setup().get();
        ((EditText) e.findViewById(R.id.editText3)).setText("Nice game");
        e.findViewById(R.id.button).performClick();
        Intent chooser = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(e.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the typed message and then adds version and OS details; the OS part
        // is the SDK level.
        assertTrue(body, body.startsWith("Nice game") && body.contains("Version") && body.contains("OS: " + Build.VERSION.SDK_INT));
        assertTrue(e.isFinishing());
    }
}
