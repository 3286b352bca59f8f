/*
 * Checks the 3x3 sliding puzzle's string state, in which '0' marks the blank. The move methods
 * return a swapped copy and leave state unchanged, and the test calls findBlank after each
 * assignment so blankIndex matches the new state.
 */
package com.allevia.islamicarts.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PuzzleBoardTest {
    @Test
    public void movesSwapTheBlankWithANeighbourAndFindBlankFollowsIt() {
        PuzzleBoard board = new PuzzleBoard("123406758");
        board.findBlank();
        assertEquals(4, board.blankIndex);
        assertEquals("103426758", board.moveUp());
        assertEquals("123456708", board.moveDown());
        assertEquals("123046758", board.moveLeft());
        assertEquals("123460758", board.moveRight());
        assertEquals("123406758", board.state);
        assertFalse(board.isSolved());

        board.state = board.moveDown();
        board.findBlank();
        assertEquals(7, board.blankIndex);
        // The blank is at 7 in "123456708"; moving right gives "123456780", which isSolved
        // accepts.
        board.state = board.moveRight();
        assertTrue(board.isSolved());
    }
}
