/*
 * Base Activity for canvas games. onCreate makes the window full-screen, records the display size
 * and installs one View. That View's onDraw calls the subclass's onDraw and asks for the next
 * frame, so drawing repeats every frame. Touches pass through handleTouch, which records the down
 * point and, on up, reports a long enough move to onSwipe instead of onTouch. Subclasses lay
 * things out with toScreenX, toScreenY and scaleSize.
 */
package com.allevia.islamicarts.puzzle.nudge;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * An Activity holding one full-screen view that is redrawn every frame. Games place things in a
 * virtual 480x800 space: toScreenX/toScreenY map a virtual point to screen pixels, scaleSize maps a
 * virtual length by the smaller of the two scales. A touch that moves at least SWIPE_MIN (virtual)
 * between down and up is a swipe along its larger axis; every other touch event goes to onTouch.
 */
public abstract class Screen extends Activity {
    public static final int VIRTUAL_WIDTH = 480, VIRTUAL_HEIGHT = 800, SWIPE_MIN = 40;
    public static final int SWIPE_LEFT = 0, SWIPE_RIGHT = 1, SWIPE_UP = 2, SWIPE_DOWN = 3;
    public boolean debugMode = false;
    public int screenWidth, screenHeight;
    public View view;
    private float downX, downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes ahead
        // of installing the view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        view = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                Screen.this.onDraw(canvas);
                // Invalidating from inside onDraw schedules another draw on the next animation
                // frame, so the loop keeps running while the view is shown.
                postInvalidateOnAnimation();
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                return handleTouch(e);
            }
        };
        setContentView(view);
    }

    private boolean handleTouch(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = e.getX() - downX, dy = e.getY() - downY;
            // The threshold is in virtual units. On a 720x1280 screen the scale is min(1.5, 1.6) =
            // 1.5, so 40 becomes 60 px.
            if (Math.max(Math.abs(dx), Math.abs(dy)) >= scaleSize(SWIPE_MIN)) {
                // A tie goes to the vertical axis: dx 50 with dy -50 reports SWIPE_UP.
                if (Math.abs(dx) > Math.abs(dy)) {
                    onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
                } else {
                    onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
                }
                return true;
            }
        }
        onTouch(e);
        return true;
    }

    public int toScreenX(int x) {
        // Multiplying before dividing keeps integer precision. Virtual 240 on a 1080-wide screen
        // gives 240*1080/480 = 540.
        return x * screenWidth / VIRTUAL_WIDTH;
    }

    public int toScreenY(int y) {
        return y * screenHeight / VIRTUAL_HEIGHT;
    }

    public int scaleSize(int size) {
        return (int) (size * Math.min(screenWidth / (float) VIRTUAL_WIDTH, screenHeight / (float) VIRTUAL_HEIGHT));
    }

    public abstract void onDraw(Canvas canvas);

    public abstract void onTouch(MotionEvent e);

    /** direction is SWIPE_LEFT, SWIPE_RIGHT, SWIPE_UP or SWIPE_DOWN. */
    public abstract void onSwipe(int direction);
}
