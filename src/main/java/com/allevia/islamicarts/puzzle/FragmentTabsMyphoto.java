/*
 * Lets the user supply a puzzle photo, either by taking one with the camera or by picking one from
 * the gallery, then hands its file path to PSelect and finishes the host activity. A button click
 * records pickSource, and on Android 6 and up the write-storage, read-storage and camera
 * permissions are checked first. requestStoragePermissions, onRequestPermissionsResult and the
 * dialogs loop back until the permissions are granted or the user is sent to the app settings
 * screen. openCamera and openGalleryPicker build a file named f<photoCount>.jpg under a photo
 * directory and start an activity for result. onActivityResult rebuilds that same path from
 * photoCount, so the count must not change between the two calls.
 */
package com.allevia.islamicarts.puzzle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.c.b.App;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTabsMyphoto extends Fragment {
    /**
     * Request codes that tell onActivityResult whether a result came from the camera (10) or the
     * gallery picker (20); they must differ.
     */
    public final Integer cameraRequestCode = 10;
    public final Integer galleryRequestCode = 20;
    /**
     * Matched in onRequestPermissionsResult so that results for other requests fall through to the
     * superclass.
     */
    public final int permissionRequestCode = 124;

    /**
     * Counts how many of the three permissions checkPermission found granted during one
     * requestStoragePermissions pass.
     */
    public int grantedCount = 0;
    /**
     * Rebuilt on every requestStoragePermissions call and filled by checkPermission with each
     * permission not yet granted.
     */
    public List<String> missingPermissions;
    public SharedPreferences prefs;
    /**
     * Number used in the photo file name f<photoCount>.jpg, loaded from preferences in
     * onCreateView and written back before each pick.
     */
    public Integer photoCount;
    public boolean soundEnabled;
    public Toast toast;
    /**
     * When true, the next requestStoragePermissions call shows the settings snackbar instead of a
     * dialog, and resets this flag and grantedCount.
     */
    public Boolean settingsPending = false;
    /**
     * 0 means the camera was chosen and any other value means the gallery; read after permissions
     * are granted to decide which flow to open.
     */
    public Integer pickSource = 0;

    /**
     * Below Android 6 permissions are granted at install time, so the camera opens at once without
     * any check.
     */
    private void onCameraClick(View view) {
        pickSource = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasAllPermissions()) {
                requestStoragePermissions();
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    /**
     * Same flow as onCameraClick, but it marks the gallery as the source so the permission
     * callbacks open the picker.
     */
    private void onGalleryClick(View view) {
        pickSource = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasAllPermissions()) {
                requestStoragePermissions();
            } else {
                openGalleryPicker();
            }
        } else {
            openGalleryPicker();
        }
    }

    /**
     * Opens this app's details page in system settings, where permissions refused with "Don't ask
     * again" can still be turned on.
     */
    private void openAppSettings(View view) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Checks the three permissions, then either opens the chosen source, shows an explanatory
     * dialog, shows the settings snackbar, or asks the system for the permissions.
     */
    public final void requestStoragePermissions() {
        // Receives a readable label for each missing permission for which checkPermission returned
        // false, that is, one with no rationale due.
        List<String> deniedPermissionNames = new ArrayList<>();
        missingPermissions = new ArrayList<>();

        // The three checks always run before any branch below, so grantedCount and
        // missingPermissions are complete when they are read.
        if (!checkPermission(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            deniedPermissionNames.add("Write_storage");
        }
        if (!checkPermission(missingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            deniedPermissionNames.add("Read_storage");
        }
        if (!checkPermission(missingPermissions, Manifest.permission.CAMERA)) {
            deniedPermissionNames.add("CAMERA");
        }

        // Set by onRequestPermissionsResult after a permanent denial; at that point only the
        // settings screen can grant the permission, so no dialog or request is made.
        if (settingsPending) {
            grantedCount = 0;
            settingsPending = false;
            showSettingsSnackbar();
            return;
        }
        // With grantedCount at 0 on entry, 3 here means every check found its permission granted.
        if (grantedCount == 3) {
            if (pickSource == 0) {
                openCamera();
            } else {
                openGalleryPicker();
            }
            return;
        }
        // Resets the counter so that the next call counts from zero.
        grantedCount = 0;
        if (missingPermissions.size() > 0) {
            // Reached when at least one missing permission returned false from checkPermission;
            // the user is shown the dialog, and pressing OK requests the permissions.
            if (deniedPermissionNames.size() > 0) {
                // Example: with one label, CAMERA, the message is the Allow_Camera text followed
                // by a space and CAMERA; with two or more labels the loop below replaces it with
                // the permission_important text.
                String permissionMessage = getString(R.string.Allow_Camera) + " " + deniedPermissionNames.get(0);
                int i = 1;
                while (true) {
                    if (i >= deniedPermissionNames.size()) {
                        break;
                    } else {
                        permissionMessage = getString(R.string.permission_important);
                        i++;
                    }
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setCancelable(true);
                dialogBuilder.setTitle(getString(R.string.permission_important));
                dialogBuilder.setMessage(permissionMessage);
                // The OK handler, onRationaleOk, sends the same three-permission request as the
                // line after this block.
                dialogBuilder.setPositiveButton("OK", (dialog, which) -> onRationaleOk(dialog, which));
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
                // Buttons exist only after show(), so this must follow it. The cast assumes the
                // button sits in a LinearLayout.
                Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                okButton.setLayoutParams(layoutParams);
                return;
            }

            // Every missing permission still has a rationale due here, so the system dialog is
            // requested directly; the answer arrives in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, permissionRequestCode);
        } else if (pickSource == 0) {
            openCamera();
        } else {
            openGalleryPicker();
        }
    }

    /**
     * Returns true when granted, after counting it in grantedCount. Otherwise records the
     * permission in deniedPermissions and returns whether a rationale should be shown.
     */
    public final boolean checkPermission(List<String> deniedPermissions, String permission) {
        // deniedPermissions is the caller's list, so the permission is added to it as a side
        // effect.
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add(permission);
            // true when the user denied without choosing "Don't ask again"
            return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
        }
        grantedCount++;
        return true;
    }

    /**
     * True only when all three permissions are granted; unlike checkPermission it does not touch
     * grantedCount or any list.
     */
    public final boolean hasAllPermissions() {
        int hasWriteStorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadStorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasCamera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        return hasWriteStorage == PackageManager.PERMISSION_GRANTED && hasReadStorage == PackageManager.PERMISSION_GRANTED && hasCamera == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Decodes the file with an inSampleSize chosen so that both sides stay at least size pixels.
     * Example: a 4000x3000 image with size 400 doubles the scale to 2 and then to 4, and stops at
     * 4 because 3000/4/2 = 375 is below 400, giving about 1000x750.
     */
    public final Bitmap decodeScaledBitmap(String imagePath, int size) {
        try {
            BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
            // The first pass reads only the dimensions into sizeOptions and allocates no pixels.
            sizeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, sizeOptions);
            int requiredSize = size;
            int scale = 1;
            // Only powers of two are produced. If the file could not be read, outWidth and
            // outHeight are -1, the loop does not run, and the final decode returns null.
            while (sizeOptions.outWidth / scale / 2 >= requiredSize && sizeOptions.outHeight / scale / 2 >= requiredSize) {

                scale *= 2;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;
            return BitmapFactory.decodeFile(imagePath, decodeOptions);
        } catch (OutOfMemoryError oom) {
            try {
                // The retry halves the target. For the 4000x3000 example, size 200 pushes the
                // scale to 8, giving about 500x375.
                int requiredSize = size / 2;
                FirebaseCrashlytics.getInstance().log("fragment photo type is gallery: Bitmap decodeFile, out of memory");
                FirebaseCrashlytics.getInstance().log("fragment photo type is gallery: REQUIRED_SIZE is: " + requiredSize);

                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, decodeOptions);
                int scale = 1;
                while (decodeOptions.outWidth / scale / 2 >= requiredSize &&
                        decodeOptions.outHeight / scale / 2 >= requiredSize) {
                    scale *= 2;
                }
                BitmapFactory.Options retryOptions = new BitmapFactory.Options();
                retryOptions.inSampleSize = scale;
                return BitmapFactory.decodeFile(imagePath, retryOptions);
            } catch (Exception e) {
                oom.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Turns a content URI into a file path by reading the MediaStore DATA column of the first row;
     * it returns null when the query gives no cursor.
     */
    public final String getPathFromUri(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        }
        return null;
    }

    /**
     * Returns the cache root path, not the photo subdirectory, so callers append "/photo/". It
     * also makes sure that subdirectory exists.
     */
    public final String getPhotoDirectory() {
        String directoryPath;

        Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        Boolean isSDSupportedDevice = !Environment.isExternalStorageRemovable();
        // External cache is used only when storage is mounted, not removable, and has a cache
        // directory; otherwise internal cache is used.
        if (isSDPresent && isSDSupportedDevice && getActivity().getExternalCacheDir() != null) {
            directoryPath = getActivity().getExternalCacheDir().getAbsolutePath();

            //create the dir if it does not exist
            File tempDir = getActivity().getExternalCacheDir();
            File dir = new File(tempDir, "/photo/");

            if (!dir.exists()) {
                if (dir.mkdir()) {
                    dir.mkdirs();
                }
            }
        } else {
            File cacheDir = getActivity().getCacheDir();
            File dir = new File(cacheDir, "/photo/");

            //create the dir if it does not exist
            if (!dir.exists()) {
                if (dir.mkdir()) {
                    dir.mkdirs();
                }
            }

            directoryPath = getActivity().getCacheDir().getAbsolutePath();

        }

        return directoryPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android 11 and up keep camera photos in the app's external files directory, matching the
        // location openCamera wrote to; older versions use getPhotoDirectory.
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            String photoPath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                photoPath = getContext().getExternalFilesDir(null).toString() + "/photo/f" + photoCount + ".jpg";
            } else {
                photoPath = getPhotoDirectory() + "/photo/f" + photoCount + ".jpg";
            }
            Intent intent = new Intent(getActivity(), PSelect.class);
            intent.putExtra("type", "Photo");
            intent.putExtra("path", photoPath);
            // The host activity is finished before PSelect starts, so pressing back does not
            // return to this screen.
            getActivity().finish();
            if (soundEnabled) {
                SoundManager.playSound(1);
            }
            FirebaseCrashlytics.getInstance().log("fragment photo type is photo");
            FirebaseCrashlytics.getInstance().log("fragment photo path is:" + photoPath);
            startActivity(intent);

        } else if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {
            // The picked image is re-encoded into this cache file, and only this path is passed to
            // PSelect.
            String outPath = getPhotoDirectory() + "/photo/f" + photoCount + ".jpg";
            String imagePath = getPathFromUri(data.getData());
            // A picked video is refused with a toast, and nothing is saved or launched.
            if (imagePath != null && imagePath.endsWith(".mp4")) {
                showToast(getString(R.string.video_file));
                return;
            }

            FirebaseCrashlytics.getInstance().log("fragment photo selectedImagePath is " + imagePath);
            try {
                FirebaseCrashlytics.getInstance().log("fragment photo data is " + data);
            } catch (Exception e) {
            }
            Bitmap yourSelectedImage = null;
            // First tries the file path at target size 400, then at 100 if that decode returns
            // null.
            if (imagePath != null) {

                yourSelectedImage = decodeScaledBitmap(imagePath, 400);
                if (yourSelectedImage == null) {
                    yourSelectedImage = decodeScaledBitmap(imagePath, 100);
                }
            }
            // Falls back to reading the picked URI as a stream when there is no file path or when
            // decoding the path failed.
            if (yourSelectedImage == null) {
                InputStream imageStream = null;
                Uri uri = data.getData();

                try {
                    FirebaseCrashlytics.getInstance().log("fragment photo uri " + uri);
                } catch (Exception e) {
                }
                try {
                    imageStream = getActivity().getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    FirebaseCrashlytics.getInstance().log("fragment photo imageStream exception");
                    FirebaseCrashlytics.getInstance().log("FileNotFoundException e " + e.getMessage());
                    try {
                        // Requests a garbage collection once and then retries opening the same
                        // URI.
                        Runtime.getRuntime().gc();
                        imageStream = getActivity().getContentResolver().openInputStream(uri);
                        FirebaseCrashlytics.getInstance().log("fragment photo imageStream exception, try another time");
                    } catch (Exception eoe) {
                        FirebaseCrashlytics.getInstance().log("FileNotFoundException eoe " + eoe.getMessage());
                        eoe.printStackTrace();
                    }
                }


                // try-with-resources accepts a null stream and simply skips closing it.
                try (InputStream opened = imageStream) {
                    yourSelectedImage = BitmapFactory.decodeStream(opened);
                } catch (OutOfMemoryError ooe) {
                    FirebaseCrashlytics.getInstance().log("fragment photo out of memory error");
                    // very large image
                    // prepare to decode downscaled
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at roughly one third of the width and height to cut memory use.
                    options.inSampleSize = 3;
                    // decode downscaled, from a new stream: the first decode used up the old one
                    try (InputStream again = getActivity().getContentResolver().openInputStream(uri)) {
                        yourSelectedImage = BitmapFactory.decodeStream(again, null, options);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                FirebaseCrashlytics.getInstance().log("fragment photo yourSelectedImage " + yourSelectedImage);
            } catch (Exception e) {
            }


            // A decoded bitmap is saved to outPath. If saving fails with an IOException the method
            // returns without launching PSelect.
            if (yourSelectedImage != null) {
                try {
                    App.saveBitmap(yourSelectedImage, outPath);

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            } else {

                // One more plain stream decode; its result, null or not, goes to App.saveBitmap.
                Uri uri = data.getData();
                InputStream imageStream = null;
                try {
                    imageStream = getActivity().getContentResolver().openInputStream(uri);
                    if (imageStream != null) {
                        yourSelectedImage = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    FirebaseCrashlytics.getInstance().log("fragment photo yourSelectedImage " + yourSelectedImage);
                } catch (Exception e) {
                }
                try {
                    App.saveBitmap(yourSelectedImage, outPath);

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            Intent intent = new Intent(getActivity(), PSelect.class);
            intent.putExtra("type", "Gallery");
            intent.putExtra("path", outPath);

            // The bitmap is no longer needed once it is saved, so it is recycled before PSelect is
            // started.
            if (yourSelectedImage != null && !yourSelectedImage.isRecycled()) {
                yourSelectedImage.recycle();
            }

            FirebaseCrashlytics.getInstance().log("fragment photo type is gallery");
            FirebaseCrashlytics.getInstance().log("fragment photo path is:" + outPath);
            getActivity().finish();
            if (soundEnabled) {
                SoundManager.playSound(1);
            }
            startActivity(intent);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences are loaded before the buttons are wired, so photoCount and soundEnabled are
        // set before any click.
        View view = inflater.inflate(R.layout.fragment_tabs_photo, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        loadPreferences();
        Button cameraButton = view.findViewById(R.id.camera);
        Button galleryButton = view.findViewById(R.id.gallery);
        cameraButton.setOnClickListener(v -> onCameraClick(v));
        galleryButton.setOnClickListener(v -> onGalleryClick(v));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the references tied to this view so they are rebuilt on the next onCreateView.
        missingPermissions = null;
        prefs = null;
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Every permission starts out marked granted, and each entry is then replaced with the
            // actual result from grantResults.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);


            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
                // Denied with no rationale due right after asking: "Don't ask again" was chosen.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    // Once set, the next requestStoragePermissions call shows the settings
                    // snackbar.
                    settingsPending = true;
                }
            }
            // Rechecks the live permission state rather than grantResults before opening the
            // source chosen in pickSource.
            if (hasAllPermissions()) {
                if (pickSource == 0) {
                    openCamera();
                } else {
                    openGalleryPicker();
                }
                return;
            }

            // Any denial leads to a dialog whose OK button runs requestStoragePermissions again.
            showPermissionDeniedDialog();
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Defaults apply on first run: photo number 0 and sound on.
     */
    public final void loadPreferences() {
        photoCount = prefs.getInt("Photocount", 0);
        soundEnabled = prefs.getBoolean("sound_state", true);
    }

    public final void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.permission_important);
        // OK retries the permission flow, and the negative button only closes the dialog.
        builder.setMessage(getString(R.string.rejected_permissions)).setPositiveButton(R.string.Ok, (dialog, which) -> onRetryPermissions(dialog, which)).setNegativeButton(R.string.txtNo, (dialog, which) -> onDialogDismiss(dialog, which));
        builder.show();
    }

    private void onRetryPermissions(DialogInterface dialog, int which) {
        requestStoragePermissions();
    }

    public static void onDialogDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * commit writes synchronously, so the value is stored before the picker or camera activity
     * starts.
     */
    public final void savePhotoCount(Integer photoCount) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Photocount", photoCount);
        editor.commit();
    }

    /**
     * Creates the target file f<photoCount>.jpg in the cache photo directory, then launches a
     * picker whose result comes back to onActivityResult with galleryRequestCode.
     */
    public final void openGalleryPicker() {
        savePhotoCount(photoCount);
        File file = new File(getPhotoDirectory() + "/photo/", "f" + photoCount + ".jpg");
        try {
            // createNewFile only creates the file if it does not exist yet
            file.createNewFile();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log("fragment photo can't create file select_gallery");
        }

        // Android 4.4 and below use GET_CONTENT limited to openable images; later versions pick
        // directly from the external image MediaStore.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, galleryRequestCode);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent,
                    galleryRequestCode);

        }
    }

    public final void showToast(String text) {
        // Does nothing at all on Android 7.1.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            try {
                // Reuses the existing toast and changes its text, so repeated messages replace
                // each other instead of queuing.
                if (!getActivity().isFinishing()) {
                    // throws while no toast has been created yet
                    toast.getView().isShown();
                    toast.setText(text);
                }
            } catch (Exception e) {
                // Creates the toast the first time, or whenever reusing the old one threw.
                if (!getActivity().isFinishing()) {
                    toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
                }
            }
            try {
                if (!getActivity().isFinishing()) {
                    toast.show();
                }
            } catch (Exception e) {

            }
        }
    }

    public final void showSettingsSnackbar() {
        // Attached to the activity's content view. The Setting action calls openAppSettings.
        Snackbar snackBar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                getString(R.string.permission_important), Snackbar.LENGTH_LONG).setAction("Setting", (v) -> openAppSettings(v));
        snackBar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(),
                R.color.yellow_900));
        snackBar.setActionTextColor(Color.WHITE);
        snackBar.show();
    }

    public static FragmentTabsMyphoto newInstance() {
        return new FragmentTabsMyphoto();
    }

    /**
     * Prepares an empty file f<photoCount>.jpg and asks a camera app to write the photo into it
     * through a FileProvider URI; on success the result returns with cameraRequestCode.
     */
    public final void openCamera() {
        savePhotoCount(photoCount);
        File file = null;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String directoryPath = getContext().getExternalFilesDir(null).toString() + "/photo/";
                File directory = new File(directoryPath);
                if (!directory.exists() || !directory.isDirectory()) {
                    directory.mkdirs();
                }
                file = new File(getContext().getExternalFilesDir(null).toString() + "/photo/", "f" + photoCount + ".jpg");

            } else {

                String directoryPath = getPhotoDirectory() + "/photo/";
                File directory = new File(directoryPath);
                if (!directory.exists() || !directory.isDirectory()) {
                    directory.mkdirs();
                }
                file = new File(getPhotoDirectory() + "/photo/", "f" + photoCount + ".jpg");
            }


            // Removes any previous photo with the same number so the camera writes into a new,
            // empty file.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {

            FirebaseCrashlytics.getInstance().log("fragment photo can't create file take_photo");
            // Without a file there is no URI to give the camera, so it stops here.
            return;
        }

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Context context = getActivity().getBaseContext();
            // The authority is the package name plus ".provider", and it must match a FileProvider
            // declared by the app for the URI to be built.
            Uri outputFileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Grants read and write access on the URI to every activity that can handle the
            // capture intent, so whichever camera app the user picks can write the file.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, cameraRequestCode);

        } catch (Exception e) {
            // Second attempt with only read access flagged; if it also fails, the camera is not
            // opened and the failure is only logged.
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri outputFileUri = FileProvider.getUriForFile(
                        getActivity(), getActivity().getPackageName() + ".provider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, cameraRequestCode);
            } catch (Exception fallbackError) {
                FirebaseCrashlytics.getInstance().log("fragment photo can't open the camera");
            }
        }


    }

    /**
     * The result of this request is handled in onRequestPermissionsResult under
     * permissionRequestCode.
     */
    private void onRationaleOk(DialogInterface dialog, int which) {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, permissionRequestCode);
    }

}
