/*
 * Exercises three small helpers on Robolectric's paused main looper. Base64Decoder.unpackPayload
 * removes filler characters around and inside an encoded payload before decoding it. ViewAnimation
 * fades views to zero alpha and can call back when done. DelayedProgressDialog appears only after
 * a delay and then stays on screen for a minimum time. idleFor moves the looper's fake clock
 * forward, so posted and delayed work runs at points the tests choose.
 */
package com.allevia.islamicarts.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The small helpers the screens use: Base64Decoder, ViewAnimation, DelayedProgressDialog. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Advances the main looper's clock by ms and runs every task due by then; the dialog and fade
     * checks depend on stepping time to the exact millisecond.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void unpackPayloadStripsPaddingAndDecodes() {
        String text = "https://example.org/privacy-policy";
        String b64 = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The packed form has 18 filler characters in front, 5 inserted after the 15th payload
        // character and 14 at the end, so unpackPayload must drop exactly those positions before
        // decoding.
        String packed = "p".repeat(18) + b64.substring(0, 15) + "q".repeat(5) + b64.substring(15) + "z".repeat(14);
        assertEquals(text, Base64Decoder.unpackPayload(packed));
        assertFalse(Base64Decoder.unpackPayload(RuntimeEnvironment.getApplication().getString(R.string.privacy)).isEmpty());
        // 51 characters is one short of the 52 the layout needs even with an empty remainder (18 +
        // 15 + 5 + 14), so the substring cuts run past the end of the string.
        assertThrows(StringIndexOutOfBoundsException.class, () -> Base64Decoder.unpackPayload("x".repeat(51)));
    }

    @Test
    public void fadeOutCallsBackWhenFaded() {
        WelcomeActivity host = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View v = host.findViewById(R.id.btn_skip);
        boolean[] done = {false};
        ViewAnimation.fadeOutWithCallback(v, () -> done[0] = true);
        // The callback does not run synchronously; it fires only once the looper has advanced far
        // enough for the fade to finish.
        assertFalse(done[0]);
        idleFor(600);
        assertTrue(done[0]);
        assertEquals(0f, v.getAlpha(), 0f);
        View other = host.findViewById(R.id.btn_next);
        ViewAnimation.fadeOut(other);               // no listener
        idleFor(600);
        assertEquals(0f, other.getAlpha(), 0f);
    }

    @Test
    public void progressDialogShowsAfterDelayAndStaysAMinimumTime() {
        WelcomeActivity host = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();

        DelayedProgressDialog quick = new DelayedProgressDialog();   // done before the delay: never shown
        quick.show(fm, "quick");
        // At 200 ms the 450 ms show delay has not passed, so dismissing now cancels the show and
        // leaves no fragment under the tag.
        idleFor(200);
        quick.requestDismiss();
        idleFor(1000);
        assertNull(fm.findFragmentByTag("quick"));

        DelayedProgressDialog d = new DelayedProgressDialog();
        d.show(fm, "slow");
        // 449 ms is one tick before the show delay, so the fragment is not yet added; the next
        // millisecond adds and shows it.
        idleFor(449);
        assertNull(fm.findFragmentByTag("slow"));
        idleFor(1);
        assertTrue(d.getDialog().isShowing());
        d.showTime = System.currentTimeMillis();   // dismiss asked just as it appeared: lingers 300 ms
        d.requestDismiss();
        // With showTime equal to now, the remaining linger is the full 300 ms: the dialog is still
        // added at 299 ms and gone at 300.
        idleFor(299);
        assertTrue(d.isAdded());
        idleFor(1);
        assertFalse(d.isAdded());

        DelayedProgressDialog shown = new DelayedProgressDialog();
        shown.show(fm, "long");
        idleFor(450);
        shown.showTime -= 1000;                     // visible long enough: goes at once
        shown.requestDismiss();
        // idle() runs due tasks without moving the clock, so the removal here shows the dismiss
        // did not wait.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isAdded());
    }
}
