/*
 * Holds the label text and drawable id of one size-picker card, which PieceLevelAdapter binds to
 * the card's name and image. Both are fixed at construction.
 */
package com.allevia.islamicarts.puzzle;

/**
 * One card of the puzzle size picker: its label and its picture.
 */
public class PieceLevel {
    public final String label;
    public final int imageResId;

    public PieceLevel(String label, int imageResId) {
        this.label = label;
        this.imageResId = imageResId;
    }

    public String getLabel() {
        return label;
    }

    public int getImageResId() {
        return imageResId;
    }
}
