/*
 * Drives a Card's scale animation by drawing it onto a bitmap canvas, one frame per draw. Value 0
 * shows "2" and value 1 shows "4", so the text is 2 to the power of value + 1.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.allevia.islamicarts.puzzle.twofourzeroeight.MainGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
    @Test
    public void upgradeRaisesTheLevelAndPopsBackToFullSize() {
        MainGame screen = Robolectric.buildActivity(MainGame.class).setup().get();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        Card card = new Card(0, 80, 80, screen);
        assertEquals("2", card.text);
        for (int i = 0; i < 4; i++) card.draw(canvas, 0, 0);
        assertFalse(card.scale >= 1 - 1e-4f); // a new card grows over five frames
        card.draw(canvas, 0, 0);
        assertEquals(1f, card.scale, 1e-4f);

        assertFalse(card.upgrade());
        assertEquals(1, card.value);
        assertEquals("4", card.text);
        // The tolerance is zero because upgrade sets the scale to exactly 1.2.
        assertEquals(1.2f, card.scale, 0f);
        for (int i = 0; i < 3; i++) card.draw(canvas, 0, 0);
        // Going from 1.2 to 1.05 in three frames is 0.05 per frame, so the fourth frame lands on 1
        // and later frames leave it there.
        assertEquals(1.05f, card.scale, 1e-4f);
        card.draw(canvas, 0, 0);
        assertEquals(1f, card.scale, 1e-4f);
        for (int i = 0; i < 6; i++) card.draw(canvas, 0, 0);
        assertEquals(1f, card.scale, 0f);
    }
}
