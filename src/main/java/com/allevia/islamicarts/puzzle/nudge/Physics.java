/*
 * Tests whether a point falls inside a sprite's box and records that box in one shared static
 * Rect, which drawDebug outlines in red. The box drawn is whichever one the most recent test used,
 * from any caller.
 */
package com.allevia.islamicarts.puzzle.nudge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Hit tests for sprites. The box of the last test is kept so drawDebug can outline it.
 */
public class Physics {
    private static final Rect lastBox = new Rect();
    private static final Paint debugPaint = new Paint();

    static {
        debugPaint.setColor(Color.RED);
        debugPaint.setStyle(Paint.Style.STROKE);
    }

    /** True when (px, py) lies in the box of width w and height h whose top-left is (x, y). */
    public static boolean containsPoint(int x, int y, int w, int h, int px, int py) {
        lastBox.set(x, y, x + w, y + h);
        // Left and top edges count as inside, right and bottom as outside. With x 10 and w 20, px
        // 29 hits and px 30 misses.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    public static void drawDebug(Canvas canvas) {
        canvas.drawRect(lastBox, debugPaint);
    }
}
