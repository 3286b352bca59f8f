/*
 * Supplies the fixed list of size-picker cards in order of rising piece count, each a PieceLevel
 * for PieceLevelAdapter. Instances come only from create, because the constructor is private.
 * Every call builds a new list, so callers never share one.
 */
package com.allevia.islamicarts.puzzle;

import java.util.Arrays;
import java.util.List;

public class PieceLevels {

    private PieceLevels() {
    }

    public static PieceLevels create() {
        return new PieceLevels();
    }

    public List<PieceLevel> getPieceLevels() {
        // Labels are square piece counts, from 3×3 up to 20×20, and all share one drawable.
        // Arrays.asList gives a fixed-size list, so add or remove throws.
        return Arrays.asList(
                new PieceLevel("9 Pieces", R.drawable.piece7),
                new PieceLevel("16 Pieces", R.drawable.piece7),
                new PieceLevel("25 Pieces", R.drawable.piece7),
                new PieceLevel("49 Pieces", R.drawable.piece7),
                new PieceLevel("81 Pieces", R.drawable.piece7),
                new PieceLevel("100 Pieces", R.drawable.piece7),
                new PieceLevel("225 Pieces", R.drawable.piece7),
                new PieceLevel("400 Pieces", R.drawable.piece7)


        );
    }
}
