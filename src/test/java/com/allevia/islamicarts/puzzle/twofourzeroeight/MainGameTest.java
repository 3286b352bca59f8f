/*
 * Plays the 2048 screen with synthetic swipes and taps on the content view and reads the board and
 * the sprites. only empties the board and places one card, so a swipe's result is known. touch
 * sends a down and an up event 10 ms apart, and each swipe distance is scaleSize(40) plus 10. The
 * board's cards array is the one the game uses, so tests overwrite it directly between gestures.
 */
package com.allevia.islamicarts.puzzle.twofourzeroeight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.board.Card;

@RunWith(RobolectricTestRunner.class)
public class MainGameTest {
    private MainGame open() {
        MainGame game = Robolectric.buildActivity(MainGame.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    private static void touch(MainGame game, float x, float y, float dx, float dy) {
        View content = game.findViewById(android.R.id.content);
        // Down at (x, y) and up displaced by (dx, dy); zero displacement acts as a tap, which the
        // new game button test uses.
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static Card only(MainGame game, int row, int col, int value) {
        game.board.cards = new Card[4][4];
        // Cards are sized to the board's tile size, like cards the game places itself.
        Card card = new Card(value, game.board.tileSize, game.board.tileSize, game);
        game.board.cards[row][col] = card;
        return card;
    }

    @Test
    public void swipesShiftTheBoardTheirWayAndShowTheNewScore() {
        MainGame game = open();
        int cx = game.view.getWidth() / 2, cy = game.view.getHeight() / 2, d = game.scaleSize(40) + 10;
        float[][] swipes = {{-d, 0}, {d, 0}, {0, -d}, {0, d}};
        // The first array index follows horizontal swipes and the second vertical ones: from (1,1)
        // a left swipe ends at [0][1] and a down swipe at [1][3].
        int[][] ends = {{0, 1}, {3, 1}, {1, 0}, {1, 3}};
        for (int i = 0; i < 4; i++) {
            Card card = only(game, 1, 1, 1);
            touch(game, cx, cy, swipes[i][0], swipes[i][1]);
            assertSame("swipe " + i, card, game.board.cards[ends[i][0]][ends[i][1]]);
            int score = game.board.score();
            // Either score is accepted after a move, but the label must show exactly the board's
            // score.
            assertTrue(score == 6 || score == 8);
            assertEquals("Score: " + score, game.scoreSprite.text);
        }
    }

    @Test
    public void winAndGameOverStopTheBoardUntilNewGame() {
        MainGame game = open();
        int cx = game.view.getWidth() / 2, cy = game.view.getHeight() / 2, d = game.scaleSize(40) + 10;
        // Two value-9 cards at [1][2] and [0][2]; a left swipe merges them into a 10 at [0][2],
        // which wins.
        only(game, 1, 2, 9);
        game.board.cards[0][2] = new Card(9, game.board.tileSize, game.board.tileSize, game);
        touch(game, cx, cy, -d, 0);
        assertTrue(game.finished);
        assertEquals("You won!", game.messageSprite.text);
        Card top = game.board.cards[0][2];
        assertEquals(10, top.value);
        // Once the game is finished, swipes no longer move cards.
        touch(game, cx, cy, d, 0);
        assertSame(top, game.board.cards[0][2]);

        float x = game.newGameButton.posX + game.newGameButton.width() / 2f;
        float y = game.newGameButton.posY + game.newGameButton.height() / 2f;
        // Tapping the centre of the new game button clears finished and starts a board holding one
        // card.
        touch(game, x, y, 0, 0);
        assertFalse(game.finished);
        int cards = 0;
        for (Card[] row : game.board.cards) for (Card c : row) if (c != null) cards++;
        assertEquals(1, cards);

        // Values (r*4+c)%11 fill the board with no equal neighbours: row 2 is 8, 9, 10, 0 and row
        // 3 is 1, 2, 3, 4, while vertical neighbours always differ by 4 mod 11. No merge or move
        // is possible, so any swipe ends the game.
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 4; c++) game.board.cards[r][c] = new Card((r * 4 + c) % 11, 10, 10, game);
        touch(game, cx, cy, 0, d);
        assertTrue(game.finished);
        assertEquals("Game over", game.messageSprite.text);
    }
}
