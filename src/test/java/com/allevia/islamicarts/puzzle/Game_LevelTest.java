/*
 * Checks that a level above the stored passed level refuses to start: with passed_level 2, tapping
 * level 3 starts no activity and shows the lock message followed by the passed level.
 */
package com.allevia.islamicarts.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Game_LevelTest {
    @Test
    public void lockedLevelShowsTheToastAndStartsNothing() {
        // commit() writes synchronously, so the value is in place before Game_Level reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("passed_level", 2).commit();
        Game_Level levels = GameTest.open(Game_Level.class, null);
        levels.findViewById(R.id.Level_button3).performClick();
        assertNull(shadowOf(levels).getNextStartedActivity());
        assertEquals(levels.getString(R.string.need_pass_level_message) + " 2", ShadowToast.getTextOfLatestToast());
    }
}
