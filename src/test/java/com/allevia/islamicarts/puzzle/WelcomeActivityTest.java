/*
 * Tests onboarding. The next button steps through four slides, recolouring the dot indicator, and
 * reads start on the last page; the final press marks the first launch done and opens
 * SplashActivity. FirstLaunchPrefs keeps its flag in persistent storage, so separate instances
 * agree on it.
 */
package com.allevia.islamicarts.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** Next pages through the four slides (dots coloured per page), reads start on the last, then ends onboarding. */
    @Test
    public void nextPagesThroughSlidesThenStartOpensSplash() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour arrays are indexed by page, so each slide has its own active and inactive dot
        // colour.
        int[] active = a.getResources().getIntArray(R.array.array_dot_active);
        int[] inactive = a.getResources().getIntArray(R.array.array_dot_inactive);
        for (int page = 0; page < 4; page++) {
            assertEquals(page, a.viewPager.getCurrentItem());
            LinearLayout dots = a.findViewById(R.id.layoutDots);
            assertEquals(4, dots.getChildCount());
            for (int i = 0; i < 4; i++) {
                int colour = ((TextView) dots.getChildAt(i)).getCurrentTextColor();
                // Only the dot at the current page index uses the active colour; on page 2, for
                // example, dot 2 is active[2] and dots 0, 1 and 3 are inactive[2].
                assertEquals("page " + page + " dot " + i, i == page ? active[page] : inactive[page], colour);
            }
            // The label is next on pages 0 to 2 and start on page 3.
            assertEquals(a.getString(page == 3 ? R.string.start : R.string.next), a.nextButton.getText().toString());
            assertFalse(a.isFinishing());
            a.nextButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The fourth press, made on the last slide, ends onboarding.
        assertTrue(a.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new FirstLaunchPrefs(a).isFirstTimeLaunch());
    }

    @Test
    public void firstLaunchFlagDefaultsTrueAndKeepsFalse() {
        Context app = RuntimeEnvironment.getApplication();
        // With nothing stored the flag reads true; false written through one instance is seen by a
        // new one.
        assertTrue(new FirstLaunchPrefs(app).isFirstTimeLaunch());
        new FirstLaunchPrefs(app).setFirstTimeLaunch(false);
        assertFalse(new FirstLaunchPrefs(app).isFirstTimeLaunch());
    }
}
