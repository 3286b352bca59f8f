/*
 * Robolectric tests of CardBoard on a 4 x 4 grid, with a MainGame activity as its Screen. setUp
 * empties the grid, so each test holds only the cards that put places. A card's value acts as an
 * exponent: merging two cards of value 9 gives a 10 and a score of 2048, that is 2 to the power of
 * 10 + 1.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allevia.islamicarts.puzzle.nudge.Screen;
import com.allevia.islamicarts.puzzle.twofourzeroeight.MainGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardBoardTest {
    private Screen screen;
    private CardBoard board;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(MainGame.class).setup().get();
        board = new CardBoard(4, 4, screen, 400, 400);
        board.cards = new Card[4][4];
    }

    private void put(int row, int col, int value) {
        board.cards[row][col] = new Card(value, 10, 10, screen);
    }

    private int count() {
        int n = 0;
        for (Card[] row : board.cards) for (Card c : row) if (c != null) n++;
        return n;
    }

    @Test
    public void aMergedCardMergesAgainInTheSameShiftThenOneCardSpawns() {
        put(0, 0, 1);
        put(1, 0, 0);
        put(2, 0, 0);
        // Direction 0 pulls toward row 0: the two 0s become a 1, and that 1 then joins the 1
        // already there.
        assertFalse(board.shift(0));
        assertEquals(2, board.cards[0][0].value);
        assertNull(board.cards[1][0]);
        assertEquals(2, count());
    }

    @Test
    public void winningMergeReturnsTrueSpawnsNothingAndScores2048() {
        put(2, 3, 9);
        put(3, 3, 9);
        // Direction 1 pulls toward row 3, so the card at (2, 3) merges down into (3, 3).
        assertTrue(board.shift(1));
        assertEquals(10, board.cards[3][3].value);
        assertEquals(1, count());
        assertEquals(2048, board.score());
    }

    @Test
    public void fullBoardIsMergeableOnlyWithEqualNeighbours() {
        // Along the rows, (r * 4 + c) % 11 runs 0 to 10 and then 0 to 4, so no two neighbours are
        // equal.
        for (int r = 0; r < 4; r++) for (int c = 0; c < 4; c++) put(r, c, (r * 4 + c) % 11);
        assertFalse(board.hasEmptyCell());
        assertFalse(board.hasMergeable());
        put(3, 3, 0); // the same as (2, 3) above it in the row direction
        assertTrue(board.hasMergeable());
        put(3, 3, 4);
        put(0, 1, 0); // the same as (0, 0) beside it in the column direction
        assertTrue(board.hasMergeable());
    }
}
