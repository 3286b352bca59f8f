/*
 * Saves a bitmap as a JPEG in an app cache folder and shares it with an ACTION_SEND intent through
 * a FileProvider content Uri. shareScreenshot calls saveBitmap, which picks its folder through
 * getCacheDirectory, then adds share text to the returned Uri.
 */
package com.allevia.islamicarts.puzzle.nudge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.allevia.islamicarts.puzzle.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Share {
    /**
     * Uses the external cache only when external storage is mounted, is not removable and the app
     * has an external cache directory. Every other case falls back to the internal cache
     * directory.
     */
    public static File getCacheDirectory(Activity activity) {
        File cacheDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (!Environment.isExternalStorageRemovable()) {
                if (activity.getExternalCacheDir() != null) {
                    cacheDir = activity.getExternalCacheDir();
                }
            }
        }

        if (cacheDir == null) {
            cacheDir = activity.getCacheDir();
        }
        return cacheDir;
    }

    public static Uri saveBitmap(Bitmap bmp, String fileName, Activity ctx) {
        try {
            File cacheDir = getCacheDirectory(ctx);
            File myDir = new File(cacheDir, "images");
            // mkdirs returns false when the folder already exists, so its result is not needed.
            myDir.mkdirs();

            File file = new File(myDir, fileName);
            // A file with the same name is overwritten, and try-with-resources closes the stream
            // even if writing throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            System.out.println("saved");
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(ctx, "com.allevia.babykandi.provider", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(ctx, "You need to have an SDCard to share screenshot", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void shareScreenshot(Screen ctx, Bitmap bmp) {
        // The fixed file name means each share replaces the previous screenshot.
        Uri bmpUri = saveBitmap(bmp, "screenshot.jpg", ctx);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        // The grant flags let the receiving app open the content Uri, which other apps cannot read
        // without them.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                ctx.getString(R.string.txtShareAppTitle));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, ctx.getString(R.string.txtShareApp) +
                "\n" + "https://play.google.com/store/apps/details?id=" + ctx.getPackageName());
        ctx.startActivity(shareIntent);
    }
}
