/*
 * Holds a drawable at a position, drawn either at raw canvas pixels or, when screenRelative, at
 * coordinates converted through the screen's toScreenX and toScreenY. It also carries speed,
 * acceleration and a physics helper, whose debug outline is drawn in debug mode. Width and height
 * come from the drawable.
 */
package app.sprites;

import android.graphics.Canvas;

import com.allevia.islamicarts.puzzle.nudge.Physics;
import com.allevia.islamicarts.puzzle.nudge.Screen;

public class Sprite
{
    public Screen screen;
    public float posX, posY;
    public AnimatedBitmap drawable;
    public boolean screenRelative;
    public float speedX = 0;
    public float speedY = 0;
    public float accelX = 0;
    public float accelY = 0;
    public Physics physics = new Physics();
    public int tapCount = 0;

    public Sprite(AnimatedBitmap drawable, float posX, float posY, Screen screen, boolean screenRelative)
    {
        this.drawable = drawable;
        this.screen = screen;
        this.posX = posX;
        this.posY = posY;
        this.screenRelative = screenRelative;

    }

    public void draw(Canvas canvas)
    {
        if (this.screenRelative)
        {
            // Positions are truncated to int before they are converted.
            this.drawable.draw(canvas, this.screen.toScreenX((int)this.posX), this.screen.toScreenY((int) this.posY));
        }
        else
        {
            this.drawable.draw(canvas, this.posX, this.posY);
        }

        if (this.screen.debugMode)
        {
            this.physics.drawDebug(canvas);
        }
    }

    public int height()
    {
        return this.drawable.getHeight();
    }

    public int width()
    {
        return this.drawable.getWidth();
    }

}
