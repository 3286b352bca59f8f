/*
 * Follows the app from its launcher intent to MainActivity as a user start would, building each
 * started activity in turn. It checks that a first launch with the slides skipped and a later
 * launch both reach MainActivity with an interstitial counter of 1. Both launches in one test
 * share the app's stored preferences, so the second run sees the first-launch flag already
 * cleared.
 */
package com.allevia.islamicarts.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the manifest's launcher activity and follows the screens it opens until MainActivity. */
    static Intent launchToMain(boolean skipSlides) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The loop below relies on WelcomeActivity being the manifest's launcher.
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        while (!intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // On a later launch WelcomeActivity may already be finishing after setup, and then
            // there are no slides to skip.
            if (skipSlides && activity instanceof WelcomeActivity && !activity.isFinishing()) {
                activity.findViewById(R.id.btn_skip).performClick();
            }
            // Six seconds of looper time lets delayed navigation fire before the next started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void firstLaunchGoesThroughSkipThenStraightOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(1, launchToMain(true).getIntExtra("interstitial_ad_counter", 0));
        assertFalse(new FirstLaunchPrefs(app).isFirstTimeLaunch());
        assertEquals(1, launchToMain(false).getIntExtra("interstitial_ad_counter", 0));
    }
}
