/*
 * Names the one kind of saved puzzle.
 */
package model;

/**
 * Kind of saved puzzle. Its name is the folder the puzzle is saved in, e.g. "<files>/3/EASY/".
 */
public enum PuzzleSource {
    EASY;

    /**
     * The inverse of toString: "EASY" gives EASY.
     */
    public static PuzzleSource fromName(String name) {
        // valueOf throws IllegalArgumentException for any other name and NullPointerException for
        // null.
        return valueOf(name);
    }
}
