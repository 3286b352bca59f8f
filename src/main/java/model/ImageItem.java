/*
 * Holds the four fields of one list entry exactly as the constructor receives them; all are
 * strings and all are mutable.
 */
package model;

/**
 * One remote category as the picture server's list gives it: FragmentOthers fills it and
 * ImageSelectAdapter shows categoryName with the thumbnail named by image.
 */
public class ImageItem {

    public String categoryId;
    public String categoryName;
    public String image;
    public String containLevel;

    public ImageItem(String categoryId, String categoryName, String image, String containLevel) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.image = image;
        this.containLevel = containLevel;
    }
}
