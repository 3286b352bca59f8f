/*
 * A static slot for the application context. Holding the application context rather than an
 * activity keeps a finished screen from being held in memory.
 */
package com.allevia.islamicarts.puzzle;

import android.content.Context;

/**
 * The application context Music reads; Game sets it in onCreate.
 */
public class Shared {
    public static Context context;
}
