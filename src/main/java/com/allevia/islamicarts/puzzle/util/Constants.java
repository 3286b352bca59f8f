/*
 * Builds every picture-server address by appending a path to SERVER_URL, so SERVER_URL must end
 * with a slash. It is read once, from the picture.server system property, when the class loads.
 * getStoragePath gives the app's private files folder, where saved pictures go.
 */
package com.allevia.islamicarts.puzzle.util;

import android.content.Context;

/**
 * The picture server's addresses and the folder pictures are saved under. SERVER_URL is the one
 * setting: the system property picture.server, by default the stand-in server on this machine
 * (stubs/java/server/PictureServer.java, port 8089).
 */
public class Constants {

    public static final String SERVER_URL = System.getProperty("picture.server", "http://localhost:8089/");

    /** The categories list (GET). */
    public static final String API_URL = SERVER_URL + "api/categories";
    /** A category's pictures, a page at a time (POST). */
    public static final String SUB_IMAGES_URL = SERVER_URL + "api/images";
    /** A thumbnail: IMAGE_URL + file name. */
    public static final String IMAGE_URL = SERVER_URL + "thumbs/";
    /** A full-size picture: IMAGE_BASE_URL + file name. */
    public static final String IMAGE_BASE_URL = SERVER_URL + "images/";

    public static String getStoragePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
