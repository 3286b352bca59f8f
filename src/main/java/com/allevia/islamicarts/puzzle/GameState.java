/*
 * Holds a level, a move count and a score as plain public fields.
 */
package com.allevia.islamicarts.puzzle;

class GameState {
    public int level;
    public int moves;
    public int score;

    public GameState() {}
}
