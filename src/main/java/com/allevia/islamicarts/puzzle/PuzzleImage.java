/*
 * Plain holder of one picture's category id, its own id, display name and file name on the server.
 * The constructor sets all four, they stay mutable, and none of them is checked.
 */
package com.allevia.islamicarts.puzzle;

/**
 * One picture of a remote category (SubImage, PuzzleListAdapter). image is its file name on the
 * picture server, under Constants.IMAGE_URL (thumbnail) and Constants.IMAGE_BASE_URL (full size).
 */
public class PuzzleImage {

    public String categoryId;
    public String imageId;
    public String name;
    public String image;

    public PuzzleImage(String categoryId, String imageId, String name, String image) {
        this.categoryId = categoryId;
        this.imageId = imageId;
        this.name = name;
        this.image = image;
    }
}
