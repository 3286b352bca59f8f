/*
 * Wraps bitmaps as a frame sequence that drawing advances on a timer, or shows one pinned frame.
 * The constructor builds a single frame, scaled to a requested width when size is not negative.
 * Width and height come from the first frame.
 */
package app.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

public class AnimatedBitmap
{
    public Bitmap[] frames;
    public Bitmap[] scaledFrames;
    public int frameIndex = 0;
    public int frameDelay;//subtracted from the 500 ms frame interval in milliseconds: increase it to speed up, decrease it to slow down
    public float scale = 0;
    public long lastFrameTime;
    public Paint paint;
    /**
     * Any value of 0 or more pins that frame index and stops timed advancing.
     */
    public int frameOverride = -1;

    public AnimatedBitmap(Bitmap source, float size)
    {
        this.lastFrameTime = SystemClock.uptimeMillis();
        this.paint = new Paint();

        this.frames = new Bitmap[1];
        this.scaledFrames = new Bitmap[1];

        if (size >=0)
        {
            // The height keeps the source aspect ratio, so a 300x200 source with size 150 becomes
            // 150x100.
            this.frames[0] = this.scaledFrames[0] = Bitmap.createScaledBitmap(source, (int)size, (int)(size / source.getWidth() * source.getHeight()), true);
        }
        else
        {
            this.scaledFrames[0] = source;
            this.frames[0] = source;
        }

    }

    public void drawFrame(Canvas canvas, float x, float y, Paint framePaint)
    {
        if (this.frameOverride>=0)
        {
            canvas.drawBitmap(this.frames[this.frameOverride], x, y, framePaint);
        }
        else
        {
            canvas.drawBitmap(this.frames[this.frameIndex], x, y, framePaint);//draw the bitmap at current frame
            //wait until the desired time has passed and update the frame
            if (frames.length>1 && SystemClock.uptimeMillis() > this.lastFrameTime + (500-frameDelay))
            {
                // With frameDelay 100 a frame lasts about 400 ms; a single-frame sequence never
                // reaches this point.
                this.lastFrameTime = SystemClock.uptimeMillis();
                this.frameIndex++;

                // Wraps back to frame 0 after the last index.
                if (this.frameIndex + 1 > frames.length)
                {
                    this.frameIndex = 0;
                }
            }
        }
    }

    public void draw(Canvas canvas, float x, float y)
    {
        drawFrame(canvas, x, y, this.paint);
    }

    public int getHeight()
    {
        return this.frames[0].getHeight();
    }

    public int getWidth()
    {
        return this.frames[0].getWidth();
    }


}
