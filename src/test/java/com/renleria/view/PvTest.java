/*
 * Tests the jigsaw view Pv: its timer text format and its touch-down hit test over the pieces of a
 * board built from a plain bitmap. Pv.puzzleBoard is static and is set before the view is created
 * and touched.
 */
package com.renleria.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import model.PuzzleSource;
import puzzle.BoardBuilder;
import puzzle.PuzzlePiece;

@RunWith(RobolectricTestRunner.class)
public class PvTest {

    @Test
    public void formatTimeGivesPaddedMinutesAndSeconds() {
        Pv pv = new Pv(RuntimeEnvironment.getApplication(), null);
        assertEquals("00:00", pv.formatTime(0));
        // Milliseconds are truncated to whole seconds, so 5999 ms shows 00:05.
        assertEquals("00:05", pv.formatTime(5_999));
        assertEquals("01:00", pv.formatTime(60_000));
        assertEquals("09:59", pv.formatTime(599_000));
        assertEquals("10:30", pv.formatTime(630_000));
        // Minutes are not capped at two digits: 6,000,000 ms is 100 minutes.
        assertEquals("100:00", pv.formatTime(6_000_000));
    }

    @Test
    public void downOnOverlappingPiecesSelectsTheTopmostAndKeepsTheOrder() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Pv.puzzleBoard = new BoardBuilder(a).build(a, Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888), PuzzleSource.EASY, null, 3, a);
        List<PuzzlePiece> pieces = new ArrayList<>(Pv.puzzleBoard.pieces);
        for (int i = 0; i < 9; i++) {
            // Only pieces 0 and 8 stay at the origin and overlap at (10, 10); the rest move to x
            // of 1300 and beyond.
            pieces.get(i).setX(i == 0 || i == 8 ? 0 : 1000 + 300 * i);
            pieces.get(i).setY(0);
        }
        Pv pv = new Pv(a, null);
        pv.onDown(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Later list entries lie on top, so the hit goes to piece 8 rather than 0, and the down
        // event alone does not reorder the list.
        assertSame(pieces.get(8), pv.oCurrent);
        assertEquals(pieces, Pv.puzzleBoard.pieces);
    }
}
