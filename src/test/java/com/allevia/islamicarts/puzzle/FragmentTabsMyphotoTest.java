/*
 * Exercises TabsLight's second tab, where a camera shot or a gallery pick becomes a JPEG that
 * PSelect shows and PlayingActivity turns into a puzzle, plus the permission dialogs around those
 * buttons. Camera, picker and the system permission screen are all simulated by reading the
 * started-for-result Intent from the activity's shadow and feeding a result back with
 * receiveResult, then idling the main looper. Tests that skip the permission flow grant all three
 * permissions first. The static FileProvider cache is emptied before each test, so the provider's
 * roots are built again for the current test's application directories.
 */
package com.allevia.islamicarts.puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.renleria.view.Pv;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** TabsLight's second tab: a photo from the camera or the gallery becomes a puzzle; the permission flow. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTabsMyphotoTest {

    /**
     * The order matters: answerSystemRequest checks the requested names against this exact array
     * and answers them by position.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearFileProviderRoots() throws Exception {
        // FileProvider keeps the roots it has resolved in this static map, which outlives a single
        // test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** TabsLight with its "my photo" tab chosen as the user does. */
    static TabsLight openPhotoTab() {
        TabsLight tabs = Robolectric.buildActivity(TabsLight.class).setup().get();
        // Lets the first idle settle setup's posts; the second lets the chosen tab's fragment
        // create its view before a button is tapped.
        idle();
        tabs.tabLayout.getTabAt(1).select();
        idle();
        return tabs;
    }

    static void tap(TabsLight tabs, int buttonId) {
        ((TabsLight.TabsPagerAdapter) tabs.viewPager.getAdapter()).getItem(1).getView().findViewById(buttonId).performClick();
        idle();
    }

    /** A 300x200 picture, left half red, right half blue. */
    static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        // Clipping to the right half makes drawColor paint only x 150 to 300 blue, leaving the
        // left half red.
        canvas.clipRect(150, 0, 300, 200);
        canvas.drawColor(Color.BLUE);
        return bitmap;
    }

    /** A gallery item as the system's media store holds it. */
    Uri mediaItem(Uri collection, String name, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // Robolectric's content resolver stores the row and returns its Uri, which can then be
        // opened for writing.
        return app.getContentResolver().insert(collection, values);
    }

    /** Taps Gallery and answers the picker with the item. */
    static void pickFromGallery(TabsLight tabs, Uri item) {
        tap(tabs, R.id.gallery);
        ShadowActivity.IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The picker's reply carries the chosen item as its data Uri, as a real gallery picker
        // does.
        shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(item));
        idle();
    }

    @Test
    public void cameraPhotoGoesThroughPSelectToAStartedPuzzle() throws Exception {
        // With everything granted, the camera tap goes straight to the capture Intent without any
        // dialog.
        shadowOf(app).grantPermissions(PERMISSIONS);
        TabsLight tabs = openPhotoTab();
        tap(tabs, R.id.camera);
        ShadowActivity.IntentForResult capture = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes its photo through the FileProvider URI it was given.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.allevia.babykandi.provider", output.getAuthority());
        // Writes a JPEG of the test picture to that Uri, standing in for the camera's own write.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera's reply carries no data; the photo is found through the file the Uri pointed
        // at.
        shadowOf(tabs).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        idle();

        Intent select = shadowOf(tabs).getNextStartedActivity();
        // TabsLight finishes itself after handing the photo to PSelect.
        assertTrue(tabs.isFinishing());
        assertEquals(PSelect.class.getName(), select.getComponent().getClassName());
        assertEquals("Photo", select.getStringExtra("type"));
        assertEquals(new File(app.getExternalFilesDir(null), "photo/f0.jpg").getPath(), select.getStringExtra("path"));

        PSelect pSelect = Robolectric.buildActivity(PSelect.class, select).setup().get();
        idle();
        Bitmap shown = ((BitmapDrawable) pSelect.selectImageView.getDrawable()).getBitmap();
        // PSelect shows the photo at its full 300 by 200 size.
        assertEquals(300, shown.getWidth());
        assertEquals(200, shown.getHeight());
        pSelect.playButton.performClick();
        Intent play = shadowOf(pSelect).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(select.getStringExtra("path"), play.getStringExtra("path"));

        Robolectric.buildActivity(PlayingActivity.class, play).setup();
        idle();
        // PlayingActivity records position 99999, cuts the board into 16 pieces and saves its
        // puzzle data under a folder with that number and EASY.
        assertEquals(99999, PlayingActivity.position);
        assertEquals(16, Pv.puzzleBoard.getPieces().size());
        assertTrue(new File(app.getFilesDir(), "99999/EASY/puzzle_data.txt").exists());
    }

    @Test
    public void galleryPictureIsResavedAsJpegForPSelect() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Uri picked = mediaItem(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "picked.png", "image/png");
        // Saved as PNG, so the checks below show the app writes its own JPEG rather than copying
        // the source.
        try (OutputStream out = app.getContentResolver().openOutputStream(picked)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TabsLight tabs = openPhotoTab();
        pickFromGallery(tabs, picked);

        Intent select = shadowOf(tabs).getNextStartedActivity();
        assertTrue(tabs.isFinishing());
        assertEquals(PSelect.class.getName(), select.getComponent().getClassName());
        assertEquals("Gallery", select.getStringExtra("type"));
        String path = select.getStringExtra("path");
        assertTrue(path, path.endsWith("/photo/f0.jpg"));
        byte[] saved = Files.readAllBytes(new File(path).toPath());
        // A JPEG file starts with the bytes 0xFF 0xD8.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{saved[0], saved[1]});
        Bitmap resaved = BitmapFactory.decodeFile(path);
        assertEquals(300, resaved.getWidth());
        int left = resaved.getPixel(20, 100), right = resaved.getPixel(280, 100);
        // JPEG is lossy, so the checks use ranges; a red left side and a blue right side show the
        // picture was neither flipped nor mixed.
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60 && Color.blue(right) > 200 && Color.red(right) < 60);
    }

    @Test
    public void pickedVideoShowsTheToastAndStays() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        TabsLight tabs = openPhotoTab();
        // The item sits in the video collection with a video MIME type, which the tab refuses.
        pickFromGallery(tabs, mediaItem(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4"));
        assertEquals(app.getString(R.string.video_file), ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        // The picker is the only screen started: PSelect did not open.
        assertEquals(Intent.ACTION_PICK, shadowOf(tabs).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutPermissionsDialogsAndSystemRequestsLeadToTheCamera() {
        TabsLight tabs = openPhotoTab();
        tap(tabs, R.id.camera);
        // None granted and no rationale due yet: the app explains first, OK asks the system.
        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first tap with nothing granted shows the app's own explanation; its OK then starts
        // the system request.
        assertEquals(app.getString(R.string.permission_important), message(explain));
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The user denies: the rejected dialog shows; its OK asks again, now straight from the system.
        for (String permission : PERMISSIONS) {
            // From now on the system reports that a rationale is due, which is what makes a denial
            // show the rejected dialog.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        answerSystemRequest(tabs, PackageManager.PERMISSION_DENIED);
        AlertDialog rejected = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.rejected_permissions), message(rejected));
        rejected.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The retry opened no new dialog; it went to the system request that answerSystemRequest
        // reads next.
        assertSame(rejected, ShadowDialog.getLatestDialog());

        // The user grants: the camera opens.
        shadowOf(app).grantPermissions(PERMISSIONS);
        answerSystemRequest(tabs, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult capture = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
    }

    @Test
    public void afterDontAskAgainTheRetryOffersTheSettingsPage() {
        TabsLight tabs = openPhotoTab();
        tap(tabs, R.id.gallery);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The user denies with "Don't ask again": no rationale is due afterwards.
        answerSystemRequest(tabs, PackageManager.PERMISSION_DENIED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The retry asks no more and offers this app's page in the system settings.
        assertNull(shadowOf(tabs).getNextStartedActivityForResult());
        // The action id comes from the Material library's Snackbar layout.
        tabs.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(tabs).getNextStartedActivity().getAction());
    }

    /** The system's permission screen: checks it asks for the three permissions and answers all alike. */
    static void answerSystemRequest(TabsLight tabs, int result) {
        // Robolectric shows the permission request as an activity started for result, with the
        // names in an Intent extra.
        ShadowActivity.IntentForResult request = shadowOf(tabs).getNextStartedActivityForResult();
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        assertArrayEquals(PERMISSIONS, request.intent.getStringArrayExtra(names));
        // Answers with the same names and one result per permission, all the same value.
        shadowOf(tabs).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(names, PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result, result}));
        idle();
    }

    static String message(Dialog dialog) {
        // The dialog's message lives in the platform's android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
