/*
 * Checks that TextSprite hit-tests the same box it draws in. contains covers width() by height()
 * pixels from the sprite's position, including the top and left edges and excluding the right and
 * bottom ones. With screenRelative set, that position is first mapped through toScreenX and
 * toScreenY.
 */
package app.sprites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.allevia.islamicarts.puzzle.twofourzeroeight.MainGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextSpriteTest {
    private static MotionEvent at(int x, int y) {
        // A one-pointer event at (x, y) with zero times and zero meta state.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void containsUsesTheTextBoxAtPlainOrScreenMappedPosition() {
        MainGame screen = Robolectric.buildActivity(MainGame.class).setup().get();
        TextSprite sprite = new TextSprite("Score", 32, Typeface.DEFAULT, 0xFF000000, 100, 200, screen, false);
        int w = sprite.width(), h = sprite.height();
        assertTrue(w > 0 && h > 0);
        assertTrue(sprite.contains(at(100, 200)));
        // The box's last pixel is inside; one step further right, or one row above the box, is
        // outside.
        assertTrue(sprite.contains(at(100 + w - 1, 200 + h - 1)));
        assertFalse(sprite.contains(at(100 + w, 200 + h / 2)));
        assertFalse(sprite.contains(at(100 + w / 2, 199)));

        sprite.screenRelative = true;
        int x = screen.toScreenX(100), y = screen.toScreenY(200);
        assertTrue(sprite.contains(at(x + w / 2, y + h / 2)));
        assertFalse(sprite.contains(at(x + w, y + h / 2)));
        assertFalse(sprite.contains(at(x + w / 2, y + h)));
        // The unmapped corner no longer counts, so this screen's mapping must move the box away
        // from it.
        assertFalse(sprite.contains(at(100 + w - 1, 200 + h - 1)));
    }

    @Test
    public void screenRelativeTextIsDrawnWhereContainsLooks() {
        MainGame screen = Robolectric.buildActivity(MainGame.class).setup().get();
        TextSprite sprite = new TextSprite("Score", 32, Typeface.DEFAULT, 0xFF000000, 100, 200, screen, true);
        float[] at = new float[2];
        // A Canvas that records where drawText is called instead of drawing.
        sprite.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                at[0] = x;
                at[1] = y;
            }
        });
        assertEquals(screen.toScreenX(100), at[0], 0);
        // The text is drawn height() below the mapped top, so its baseline sits on the bottom of
        // the box that contains uses.
        assertEquals(screen.toScreenY(200) + sprite.height(), at[1], 0);
    }
}
