/*
 * Represents one tile of the board as an integer level that indexes parallel resource arrays for
 * its name, background colour and kind. The tile draws as a rounded square with either centred
 * text or a centred image. setValue loads everything for a level, and upgrade steps to the next
 * one. draw renders the card and eases its scale toward 1, so the card grows in or pops.
 */
package app.board;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.allevia.babykandi.R;
import com.allevia.islamicarts.puzzle.nudge.Screen;

import app.sprites.AnimatedBitmap;

public class Card
{
    public int value;
    public Paint paint = new Paint();
    public boolean isImage = false;
    public AnimatedBitmap image;
    public String text;
    public Paint textPaint = new Paint();
    public float width, height;
    /**
     * Draw scale: 0 makes a new card grow in from nothing, and upgrade sets 1.2 so a merged card
     * shrinks back to size.
     */
    public float scale = 0;
    public Screen screen;
    /**
     * Shared by every card and by the board grid; each constructor overwrites it with the
     * screen-scaled value.
     */
    public static int cornerRadius = 5;

    public Card(int value, float width, float height, Screen screen)
    {
        this.width = width;
        this.height = height;
        this.screen =screen;
        this.setValue(value);
        cornerRadius = this.screen.scaleSize(5);

    }

    /**
     * While value is below the names count, asks setValue for the next level (applied only if that
     * level has a name), starts the 1.2 pop and returns false; otherwise returns true with nothing
     * changed.
     */
    public boolean upgrade()
    {
        String[] names = this.screen.getResources().getStringArray(R.array.Card_text_or_image_name);

        if (names.length>this.value)
        {
            this.setValue(this.value + 1);
            scale = 1.2f;
            return false;
        }

        return true;
    }

    public void draw(Canvas canvas, float x, float y)
    {
        // background scaled around the card's centre
        RectF r = new RectF(x + this.height / 2f - this.height * this.scale / 2,  y + this.width/2 - this.width * this.scale / 2, x + this.height / 2f + this.height * this.scale / 2, y + this.width / 2 + this.width * this.scale / 2);

        // The rectangle above keeps the card centre fixed: with size 225 and scale 0.4 it spans
        // x+67.5 to x+157.5.
        canvas.drawRoundRect(r, cornerRadius, cornerRadius, this.paint);

        if (this.isImage)
        {
            this.image.draw(canvas, x + this.height / 2f - this.image.getWidth()/2, y + this.width / 2f - this.image.getHeight()/2);
        }
        else
        {
            Rect textBounds = new Rect();

            this.textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);


            // The baseline sits half the text height below the centre, so the glyphs appear
            // vertically centred.
            canvas.drawText(this.text, x + this.height / 2f - textBounds.width() / 2, y + width/2 + textBounds.height()/2, this.textPaint);
        }

        // Snapping comes first so rounding from repeated steps cannot leave scale a hair off 1 and
        // keep it changing; growth goes 0, 0.2, ... and reaches 1 after five frames, while the 1.2
        // pop returns in about four 0.05 steps.
        if (Math.abs(this.scale-1) < 0.0001f)
        {
            this.scale = 1;
        }

        if (this.scale<1)
        {
            this.scale += 0.2f;
        }

        if (this.scale>1)
        {
            this.scale -= 0.05f;
        }
    }

    /**
     * A value with no name index is ignored and leaves the card unchanged. Otherwise Card_type
     * decides the kind: 0 means text, and anything else means an image found as a drawable named
     * by the entry.
     */
    public void setValue(int value)
    {
        String[] names = this.screen.getResources().getStringArray(R.array.Card_text_or_image_name);

        if (names.length>value)
        {
            this.value = value;

            Resources r = this.screen.getResources();

            TypedArray colors = r.obtainTypedArray(R.array.Card_color);

            int backgroundColor = colors.getColor(value, 0);

            colors.recycle();

            int[] types = r.getIntArray(R.array.Card_type);

            if (types[value] == 0)
            {
                this.isImage = false;
            }
            else
            {
                this.isImage = true;
            }

            String name = names[value];

            this.paint = new Paint();
            this.paint.setColor(backgroundColor);
            this.paint.setAntiAlias(true);

            if (this.isImage)
            {
                // The image width is 75% of the card height, and its aspect ratio is kept.
                this.image = new AnimatedBitmap(BitmapFactory.decodeResource(r, r.getIdentifier(name, "drawable", this.screen.getPackageName())), this.height * 0.75f);
            }
            else
            {
                this.text = name;
                Typeface tf = Typeface.createFromAsset(this.screen.getAssets(), "ROBOTO-BOLD.TTF");
                this.textPaint = new Paint();
                // Text size follows the card width: 13% of it before screen scaling, so width 225
                // gives (int)29.25 = 29.
                this.textPaint.setTextSize(this.screen.scaleSize((int)(this.width * 0.13f)));
                this.textPaint.setAntiAlias(true);
                this.textPaint.setColor(r.getColor(R.color.black));
                this.textPaint.setTypeface(tf);
            }
        }
    }
}
