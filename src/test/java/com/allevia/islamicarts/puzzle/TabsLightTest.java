/*
 * Checks that TabsLight reopens on the last chosen tab: after tab 1 is selected in one instance, a
 * new instance opens on tab 1 and its pager shows item 1. Idling after the selection runs any
 * posted work before the second instance is built.
 */
package com.allevia.islamicarts.puzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsLightTest {

    @Test
    public void reopensOnLastChosenTab() {
        TabsLight first = Robolectric.buildActivity(TabsLight.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing stored, the first opening starts on tab 0.
        assertEquals(0, first.tabLayout.getSelectedTabPosition());
        first.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();

        TabsLight again = Robolectric.buildActivity(TabsLight.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, again.tabLayout.getSelectedTabPosition());
        assertEquals(1, again.viewPager.getCurrentItem());
    }
}
