/*
 * Generates neighbouring states of an 8-puzzle by swapping the blank with an adjacent tile. Each
 * move returns a new string and leaves state unchanged.
 */
package com.allevia.islamicarts.puzzle;

// 3x3 board kept as a 9-character string, '0' marking the blank tile.
public class PuzzleBoard {
    public PuzzleBoard(String in) {
        state = in;
    }

    public String state;
    /**
     * Set by findBlank, which must run before any move. Moves check neither bounds nor row edges,
     * so the caller must know the neighbour exists.
     */
    public int blankIndex;

    /**
     * For example, 123405786 with blankIndex 4 joins 1234, 8, 57, 0 and 6 into 123485706, which
     * moves the tile below up into the blank.
     */
    public String moveDown() {
        return (state.substring(0, blankIndex)) + (state.substring(blankIndex + 3, blankIndex + 4)) +
                (state.substring((blankIndex + 1), (blankIndex + 3))) + ("0") + (state.substring(blankIndex + 4));
    }

    public String moveUp() {
        return (state.substring(0, blankIndex - 3)) + ("0") +
                (state.substring((blankIndex - 2), (blankIndex))) + (state.charAt(blankIndex - 3)) + (state.substring((blankIndex + 1)));
    }

    public String moveLeft() {
        return (state.substring(0, blankIndex - 1)) + ("0") +
                (state.charAt(blankIndex - 1)) + (state.substring((blankIndex + 1)));
    }

    public String moveRight() {
        return (state.substring(0, blankIndex)) + (state.charAt(blankIndex + 1)) +
                ("0") + ((state.substring((blankIndex + 2))));
    }

    public boolean isSolved() {
        return state.equals("123456780");
    }

    public void findBlank() {
        blankIndex = state.indexOf("0");
    }
}
