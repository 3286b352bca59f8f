package com.renleria.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PvTest {

    @Test
    public void formatTimeGivesPaddedMinutesAndSeconds() {
        Pv pv = new Pv(RuntimeEnvironment.getApplication(), null);
        assertEquals("00:00", pv.formatTime(0));
        assertEquals("00:05", pv.formatTime(5_999));
        assertEquals("01:00", pv.formatTime(60_000));
        assertEquals("09:59", pv.formatTime(599_000));
        assertEquals("10:30", pv.formatTime(630_000));
        assertEquals("100:00", pv.formatTime(6_000_000));
    }
}
