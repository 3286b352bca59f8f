/*
 * Checks the Clock countdown by letting Robolectric's main looper run for set spans of virtual
 * time and recording every callback in a Log listener. The tests cover a final partial interval, a
 * task created paused until resume(), and a newer task from getInstance().start replacing the one
 * already running.
 */
package com.allevia.islamicarts.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    /**
     * Records every tick's remaining time in order and counts finishes, so a test can compare the
     * whole callback history after each idle.
     */
    static class Log implements Clock.ClockListener {
        final List<Long> ticks = new ArrayList<>();
        int finishes;

        public void onTick(long l) { ticks.add(l); }

        public void onFinish() { finishes++; }
    }

    /**
     * Runs the main looper forward by ms of virtual time, firing every delayed message that falls
     * due in that span.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void lastPartIntervalFinishesWithoutATickAtTheEnd() {
        Log log = new Log();
        Clock.getInstance().start(2500, 1000, log);
        // Ticks come at 0 ms (2500 left) and 1000 ms (1500 left); at 2000 ms only 500 remain, less
        // than the 1000 ms interval, so no third tick is due yet.
        idleFor(2400);
        assertEquals(List.of(2500L, 1500L), log.ticks);
        assertEquals(0, log.finishes);
        // Now at 2600 ms, past the 2500 ms end, so the finish has fired but no tick for 500 or 0
        // was added.
        idleFor(200);
        assertEquals(1, log.finishes);
        assertEquals(List.of(2500L, 1500L), log.ticks);
        assertEquals(0, Clock.currentTask.getTimeRemaining());
    }

    @Test
    public void taskWithoutAutoStartStaysPausedUntilResumed() {
        Log log = new Log();
        Clock.ClockTask task = new Clock.ClockTask(2000, 1000, false, log);
        // With autoStart false, start() leaves the task paused, so five seconds of idling neither
        // ticks nor uses up its 2000 ms.
        task.start();
        idleFor(5000);
        assertTrue(task.isPaused());
        assertEquals(2000, task.getTimeRemaining());
        assertTrue(log.ticks.isEmpty());
        task.resume();
        assertFalse(task.isPaused());
        // After resume, ticks land at 0 ms (2000) and 1000 ms (1000), and the finish comes at 2000
        // ms.
        idleFor(2500);
        assertEquals(List.of(2000L, 1000L), log.ticks);
        assertEquals(1, log.finishes);
    }

    @Test
    public void startingAnotherTaskSilencesTheRunningOne() {
        Log first = new Log(), second = new Log();
        Clock.getInstance().start(5000, 1000, first);
        // Idling for zero time delivers only the first task's immediate tick (5000) before the
        // second task replaces it.
        idleFor(0);
        Clock.getInstance().start(2000, 1000, second);
        idleFor(6000);
        assertEquals(List.of(5000L), first.ticks);
        assertEquals(0, first.finishes);
        assertEquals(List.of(2000L, 1000L), second.ticks);
        assertEquals(1, second.finishes);
    }
}
