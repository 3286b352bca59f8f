/*
 * Sets up app-wide services at start-up and offers static helpers for bitmaps, sound flags and
 * network checks. onCreate starts crash reporting and ads, loads sounds and stores the screen
 * size. decodeSampledBitmap decodes a URI at a size chosen by calculateInSampleSize, then either
 * passes it to fixOrientation, which rotates by the EXIF tag through rotateAndSave, or saves it
 * directly; saveBitmap writes the result as a JPEG to the URI's path.
 */
package com.c.b;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;

import com.allevia.islamicarts.puzzle.SoundManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class App extends Application {

	public static boolean soundEnabled;

	public static int screenWidth;
	public static int screenHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		FirebaseApp.initializeApp(getApplicationContext());
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
		FirebaseCrashlytics.getInstance().sendUnsentReports();

		try {
			// Any exception from ad setup is swallowed so the rest of start-up still runs.
			MobileAds.initialize(this, status -> onAdsInitialized(status));
		} catch (Exception e) {
		}

		// Installs a VM policy built with no checks enabled.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		SoundManager.loadSounds(this);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Pixel sizes are read once, from the application's resources at start-up.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

	}

	public static void onAdsInitialized(InitializationStatus status) {
	}

	public static void disableSound() {
		soundEnabled = false;
	}

	public static void enableSound() {
		soundEnabled = true;
	}

	public static boolean isSoundEnabled() {
		return soundEnabled;
	}

	public static Bitmap decodeSampledBitmap(Context context, Uri imageUri,
			boolean fixOrientation) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
		// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
		// no pixels. The stream is reopened afterwards because this one has been read.
		BitmapFactory.decodeStream(imageStream, null, options);
		imageStream.close();

		options.inSampleSize = calculateInSampleSize(options,1024,1024);

		options.inJustDecodeBounds = false;
		// Decode bitmap with inSampleSize set
		imageStream = context.getContentResolver().openInputStream(imageUri);
		Bitmap decodedBitmap = BitmapFactory.decodeStream(imageStream, null, options);
		imageStream.close();

		// With fixOrientation the file is always rewritten, and without it only when the image was
		// downsampled (inSampleSize above 1).
		if (fixOrientation)
			decodedBitmap = fixOrientation(context, decodedBitmap, imageUri);
		else if (options.inSampleSize > 1)
			saveBitmap(decodedBitmap, imageUri.getPath());

		return decodedBitmap;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
											 int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Example: 4000x1000 with a 1024x1024 request gives ratios 1 and 4, so the min is 1.
			// Its 4,000,000 pixels exceed the cap of 2,097,152, so the loop raises the size to 2,
			// which leaves 1,000,000.
			inSampleSize = Math.min(heightRatio, widthRatio);

			// Grow the sample size until the decoded image has at most twice the requested pixels
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	public static Bitmap fixOrientation(Context context, Bitmap decodedBitmap ,
			Uri imageUri) throws IOException {

		InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
		ExifInterface exInf;
		// ExifInterface's InputStream constructor exists from API 24 on, so older versions read
		// the tags through the file path.
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.M)
			exInf = new ExifInterface(imageStream);
		else
			exInf = new ExifInterface(imageUri.getPath());
		imageStream.close();
		int orientation = exInf.getAttributeInt(
				ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);

		// Only the three plain rotations are handled. Any other tag value, mirrored ones included,
		// saves the bitmap unchanged.
		switch(orientation){
			case ExifInterface.ORIENTATION_ROTATE_90:
				return rotateAndSave(decodedBitmap, 90,imageUri.getPath());
			case ExifInterface.ORIENTATION_ROTATE_180:
				return rotateAndSave(decodedBitmap, 180,imageUri.getPath());
			case ExifInterface.ORIENTATION_ROTATE_270:
				return rotateAndSave(decodedBitmap, 270,imageUri.getPath());
			default:
				saveBitmap(decodedBitmap, imageUri.getPath());
				return decodedBitmap;
		}
	}

	public static Bitmap rotateAndSave(Bitmap src, int degree, String filePath) throws IOException {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotatedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
				src.getHeight(), matrix, true);
		saveBitmap(rotatedBitmap, filePath);
		// Bitmap recycle
		if (!src.isRecycled()) {
			src.recycle();
		}
		return rotatedBitmap;
	}

	public static void saveBitmap(Bitmap bitmap, String filePath) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The image is encoded as a quality-100 JPEG in memory first, then written in one call,
		// and any existing file is overwritten.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File f = new File(filePath);
		f.createNewFile();
		//write the bytes in file
		FileOutputStream fo = new FileOutputStream(f);
		fo.write(bytes.toByteArray());
		fo.close();

	}

	public static boolean isNetworkAvailable(Context context) {
		// Using ConnectivityManager to check for Network Connection
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivity.getActiveNetworkInfo() != null;
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed right after the base context is attached, before classes from
		// secondary dex files load.
		MultiDex.install(this);
	}
}
