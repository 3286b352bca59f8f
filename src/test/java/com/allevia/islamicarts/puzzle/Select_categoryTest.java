/*
 * Tests the category screen's sound toggle, share button, popup menu, rotating preview images,
 * game holders and the exit flow on back. start builds the activity and drains the looper. resId
 * reads which drawable resource a Drawable came from, and started pops the next started activity's
 * class name. The menu and back tests use the same exit counter and offer flags as MainActivity
 * through default preferences, so a counter seeded before start is the one the screen reads.
 */
package com.allevia.islamicarts.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allevia.islamicarts.puzzle.twofourzeroeight.MainGame;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Select_categoryTest {

    static Select_category start() {
        Select_category a = Robolectric.buildActivity(Select_category.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Robolectric records the resource id a drawable was created from, so icons can be compared by
     * id instead of by pixels.
     */
    static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * Consumes the next started intent, so successive calls check successive starts in order.
     */
    static String started(Select_category a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void soundButtonFlipsIconAndStoresState() {
        Select_category a = start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        // Sound starts on when no state is stored.
        assertEquals(R.drawable.sound_on, resId(a.soundButton.getBackground()));
        a.soundButton.performClick();
        assertEquals(R.drawable.sound_off, resId(a.soundButton.getBackground()));
        // The defaults in these reads are the opposite of the expected value, so a missing key
        // would fail the check.
        assertFalse(prefs.getBoolean("sound_state", true));
        a.soundButton.performClick();
        assertEquals(R.drawable.sound_on, resId(a.soundButton.getBackground()));
        assertTrue(prefs.getBoolean("sound_state", false));
    }

    @Test
    public void shareButtonSendsAppLink() {
        Select_category a = start();
        a.shareButton.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + a.getPackageName()));
    }

    /** Opens the menu and returns its rows (separators left out). */
    static List<TextView> openMenu(Select_category a) {
        // Each click shows a new popup, and the latest popup window is the one just opened.
        a.menuButton.performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        List<TextView> rows = new ArrayList<>();
        ViewGroup list = (ViewGroup) window.getContentView();
        // Separator children are not TextViews, so the list keeps only the entries, in display
        // order.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) rows.add((TextView) list.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void menuListsItemsInOrderAndEachDoesItsCase() {
        Select_category a = start();
        List<String> titles = new ArrayList<>();
        for (TextView row : openMenu(a)) titles.add(row.getText().toString());
        List<String> expected = new ArrayList<>();
        for (int id : new int[]{R.string.txtShare, R.string.rate, R.string.more_apps, R.string.contact, R.string.gdpr, R.string.exit}) {
            expected.add(a.getString(id));
        }
        assertEquals(expected, titles);

        // The menu is reopened before each row click; index 3 is contact and opens Email.
        openMenu(a).get(3).performClick();
        assertEquals(Email.class.getName(), started(a));
        openMenu(a).get(4).performClick();
        // In this environment the GDPR row shows the not-within-EEA toast.
        assertEquals(a.getString(R.string.user_not_within_eea_msg), ShadowToast.getTextOfLatestToast());
        openMenu(a).get(2).performClick();
        // More apps opens a store search by publisher instead of a single app page.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
        TextView exitRow = openMenu(a).get(5);
        assertTrue(MainActivityTest.exits(exitRow::performClick));   // online: exit flow, count 1 ends the app
        // The exit row uses the same counter as back: from 0 it becomes 1, the count that ends the
        // app at once.
        assertEquals(1, a.preferences.getInt("exit_counter", 0));
    }

    @Test
    public void categoryImagesCycleEveryTwoSeconds() {
        Select_category a = start();
        ImageView jig = a.findViewById(R.id.ImgJigCategory);
        ImageView eight = a.findViewById(R.id.ImgEightCategory);
        // Each 2000 ms step shows the next image: after the first step index 0, and after the
        // fifth index 4 % 4 = 0 again, so the four-image lists wrap.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals(a.jigAnimImages[i % 4], resId(jig.getDrawable()));
            assertEquals(a.slideImages[i % 4], resId(eight.getDrawable()));
        }
    }

    @Test
    public void holdersOpenTheirGames() {
        Select_category a = start();
        a.findViewById(R.id.R_L_middle_holder).performClick();
        assertEquals(MainGame.class.getName(), started(a));
        // The 2048 holder leaves the category screen running.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.R_L_eight_holder).performClick();
        assertEquals(Game_Level.class.getName(), started(a));
        a.findViewById(R.id.R_L_jigsaw_holder).performClick();
        assertEquals(TabsLight.class.getName(), started(a));
        // After the eight-puzzle and jigsaw starts the screen is finishing.
        assertTrue(a.isFinishing());
    }

    /** Back runs the exit flow here too: the 2nd exit offers rating, whose exit button ends the app. */
    @Test
    public void backOffersRatingOnSecondExit() {
        // commit writes synchronously, so the activity reads count 1 during setup and the next
        // exit becomes 2.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("exit_counter", 1).commit();
        Select_category a = start();
        assertFalse(MainActivityTest.backThenExit(a));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.rate), MainActivityTest.title(rate));
        // In the rate dialog R.id.cancel is the exit choice, and it ends the app with the counter
        // at 2.
        assertTrue(MainActivityTest.exits(() -> rate.findViewById(R.id.cancel).performClick()));
        assertEquals(2, a.preferences.getInt("exit_counter", 0));
    }
}
