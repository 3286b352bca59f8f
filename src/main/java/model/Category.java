/*
 * A mutable holder whose fields are filled in by the list code. savedPaths starts as an empty
 * list, so it can be read before anything is saved, and setSavedPaths replaces it by reference.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * A category as the lists hold it: title and filePath for a local entry (ImageSelectAdapter),
 * id, second image and the paths saved from it for a remote one (SubImage).
 */
public class Category {

    public String id;
    public String title;
    public String filePath;
    public boolean skipSecondImage;
    public String secondImageUrl;
    public List<String> savedPaths = new ArrayList<>();

    public void setSavedPaths(List<String> savedPaths) {
        this.savedPaths = savedPaths;
    }
}
