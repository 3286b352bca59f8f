/*
 * Extends the sprite to draw a text string with its own paint and to size itself from the text's
 * measured bounds. Setting mode to modeAlt makes drawing, sizing and tinting use the inherited
 * drawable instead. The constructor leaves that drawable null, so one must be assigned before the
 * alternate mode is used. contains hit-tests a touch against the same position and size that draw
 * uses.
 */
package app.sprites;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.allevia.islamicarts.puzzle.nudge.Screen;

public class TextSprite extends Sprite {
    public String text;
    public Paint paint = new Paint();
    public final int modeDefault = 0;
    public final int modeAlt = 1;
    public int mode = modeDefault;

    public TextSprite(String text, int textSize, Typeface typeface, int color, float posX, float posY, Screen screen, boolean screenRelative) {
        super(null, posX, posY, screen, screenRelative);
        this.paint = new Paint();
        // The given size passes through the screen's scaleSize before use.
        this.paint.setTextSize(screen.scaleSize(textSize));
        this.paint.setAntiAlias(true);
        this.paint.setColor(color);
        this.paint.setTypeface(typeface);
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.mode == this.modeAlt) {
            super.draw(canvas);
            return;
        }
        if (this.screenRelative) {
            // drawText puts the baseline at y, so adding the text height makes posY act roughly as
            // the top edge.
            canvas.drawText(this.text, this.screen.toScreenX((int) this.posX), this.screen.toScreenY((int) this.posY) + height(), this.paint);
        } else {
            canvas.drawText(this.text, this.posX, this.posY + height(), this.paint);
        }
        if (this.screen.debugMode) {
            this.physics.drawDebug(canvas);
        }
    }

    @Override
    public int height() {
        if (this.mode == this.modeAlt) {
            return super.height();
        }
        // Bounds are measured again on each call, so they follow changes to the text or the paint.
        Rect result = new Rect();
        this.paint.getTextBounds(this.text, 0, this.text.length(), result);
        return result.height();
    }

    @Override
    public int width() {
        if (this.mode == this.modeAlt) {
            return super.width();
        }
        Rect result = new Rect();
        this.paint.getTextBounds(this.text, 0, this.text.length(), result);
        return result.width();
    }

    public void setTint(int color) {
        // A new filter (mul 1, add color) is built on each call and set on whichever paint the
        // current mode draws with; switching mode afterwards leaves the tint on the other paint.
        LightingColorFilter tintFilter = new LightingColorFilter(1, color);
        if (this.mode == this.modeAlt) {
            this.drawable.paint.setColorFilter(tintFilter);
        } else {
            this.paint.setColorFilter(tintFilter);
        }
    }

    public void clearTint() {
        if (this.mode == this.modeAlt) {
            this.drawable.paint.setColorFilter(null);
        } else {
            this.paint.setColorFilter(null);
        }
    }

    public boolean contains(MotionEvent e) {
        if (this.screenRelative) {
            // Touch coordinates are truncated to int; the hit box spans from the top-left position
            // by width() and height().
            return this.physics.containsPoint(this.screen.toScreenX((int) this.posX), this.screen.toScreenY((int) this.posY), width(), height(), (int) e.getX(), (int) e.getY());
        }
        return this.physics.containsPoint((int) this.posX, (int) this.posY, width(), height(), (int) e.getX(), (int) e.getY());
    }
}
