/*
 * Runs one jigsaw puzzle screen. onCreate reads the launch intent in initViews and loads the sound
 * preference. startGame then takes a bitmap from a file path, a content Uri or a bundled asset,
 * and either resumes the saved puzzle folder under getFilesDir or builds a new puzzle from that
 * bitmap through puzzleView. Position, grid size, the puzzle bitmap, the timer values and the
 * vibrator are static fields, so they are class-wide and outlive one instance until onDestroy
 * clears them. onPause saves the puzzle and stamps pauseTime, which a later resume adds into
 * elapsedTime. Sharing runs ShareTask off the main thread to mask the bitmap, write a PNG and send
 * it.
 */
package com.allevia.islamicarts.puzzle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.renleria.view.Pv;
import com.c.b.App;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import model.PuzzleSource;
import prefs.AppPrefs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Lifecycle order matters: onCreate must run initViews before startGame, because startGame
 * switches on type and path read from the intent there and draws into puzzleView.
 */
public class PlayingActivity extends Activity {

    /**
     * Level number from the intent extra "position", default 1. It names the asset
     * imgs/style<position>.webp and the cache folder deleted in onDestroy, and it is forced to
     * 99999 for photo-type puzzles.
     */
    public static int position = 1;
    /**
     * Folder number under getFilesDir for the saved puzzle. It equals position for "Assets", is
     * 99999 for "Photo", "Others" and "Gallery", and stays at its prior value, 0 on a fresh
     * instance, for any other type.
     */
    public int category;
    /**
     * Puzzle source kind from the intent extra "type". startGame and resetGame switch on it, so it
     * must not be null when they run.
     */
    public String type = "Normal";
    /**
     * Set to EASY in initViews and restored by name in onRestoreInstanceState. Its string form is
     * a path segment of the saved-puzzle folder.
     */
    public PuzzleSource difficulty;
    public boolean zoomEnabled = false;
    /**
     * Read from the "sound_state" preference and checked before each button click sound.
     */
    public static boolean soundEnabled;
    /**
     * Wall-clock millisecond when the current play session began; reset whenever a puzzle is
     * started or resumed.
     */
    public static long sessionStartTime;
    /**
     * Play time in milliseconds accumulated across pauses; a resume adds pauseTime minus
     * sessionStartTime to it.
     */
    public static long elapsedTime;
    /**
     * File path or content Uri string of the picture, from the intent extra "path".
     */
    public String path = "";
    public static ArrayList<String> jigsawList = new ArrayList<String>();
    public static ArrayList<String> jigsawStatusList = new ArrayList<String>();
    /**
     * Grid dimension from the intent extra "level_dimen". It is passed to puzzleView and used by
     * applyMask to pick the matching mask.
     */
    public static int levelDimen = 1;
    /**
     * Current slot in the background cycle: 0 for the default resource, 1 to 12 for asset
     * backgrounds.
     */
    public int backgroundIndex = 0;
    /**
     * Source picture for the current puzzle, static so ShareTask and onDestroy can reach it.
     */
    public static Bitmap puzzleBitmap;
    /**
     * Stream over the bundled level image, opened in startGame or resetGame and closed by their
     * try-with-resources.
     */
    public InputStream assetStream;
    public Button backButton;
    public Button backgroundButton;
    public Button shareButton;
    public Pv puzzleView;
    /**
     * Latest share task. Each share tap replaces it, so onDestroy can only cancel the most recent
     * one.
     */
    public ShareTask shareTask;
    /**
     * Millisecond stamp of the last onPause; it is zeroed once a resume has added it into
     * elapsedTime.
     */
    public static long pauseTime = 0;
    public static Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate. API 26 alone gets an unspecified
        // orientation, every other level is locked to portrait, and any exception from the request
        // is ignored.
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {

        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.solve);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // initViews must run first, because it fills puzzleView, type, path, position and
        // levelDimen, which startGame reads.
        initViews();
        loadPreferences();
        startGame();
    }

    /**
     * A duration of 0 means the default 50 ms buzz. The Vibrator is cached in a static field and
     * cleared in onDestroy, so the next call fetches it again.
     */
    public static void vibrate(Context context, long duration) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            long milliseconds = duration;
            if (milliseconds == 0) {
                milliseconds = 50;
            }
            vibrator.vibrate(milliseconds);
        }
    }

    public final void loadPreferences() {
        // A missing "sound_state" key counts as sound on.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        soundEnabled = sharedPreferences.getBoolean("sound_state", true);
    }

    // Cycles through the asset backgrounds and back to the default resource.
    private void changeBackground(View v) {
        RelativeLayout background = findViewById(R.id.playing_layout);
        // The click sound plays before the load, so it plays even when the background then fails
        // to load.
        if (soundEnabled) {
            SoundManager.playSound(1);
        }

        try {
            // backgroundIndex is advanced before loading, so an asset that fails to load is
            // skipped silently and the next tap moves on. Example: at index 11 a tap shows
            // background12 and sets 12; the following tap falls to the else branch, shows the
            // background0 resource and wraps to 0.
            if (backgroundIndex == 0) {
                backgroundIndex = 1;
                background.setBackground(loadBackgroundDrawable(getApplicationContext(), "background1"));
            } else if (backgroundIndex == 1) {
                backgroundIndex = 2;
                background.setBackground(loadBackgroundDrawable(getApplicationContext(), "background2"));
            } else if (backgroundIndex == 2) {
                backgroundIndex = 3;
                background.setBackground(loadBackgroundDrawable(getApplicationContext(), "background3"));
            } else if (backgroundIndex == 3) {
                backgroundIndex = 4;
                background.setBackground(loadBackgroundDrawable(getApplicationContext(), "background4"));
            } else if (backgroundIndex == 4) {
                backgroundIndex = 5;
                background.setBackground(loadBackgroundDrawable(getApplicationContext(), "background5"));
            } else if (backgroundIndex == 5) {
                backgroundIndex = 6;
                background.setBackground(loadBackgroundDrawable(getApplicationContext(), "background6"));
            } else if (backgroundIndex == 6) {
                backgroundIndex = 7;
                background.setBackground(loadBackgroundDrawable(getApplicationContext(), "background7"));
            } else if (backgroundIndex == 7) {
                backgroundIndex = 8;
                background.setBackground(loadBackgroundDrawable(getApplicationContext(), "background8"));
            } else if (backgroundIndex == 8) {
                backgroundIndex = 9;
                background.setBackground(loadBackgroundDrawable(getApplicationContext(), "background9"));
            } else if (backgroundIndex == 9) {
                backgroundIndex = 10;
                background.setBackground(loadBackgroundDrawable(getApplicationContext(), "background10"));
            } else if (backgroundIndex == 10) {
                backgroundIndex = 11;
                background.setBackground(loadBackgroundDrawable(getApplicationContext(), "background11"));
            } else if (backgroundIndex == 11) {
                backgroundIndex = 12;
                background.setBackground(loadBackgroundDrawable(getApplicationContext(), "background12"));
            } else {
                backgroundIndex = 0;
                background.setBackgroundResource(R.drawable.background0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posted from onRestoreInstanceState to reapply fullscreen one second after the activity is
     * recreated.
     */
    private void enableFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Reads assets/drawable/<fileName>.webp; for example, "background3" opens
     * drawable/background3.webp. A missing asset throws IOException, which changeBackground
     * swallows.
     */
    public final Drawable loadBackgroundDrawable(Context context, String fileName) throws IOException {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = new BufferedInputStream(assetManager.open("drawable/" + fileName + ".webp"));
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        // The stream is closed once decoding is done, so the Drawable holds only the decoded
        // bitmap.
        inputStream.close();
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only category, grid size, difficulty name, path and zoom flag are saved. Difficulty is
        // stored by toString and must round-trip through PuzzleSource.fromName on restore.
        outState.putInt("cat", category);
        outState.putInt("level_dimen", levelDimen);
        outState.putString("difficulty", difficulty.toString());
        outState.putString("path", path);
        outState.putBoolean("check_zoom", zoomEnabled);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // Fullscreen is reapplied after a one-second delay on the main looper.
        new Handler().postDelayed(this::enableFullscreen, 1000);
        super.onRestoreInstanceState(savedInstanceState);
        category = savedInstanceState.getInt("cat");
        levelDimen = savedInstanceState.getInt("level_dimen");
        path = savedInstanceState.getString("path");
        zoomEnabled = savedInstanceState.getBoolean("check_zoom");
        difficulty = PuzzleSource.fromName(savedInstanceState.getString("difficulty"));
        // This runs after onCreate has already called startGame. On a recreate the puzzle is
        // therefore started a second time, here from the saved folder of the restored category and
        // difficulty.
        puzzleView.startPuzzle(getPuzzlePath(category, difficulty.toString()), levelDimen, zoomEnabled, this);

    }

    @Override
    public void onDestroy() {

        // The window flag and puzzleView are released first. The cache folder is then deleted
        // while position still holds this level's number.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        puzzleView.release();

        // getCacheDirPath uses the same external-or-internal rule as getStorageDir. For example,
        // position 7 removes <cache>/7 with everything inside it.
        deleteRecursive(new File(getCacheDirPath(position)));

        assetStream = null;
        backButton = null;
        shareButton = null;
        backgroundButton = null;

        // cancel does not stop a worker that is already masking or saving, so that one keeps the
        // bitmap.
        boolean sharing = false;
        if (shareTask != null) {
            sharing = shareTask.getStatus() == AsyncTask.Status.RUNNING;
            shareTask.cancel(true);
            shareTask = null;
        }

        // Clearing the cached Vibrator makes the next vibrate call look it up again from the
        // context it is given.
        vibrator = null;

        type = null;
        path = null;
        puzzleView = null;
        difficulty = null;
        // The jigsaw lists are static, so nulling them here affects every reader until initViews
        // loads them again.
        jigsawList = null;
        jigsawStatusList = null;

        // puzzleBitmap is static and shared with ShareTask. It is recycled only when not already
        // recycled and no share task may still draw it, and then cleared.
        if (puzzleBitmap != null && !puzzleBitmap.isRecycled()) {
            if (!sharing) {
                puzzleBitmap.recycle();
            }
            puzzleBitmap = null;
        }

        super.onDestroy();

        // An explicit collection request after the bitmap is released; the runtime may ignore it.
        Runtime.getRuntime().gc();
    }

    public class ShareTask extends AsyncTask<Void, Void, Void> {
        /**
         * The progress layout is looked up when the task is constructed, before execute is called.
         */
        public final LinearLayout progressLayout = findViewById(R.id.lyt_progress);
        /** Taken on the main thread, so clearing puzzleBitmap in onDestroy does not reach the worker. */
        private final Bitmap sharedBitmap = puzzleBitmap;

        @Override
        public Void doInBackground(Void... voids) {
            // Masks, saves and shares in sequence on the worker thread. A null Uri from
            // saveSharedImage means the write failed, and then nothing is sent.
            Bitmap bitmapWithMask = applyMask(sharedBitmap);
            Uri sharedImageUri = saveSharedImage(bitmapWithMask);
            if (sharedImageUri != null) {
                shareImage(sharedImageUri);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // Shows the progress overlay fully opaque on the main thread before the worker starts.
            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.setAlpha(1);
        }

        @Override
        public void onPostExecute(Void result) {
            // INVISIBLE hides the overlay but keeps its space in the layout. AsyncTask skips
            // onPostExecute for a cancelled task.
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Only a completion value of exactly 1 skips the confirmation; any other value opens
            // the dialog. An exception from either path leaves straight to the tabs screen.
            if (Pv.completion != 1) {
                showExitDialog();
            } else {
                returnToTabs();
            }
        } catch (Exception e) {
            returnToTabs();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The stamp is taken after super.onPause; a later resume uses it to add this session's
        // length to elapsedTime.
        pauseTime = System.currentTimeMillis();

        // The puzzle is saved to its folder on every pause, which is the state the next
        // resume will see.
        puzzleView.savePuzzle(getPuzzlePath(category, difficulty.toString()));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public final void initViews() {
        // These views come from R.layout.solve, so this must run only after setContentView.
        puzzleView = findViewById(R.id.puzzleView);
        backButton = findViewById(R.id.Playing_back);
        shareButton = findViewById(R.id.share_picture);
        backgroundButton = findViewById(R.id.background_change);
        // Both jigsaw lists are reloaded from AppPrefs each time this screen is created.
        AppPrefs appPrefs = new AppPrefs(this);
        jigsawList = appPrefs.getStringList("jigsaw");
        jigsawStatusList = appPrefs.getStringList("jigsaw_status");

        Intent intent = getIntent();
        // Missing extras fall back to position 1, grid size 1 and zoom off; type and path stay
        // null when absent.
        position = intent.getIntExtra("position", 1);
        levelDimen = intent.getIntExtra("level_dimen", 1);
        type = intent.getStringExtra("type");
        path = intent.getStringExtra("path");
        zoomEnabled = intent.getBooleanExtra("check_zoom", false);

        // Breadcrumb logs recorded by Crashlytics, carrying the type, path and position of this
        // launch.
        FirebaseCrashlytics.getInstance().log("playing  playing type is:" + type);
        FirebaseCrashlytics.getInstance().log("playing playing path is:" + path);
        FirebaseCrashlytics.getInstance().log("playing playing position is:" + position);

        difficulty = PuzzleSource.EASY;

        // Method references bind the three buttons to handlers that read the current field values
        // when tapped.
        backgroundButton.setOnClickListener(this::changeBackground);
        backButton.setOnClickListener(this::handleBackClick);
        shareButton.setOnClickListener(this::handleShareClick);
    }

    private void handleBackClick(View v) {
        if (soundEnabled) {
            SoundManager.playSound(1);
        }
        // Routes through onBackPressed, so the on-screen button and the back key follow the same
        // exit-dialog rule.
        onBackPressed();
    }

    private void handleShareClick(View v) {
        // Sharing is refused while no bitmap is loaded or after it has been recycled.
        if (puzzleBitmap != null && !puzzleBitmap.isRecycled()) {
            shareTask = new ShareTask();
            shareTask.execute();
        }
    }

    // Resumes a saved puzzle if one exists, otherwise builds a new one from the loaded bitmap.
    public final void startGame() {
        // Records only whether a picture file was found on disk, for the log line below.
        boolean fileExists = false;
        // Switching on a null type throws NullPointerException. A type outside the listed cases
        // loads no bitmap and leaves category unchanged.
        switch (type) {
            case "Photo":
            case "Others":
            case "Gallery":
                // The path is tried as a file first. If the file exists but BitmapFactory cannot
                // decode it, loadBitmapFromUri retries the same string as a content Uri. A path
                // that is not an existing file leaves puzzleBitmap as it was.
                File sharedFile = new File(path);
                if (sharedFile.exists()) {
                    puzzleBitmap = BitmapFactory.decodeFile(path);
                    if (puzzleBitmap == null) {
                        loadBitmapFromUri();
                    }
                    fileExists = true;
                }
                // Every photo-type puzzle uses 99999, so all of them share one saved-puzzle folder
                // and one cache folder.
                position = category = 99999;
                break;
            case "Assets":
                category = position;
                File assetFile = new File(path);
                if (assetFile.exists()) {
                    puzzleBitmap = BitmapFactory.decodeFile(path);
                    if (puzzleBitmap == null) {
                        loadBitmapFromUri();
                    }
                    fileExists = true;
                } else {
                    // With no file at path, the level image comes from
                    // assets/imgs/style<position>.webp; for example, position 12 opens
                    // imgs/style12.webp.
                    AssetManager assetManager = getAssets();
                    try {
                        assetStream = assetManager.open("imgs/style" + position + ".webp");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try (InputStream in = assetStream) {
                        puzzleBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        // If the full-size decode runs out of memory, the asset is decoded again,
                        // down-sampled to about half the screen in each dimension.
                        puzzleBitmap = decodeSampledAsset(this, "imgs/style" + position + ".webp", App.screenHeight / 2, App.screenWidth / 2);
                    }
                    category = position;
                }
                break;
        }

        FirebaseCrashlytics.getInstance().log("playing file_found:" + fileExists);

        // A saved folder for this category and difficulty means a game in progress, so it is
        // resumed instead of being cut from the new bitmap.
        File savedPuzzleDir = new File(getPuzzlePath(category, difficulty.toString()));
        if (savedPuzzleDir.exists()) {
            FirebaseCrashlytics.getInstance().log("playing test exist is true");
            // Adds the previous session to the total. Example: elapsedTime 30000, a session
            // started at 100000 and paused at 160000 gives 90000; the new session then starts now
            // and the pause stamp is cleared.
            elapsedTime = elapsedTime + pauseTime - sessionStartTime;
            sessionStartTime = System.currentTimeMillis();
            pauseTime = 0;
            try {
                puzzleView.startPuzzle(getPuzzlePath(category, difficulty.toString()), levelDimen, zoomEnabled, this);
            } catch (Exception e) {
                elapsedTime = 0;
                sessionStartTime = System.currentTimeMillis();
                puzzleView.startPuzzle(getPuzzlePath(category, difficulty.toString()), levelDimen, zoomEnabled, this);
            }
        } else {
            try {
                FirebaseCrashlytics.getInstance().log("playing test exist is false");
                if (puzzleBitmap == null) {
                    FirebaseCrashlytics.getInstance().log("playing before PV image is null");
                } else {
                    FirebaseCrashlytics.getInstance().log("playing before PV image is not null");
                }

            } catch (Exception e) {
            }
            // A fresh puzzle starts its timer at zero.
            elapsedTime = 0;
            sessionStartTime = System.currentTimeMillis();
            if (puzzleBitmap != null) {
                puzzleView.startFromBitmap(puzzleBitmap, difficulty, getPuzzlePath(category, difficulty.toString()), levelDimen, zoomEnabled, this);
            } else {
                Runtime.getRuntime().gc();
                resetGame();
            }

        }
        // Pv.initBounds is called only when zoom is off, after the puzzle has been started or
        // resumed.
        if (!zoomEnabled)
            Pv.initBounds();

    }

    /**
     * Same steps as startGame, except that its new-puzzle branch goes straight to startFromBitmap,
     * which ends the retry chain.
     */
    public final void resetGame() {
        FirebaseCrashlytics.getInstance().log("playing reset game again");
        boolean fileExists = false;
        switch (type) {
            case "Photo":
            case "Others":
            case "Gallery":
                File sharedFile = new File(path);
                if (sharedFile.exists()) {
                    puzzleBitmap = BitmapFactory.decodeFile(path);
                    if (puzzleBitmap == null) {
                        loadBitmapFromUri();
                    }
                    fileExists = true;
                }
                position = category = 99999;
                break;
            case "Assets":
                category = position;
                File assetFile = new File(path);
                if (assetFile.exists()) {
                    puzzleBitmap = BitmapFactory.decodeFile(path);
                    if (puzzleBitmap == null) {
                        loadBitmapFromUri();
                    }
                    fileExists = true;
                } else {
                    AssetManager assetManager = getAssets();
                    try {
                        assetStream = assetManager.open("imgs/style" + position + ".webp");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try (InputStream in = assetStream) {
                        puzzleBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        puzzleBitmap = decodeSampledAsset(this, "imgs/style" + position + ".webp", App.screenHeight / 2, App.screenWidth / 2);
                    }
                    category = position;
                }
                break;
        }

        FirebaseCrashlytics.getInstance().log("playing file_found:" + fileExists);

        File savedPuzzleDir = new File(getPuzzlePath(category, difficulty.toString()));
        if (savedPuzzleDir.exists()) {
            FirebaseCrashlytics.getInstance().log("playing test exist is true");
            elapsedTime = elapsedTime + pauseTime - sessionStartTime;
            sessionStartTime = System.currentTimeMillis();
            pauseTime = 0;
            try {
                puzzleView.startPuzzle(getPuzzlePath(category, difficulty.toString()), levelDimen, zoomEnabled, this);
            } catch (Exception e) {
                elapsedTime = 0;
                sessionStartTime = System.currentTimeMillis();
                puzzleView.startPuzzle(getPuzzlePath(category, difficulty.toString()), levelDimen, zoomEnabled, this);
            }
        } else {
            try {
                FirebaseCrashlytics.getInstance().log("playing test exist is false");
                if (puzzleBitmap == null) {
                    FirebaseCrashlytics.getInstance().log("playing before PV image is null");
                } else {
                    FirebaseCrashlytics.getInstance().log("playing before PV image is not null");
                }

            } catch (Exception e) {
            }
            elapsedTime = 0;
            sessionStartTime = System.currentTimeMillis();
            puzzleView.startFromBitmap(puzzleBitmap, difficulty, getPuzzlePath(category, difficulty.toString()), levelDimen, zoomEnabled, this);
        }
        if (!zoomEnabled)
            Pv.initBounds();
    }

    public final Bitmap decodeSampledAsset(Context context, String assetFileName, int reqHeight, int reqWidth) {
        // Decodes an asset at reduced size in two passes. A bounds-only pass reads outWidth and
        // outHeight, then the real decode uses the computed inSampleSize. Any exception, including
        // failure to open or rewind the stream, returns null.
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // Decode bounds, not actual image data
            AssetManager assetManager = context.getAssets();
            InputStream assetInputStream = assetManager.open(assetFileName);
            BitmapFactory.decodeStream(assetInputStream, null, options);
            // These options are set between the two passes, so they affect only the full decode.
            options.inDither = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

            // Example: a 2000 by 1000 image with reqHeight 540 and reqWidth 960 gives ratios 4 and
            // 2, so 4. A ratio of 3 is rounded up to a power of two: log2 of 3 is about 1.58, ceil
            // gives 2, and the result is 4. The rounding applies only when the image reaches the
            // requested size in at least one dimension.
            if (options.outHeight >= reqHeight || options.outWidth >= reqWidth) {
                if (!isPowerOfTwo(options.inSampleSize)) {
                    options.inSampleSize = (int) Math.pow(2, Math.ceil(Math.log(options.inSampleSize) / Math.log(2)));
                }
            }

            options.inJustDecodeBounds = false; // Decode actual image data
            assetInputStream.reset(); // Reset the stream for decoding
            Bitmap decodedBitmap = BitmapFactory.decodeStream(assetInputStream, null, options);
            assetInputStream.close(); // Close the stream after decoding
            return decodedBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Treats path as a Uri string and reads it through the ContentResolver. If the Uri cannot be
     * opened, the stream stays null, BitmapFactory.decodeStream returns null, and puzzleBitmap
     * ends up null.
     */
    public final void loadBitmapFromUri() {
        InputStream inputStream = null;
        try {
            Uri uri = Uri.parse(path);
            inputStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        puzzleBitmap = BitmapFactory.decodeStream(inputStream);
        try {
            // The stream is closed only if it was opened.
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * External cache is used only when external storage is mounted, not removable, and the app's
     * external cache dir is available; otherwise internal cache is used. The result ends in "//",
     * for example <cache>/99999//, which File treats as the folder itself.
     */
    public final String getCacheDirPath(int category) {
        String cachePath;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                !Environment.isExternalStorageRemovable() &&
                getExternalCacheDir() != null) {
            cachePath = getExternalCacheDir().getAbsolutePath();
        } else {
            cachePath = getCacheDir().getAbsolutePath();
        }

        return cachePath + "/" + category + "//";
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete removes a
     * directory only when it is empty. The return values of delete are ignored.
     */
    public final void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Cancelling with the back key or an outside touch only closes the dialog, and play continues.
     */
    public static void onDialogCancelled(DialogInterface dialog) {
    }


    public final void showExitDialog() {
        // The dialog is sized to 80 percent of the playing layout's width and 40 percent of its
        // height, so that layout must already be measured when this runs.
        final Dialog dialog = new Dialog(this);
        // The typeface is loaded from assets/fonts/font1.otf each time the dialog opens.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font1.otf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.exit_dialog2);

        RelativeLayout relativeLayout = findViewById(R.id.playing_layout);
        dialog.getWindow().setLayout((int) (relativeLayout.getWidth() * 0.8), (int) (relativeLayout.getHeight() * 0.4));

        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView textView = dialog.getWindow().findViewById(R.id.exit_dialogTitle);
        Button confirmButton = dialog.getWindow().findViewById(R.id.confirm);

        Button cancelButton = dialog.getWindow().findViewById(R.id.cancel);

        textView.setTypeface(typeface);
        confirmButton.setTypeface(typeface);
        cancelButton.setTypeface(typeface);

        // Set up button click listeners
        confirmButton.setOnClickListener(v -> dismissDialog(dialog, v));
        // The cancel button leaves to the tabs screen, while the confirm button only closes the
        // dialog.
        cancelButton.setOnClickListener(v -> closeDialogAndExit(dialog, v));
        dialog.setOnCancelListener(PlayingActivity::onDialogCancelled);

        dialog.show();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void closeDialogAndExit(Dialog dialog, View view) {
        returnToTabs();
        dialog.dismiss();
    }

    public final void returnToTabs() {
        Intent intent = new Intent(getApplicationContext(),
                TabsLight.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so TabsLight becomes the
        // only screen and back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
    }

    /**
     * Runs on the ShareTask worker thread. It copies the picture into a new ARGB_8888 bitmap of
     * the same size and draws a grid mask over it, stretched to fit; the original bitmap is not
     * changed.
     */
    public final Bitmap applyMask(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, paint);

        Bitmap mask;
        // Grid sizes 3, 4, 5, 9, 10, 15 and 20 have their own masks; any other size falls back to
        // the 4 by 4 mask.
        switch (levelDimen) {
            case 3:
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask33);
                break;
            case 4:
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask44);
                break;
            case 5:
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask55);
                break;
            case 9:
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask99);
                break;
            case 10:
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask1010);
                break;
            case 15:
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask1515);
                break;
            case 20:
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask2020);
                break;
            default:
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask44);
        }

        // The mask is scaled separately on each axis to cover the picture. Example: a 1080 by 1620
        // picture with a 540 by 540 mask gives scaleX 2.0 and scaleY 3.0.
        float scaleX = (float) width / mask.getWidth();
        float scaleY = (float) height / mask.getHeight();

        Matrix matrix = new Matrix();

        matrix.postScale(scaleX, scaleY);

        matrix.mapRect(new RectF(0, 0, width, height));

        matrix.postTranslate(0, 0);
        canvas.drawBitmap(mask, matrix, paint);
        // The mask is needed only for this one draw, so its memory is released at once; the
        // returned bitmap keeps the drawn pixels.
        if (!mask.isRecycled()) {
            mask.recycle();
        }
        return result;
    }

    /**
     * Same external-or-internal choice as getCacheDirPath, returned as a File.
     */
    public final File getStorageDir() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                !Environment.isExternalStorageRemovable() &&
                getExternalCacheDir() != null
                ? getExternalCacheDir() : getCacheDir();
    }

    /**
     * Writes the bitmap as a PNG to <storage>/images/shared_image.png, replacing any earlier
     * share, and returns a FileProvider content Uri for it. An IOException returns null. PNG is
     * lossless, so the quality argument of 100 has no effect.
     */
    public final Uri saveSharedImage(Bitmap bitmap) {
        File shareDir = new File(getStorageDir(), "images");
        Uri imageUri = null;

        try {
            shareDir.mkdirs();

            File file = new File(shareDir, "shared_image.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }

            // The authority must match a FileProvider declared for this app whose paths cover this
            // folder. Otherwise getUriForFile throws IllegalArgumentException, which this catch
            // does not handle.
            imageUri = FileProvider.getUriForFile(this, "com.allevia.babykandi.provider", file);
        } catch (IOException e) {
        }

        return imageUri;
    }

    public final void shareImage(Uri imageUri) {
        // Sends the PNG through ACTION_SEND with read and write grants on the content Uri, plus a
        // subject and text from string resources with the package name appended.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        sharingIntent.setType("image/png");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txtShareAppTitle));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.txtShareApp) +
                "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(sharingIntent);
    }

    /**
     * Picks the larger of the rounded-up height and width ratios. Example: width 3000 and height
     * 2000 against reqWidth 1080 and reqHeight 540 give widthRatio ceil(2.78) = 3 and heightRatio
     * ceil(3.70) = 4, so 4. An image smaller than the request in both sizes gives 1.
     */
    public final int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize;

        int heightRatio = (int) Math.ceil((double) height / reqHeight);
        int widthRatio = (int) Math.ceil((double) width / reqWidth);
        if (heightRatio > widthRatio) {
            inSampleSize = heightRatio;
        } else {
            inSampleSize = widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Halves even numbers above 1 until an odd value remains, and returns true only if that value
     * is 1. Example: 8, 4, 2, 1 gives true; 12, 6, 3 gives false; 0 and negatives give false.
     */
    public final boolean isPowerOfTwo(int number) {
        if (number % 2 == 0 && number > 1) {
            return isPowerOfTwo(number / 2);
        }
        return number == 1;
    }


    /**
     * Saved-puzzle folder in internal files storage, one per category and difficulty name, for
     * example <files>/7/<difficulty>/ with a trailing slash.
     */
    public final String getPuzzlePath(int category, String difficulty) {
        return getFilesDir().getAbsolutePath() + "/" + category + "/" + difficulty + "/";
    }

}
