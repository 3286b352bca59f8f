/*
 * Computes rectangles and sample sizes for scaling a bitmap to a requested size, either cropping
 * to fill it or fitting inside it. scaleBitmap draws the source part from getCropRect into the
 * target part from getFitRect. decodeScaledResource decodes a resource subsampled by
 * getSampleSize.
 */
package com.c.d;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class UScale {

	public enum ScaleMode { CROP ,FIT }

	public static Rect getFitRect(int w ,int h , int reqW , int reqH , ScaleMode mode) {

		if (mode==ScaleMode.FIT){
			// Example: 800x400 into 300x300 gives a ratio of 2, above 1, so FIT returns 300x150;
			// CROP always returns the full 300x300.
			float ratio = (float) w / h;
			if (ratio > (float) reqW / reqH)
				return new Rect(0, 0, reqW, (int) (reqW / ratio));
			else
				return new Rect(0, 0, (int) (ratio * reqH), reqH);
		} else
			return new Rect(0, 0, reqW, reqH);

	}

	public static int getSampleSize(int w ,int h , int reqW , int reqH , ScaleMode mode) {

		if (mode==ScaleMode.FIT){
			// Integer division keeps the governing side at or above the request. 800x400 into
			// 300x300 gives 2 for FIT and 1 for CROP, and BitmapFactory treats a result of 0 as 1.
			if ((float) w / h > (float) reqW / reqH)
				return w / reqW;
			else
				return h / reqH;
		} else {
			if ((float) w / h > (float) reqW / reqH)
				return h / reqH;
			else
				return w / reqW;
		}

	}

	public static Rect getCropRect(int w, int h, int reqW, int reqH, ScaleMode mode) {

		if (mode==ScaleMode.CROP){
			float ratio = (float) w / h;
			float reqRatio = (float) reqW / reqH;
			// Same example: a 400-wide centred slice starting at 200, which is Rect(200, 0, 600,
			// 400).
			if (ratio > reqRatio){
				int targetWidth = (int) (reqRatio * h);
				int gap = (w - targetWidth)/2;
				return new Rect(gap, 0, gap + targetWidth, h);
			}
			else {
				int targetHeight = (int) (w / reqRatio);
				int gap = (h - targetHeight)/2;
				return new Rect(0, gap, w, gap + targetHeight);
			}
		} else
			return new Rect(0, 0, w, h);

	}

	public static Bitmap scaleBitmap(Bitmap original, int reqW , int reqH, ScaleMode mode) {

		Rect srcRect = getCropRect(original.getWidth(), original.getHeight(), reqW, reqH, mode);
		Rect desRect = getFitRect(original.getWidth(), original.getHeight(), reqW, reqH, mode);

		// The result is ARGB_8888, sized by the fit rect, and the original bitmap is only read.
		Bitmap result = Bitmap.createBitmap(desRect.width(), desRect.height(), Bitmap.Config.ARGB_8888);

		new Canvas(result).drawBitmap(original, srcRect, desRect, new Paint(Paint.FILTER_BITMAP_FLAG));

		return result;
	}

	public static Bitmap decodeScaledResource(Resources resources, int resourceId, int reqW , int reqH ,ScaleMode mode) {

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resourceId, bmpFactoryOptions);

		bmpFactoryOptions.inJustDecodeBounds = false;
		bmpFactoryOptions.inSampleSize = getSampleSize(bmpFactoryOptions.outWidth, bmpFactoryOptions.outHeight, reqW, reqH, mode);
		
		return BitmapFactory.decodeResource(resources, resourceId, bmpFactoryOptions);
	}
}
