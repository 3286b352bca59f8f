/*
 * Checks UScale's arithmetic for fitting an image inside a box, for cropping a centred region of
 * the requested aspect, and for choosing a decode sample size.
 */
package com.c.d;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.c.d.UScale.ScaleMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UScaleTest {

    @Test
    public void fitKeepsAspectInsideTheBox() {
        // FIT scales 400x200 by 300/400 = 0.75 to 300x150, and 200x400 the same way to 150x300; in
        // CROP mode the fit rect is the whole target box.
        assertEquals(new Rect(0, 0, 300, 150), UScale.getFitRect(400, 200, 300, 300, ScaleMode.FIT));
        assertEquals(new Rect(0, 0, 150, 300), UScale.getFitRect(200, 400, 300, 300, ScaleMode.FIT));
        assertEquals(new Rect(0, 0, 100, 80), UScale.getFitRect(400, 200, 100, 80, ScaleMode.CROP));
    }

    @Test
    public void cropTakesCentredRegionOfRequestedAspect() {
        // A square crop of 400x200 is 200x200, centred at x 100 to 300; in FIT mode the crop is
        // the full image.
        assertEquals(new Rect(100, 0, 300, 200), UScale.getCropRect(400, 200, 100, 100, ScaleMode.CROP));
        assertEquals(new Rect(0, 100, 200, 300), UScale.getCropRect(200, 400, 100, 100, ScaleMode.CROP));
        assertEquals(new Rect(0, 0, 400, 200), UScale.getCropRect(400, 200, 100, 100, ScaleMode.FIT));
    }

    @Test
    public void sampleSizeKeepsTheDecodedImageAtLeastTheCroppedSize() {
        // 450x300 is wider than 100x100: CROP is limited by the height, FIT by the width
        assertEquals(3, UScale.getSampleSize(450, 300, 100, 100, ScaleMode.CROP));
        // CROP gives 300 / 100 = 3; FIT gives 450 / 100 = 4.5, which becomes 4.
        assertEquals(4, UScale.getSampleSize(450, 300, 100, 100, ScaleMode.FIT));
    }
}
