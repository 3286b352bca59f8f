/*
 * Lets the player choose a jigsaw grid size for one image and then starts the puzzle screen with
 * that choice. onCreate reads the image source, path and position from the launching intent,
 * restores saved settings, wires the carousel and buttons, sizes the preview and shows the image
 * according to its source type. Each settled carousel item sets the static levelDimen and swaps
 * the grid-mask overlay. The play button copies levelDimen, the path and the source type into
 * playIntent before launching PlayingActivity. The static fields levelDimen and unlockedStates are
 * shared across instances of this screen.
 */
package com.allevia.islamicarts.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.c.b.App;
import prefs.AppPrefs;
import com.allevia.islamicarts.puzzle.util.NetworkChecker;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PSelect extends Activity implements DiscreteScrollView.OnItemChangedListener<PieceLevelAdapter.PieceLevelHolder>,
        DiscreteScrollView.ScrollStateChangeListener<PieceLevelAdapter.PieceLevelHolder>, View.OnClickListener {

    /**
     * Holds the grid dimension while playing, but between loadPreferences and the first item
     * change it briefly holds a carousel index instead, because the preference stores the index.
     */
    public static int levelDimen = 4;
    /**
     * Unlock flags per asset image, read from and written back to AppPrefs under the key "jigsaw";
     * a value of "1" marks an entry as unlocked.
     */
    public static ArrayList<String> unlockedStates = new ArrayList<>();

    public ImageView selectImageView;
    public ImageView maskImageView;

    public Button playButton;
    public Button backButton;

    public Bitmap selectedBitmap;
    public Intent playIntent;

    public boolean firstResume = true;
    public boolean soundOn;

    public String difficulty = "easy";
    public String sourceType = "Normal";

    public int position;

    public RelativeLayout holderLayout;

    public DiscreteScrollView levelPicker;

    public ClassAds ads;

    public String imagePath = "";

    /**
     * Left empty because both buttons get method references in bindViews rather than this
     * listener.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCurrentItemChanged(PieceLevelAdapter.PieceLevelHolder holder, int adapterPosition) {
        // Maps the settled carousel index to a grid size and its matching mask, for example index
        // 2 gives a 5 by 5 grid with mask55; an index above 7 leaves levelDimen unchanged.
        if (holder != null) {
            holder.expandImage();
            switch (adapterPosition) {
                case 0:
                    levelDimen = 3;
                    try {
                        maskImageView.setBackgroundResource(R.drawable.mask33);
                    } catch (Exception ignored) {
                    }
                    break;
                case 1:
                    levelDimen = 4;
                    try {
                        maskImageView.setBackgroundResource(R.drawable.mask44);
                    } catch (Exception ignored) {
                    }
                    break;
                case 2:
                    levelDimen = 5;
                    try {
                        maskImageView.setBackgroundResource(R.drawable.mask55);
                    } catch (Exception ignored) {
                    }
                    break;
                case 3:
                    levelDimen = 7;
                    try {
                        maskImageView.setBackgroundResource(R.drawable.mask77);
                    } catch (Exception ignored) {
                    }
                    break;
                case 4:
                    levelDimen = 9;
                    try {
                        maskImageView.setBackgroundResource(R.drawable.mask99);
                    } catch (Exception ignored) {
                    }
                    break;
                case 5:
                    levelDimen = 10;
                    try {
                        maskImageView.setBackgroundResource(R.drawable.mask1010);
                    } catch (Exception ignored) {
                    }
                    break;
                case 6:
                    levelDimen = 15;
                    try {
                        maskImageView.setBackgroundResource(R.drawable.mask1515);
                    } catch (Exception ignored) {
                    }
                    break;
                case 7:
                    levelDimen = 20;
                    try {
                        maskImageView.setBackgroundResource(R.drawable.mask2020);
                    } catch (Exception ignored) {
                    }
                    break;
            }
            // Saves the adapter index, not the grid size, so loadPreferences can scroll the
            // carousel back to the same item next time.
            saveIntPref("level_dimen", adapterPosition);
        }

    }

    @Override
    public void onScrollEnd(PieceLevelAdapter.PieceLevelHolder holder, int adapterPosition) {
    }

    /**
     * Pairs with expandImage in onCurrentItemChanged, so an item shrinks when scrolling leaves it
     * and grows again once it is selected.
     */
    @Override
    public void onScrollStart(PieceLevelAdapter.PieceLevelHolder holder, int adapterPosition) {
        holder.resetImage();
    }

    @Override
    public void onScroll(float currentPosition, int position, int newPosition, PieceLevelAdapter.PieceLevelHolder currentHolder,
                  PieceLevelAdapter.PieceLevelHolder newHolder) {
        // Rebinds every item while a target item exists; a negative newPosition means there is no
        // target, so the refresh is skipped.
        if (newPosition >= 0) {
            levelPicker.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Builds the extras for PlayingActivity from the current selection, then calls finish so that
     * Back from the puzzle does not return here.
     */
    private void startPlaying(View view) {
        playIntent.putExtra("level_dimen", levelDimen);

        playIntent.putExtra("check_zoom", false);

        switch (sourceType) {
            case "Photo":
                playIntent.putExtra("path", imagePath);
                break;
            case "Assets":
                playIntent.putExtra("path", imagePath);
                playIntent.putExtra("position", position);
                AppPrefs store = new AppPrefs(this);
                unlockedStates = store.getStringList("jigsaw");
                // Treats position as one-based, so the asset at position 3 unlocks list index 2;
                // the size check skips the write when the stored list is too short.
                if (unlockedStates.size() > position - 1) {
                    if (unlockedStates.get(position - 1) != null) {
                        unlockedStates.set(position - 1, "1");
                        store.putStringList("jigsaw", unlockedStates);
                    }
                }
                break;
            case "Others":
            case "Gallery":
                playIntent.putExtra("path", imagePath);
                break;
        }

        playIntent.putExtra("difficulty", difficulty);
        playIntent.putExtra("type", sourceType);

        if (soundOn)
            SoundManager.playSound(4);
        startActivity(playIntent);

        finish();
    }

    private void returnToTabs(View view) {
        startActivity(new Intent(getApplicationContext(), TabsLight.class));
        finish();
    }

    /**
     * Stretches bm to exactly the requested size, scaling each axis on its own without keeping the
     * aspect ratio; a 200x100 source scaled to 400x400 uses ratioX 2 and ratioY 4.
     * FILTER_BITMAP_FLAG smooths the scaled pixels.
     */
    public Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {

        Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float ratioX = newWidth / (float) bm.getWidth();
        float ratioY = newHeight / (float) bm.getHeight();

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);

        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bm, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return bitmap;
    }

    /**
     * Writes bmp as a JPEG at maximum quality, replacing any file already at path; errors are
     * printed and not rethrown.
     */
    public void saveBitmap(String path, Bitmap bmp) {
        try {
            FileOutputStream out = new FileOutputStream(new File(path));
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes children first because File.delete does not remove a directory that still has
     * contents.
     */
    public final void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    /**
     * Returns to the tab screen instead of the default back behaviour, matching the back button.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), TabsLight.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            // Asks for portrait on every API level except 26, where the orientation is left
            // unspecified; any exception from the request is ignored.
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ignored) {
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.selector);

        ads = new ClassAds();
        ads.init(this);

        // Position defaults to 0 when the extra is missing; type and path are read as null when
        // absent.
        position = getIntent().getIntExtra("position", 0);
        sourceType = getIntent().getStringExtra("type");
        imagePath = getIntent().getStringExtra("path");

        loadPreferences();

        bindViews();

        // Sizes the preview and its holder from the shorter screen side, 4/5 of it wide and 2/3 of
        // it tall; with a 1080 px portrait width that gives 864 by 720.
        if (App.screenWidth > App.screenHeight) {
            selectImageView.getLayoutParams().width = 4 * App.screenHeight / 5;
            holderLayout.getLayoutParams().width = 4 * App.screenHeight / 5;
            selectImageView.getLayoutParams().height = 4 * App.screenHeight / 6;
            holderLayout.getLayoutParams().height = 4 * App.screenHeight / 6;
        } else {
            selectImageView.getLayoutParams().width = 4 * App.screenWidth / 5;
            holderLayout.getLayoutParams().width = 4 * App.screenWidth / 5;
            selectImageView.getLayoutParams().height = 4 * App.screenWidth / 6;
            holderLayout.getLayoutParams().height = 4 * App.screenWidth / 6;
        }

        selectImageView.requestLayout();
        holderLayout.requestLayout();

        switch (sourceType) {
            case "Others":
                // Directory 99999 is the shared level folder for images that are not assets; it is
                // cleared so no older cut pieces are reused.
                deleteRecursive(new File(buildLevelDirectory(99999)));

                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                // Keeps a 10 px margin on each side; the downloaded image is shown as a square of
                // this width.
                final int width = outMetrics.widthPixels - 20;
                final String imageUrl = getIntent().getStringExtra("ImageName");
                // A one-element array lets the anonymous Glide target store the bitmap, since
                // captured locals must be effectively final.
                final Bitmap[] bitmap = {null};
                NetworkChecker networkChecker = new NetworkChecker(this);
                // Without a connection nothing loads, so the preview stays empty and imagePath
                // keeps the intent value.
                if (networkChecker.isConnected()) {
                    // Skips Glide's memory cache so each visit decodes the image freshly.
                    RequestBuilder<Bitmap> request = Glide.with(this).asBitmap().load(imageUrl).skipMemoryCache(true);

                    request.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            bitmap[0] = scaleBitmap(resource, width, width);
                            selectImageView.setImageBitmap(bitmap[0]);
                            // Points imagePath at the saved copy so startPlaying passes the cached
                            // file to the puzzle; the saved file is the full source, not the
                            // scaled preview.
                            imagePath = getPhotoCacheDir() + "/photo/fx.jpg";
                            saveBitmap(imagePath, resource);
                            // Clears the shared level folder again after the save, in case pieces
                            // were written while the download was running.
                            File fileDirectory = new File(buildLevelDirectory(99999));
                            deleteRecursive(fileDirectory);

                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });

                }

                break;
            case "Photo":
            case "Gallery":
                // Decoding only happens if the file exists; otherwise the preview is left blank
                // but play can still start with this path.
                if (new File(imagePath).exists()) {
                    try {
                        selectImageView.setImageBitmap(App.decodeSampledBitmap(getApplicationContext(), Uri.fromFile(new File(imagePath)),
                                true));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                deleteRecursive(new File(buildLevelDirectory(99999)));
                break;
            case "Assets":
                if (new File(imagePath).exists()) {
                    try {
                        selectImageView.setImageBitmap(App.decodeSampledBitmap(getApplicationContext(), Uri.fromFile(new File(imagePath)),
                                false));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Asset images keep pieces in a folder named after their position, so only that
                // image's folder is cleared.
                deleteRecursive(new File(buildLevelDirectory(position)));
                break;
        }

    }

    /**
     * Builds a per-level folder path under internal files storage, for example position 3 gives
     * "<filesDir>/3/", always ending with a slash.
     */
    public final String buildLevelDirectory(int position) {
        return getFilesDir().getAbsolutePath() + "/" + position + "/";
    }

    @Override
    public void onDestroy() {
        // Sound is turned off when the screen goes away; onResume turns it on again for the next
        // visible screen.
        App.disableSound();

        difficulty = null;
        playIntent = null;
        playButton = null;
        backButton = null;
        unlockedStates = null;

        // Recycles the bitmap only once, and nulls it, so a second onDestroy cannot recycle the
        // same bitmap again.
        if (selectedBitmap != null)
            if (!selectedBitmap.isRecycled()) {
                selectedBitmap.recycle();
                selectedBitmap = null;
                Runtime.getRuntime().gc();
            }

        // Ads teardown is wrapped so a failure there cannot stop super.onDestroy from running.
        try {
            ads.destroy();
            ads = null;
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Pauses ads before the framework pause and disables sound after it; onResume reverses
        // both.
        ads.pause();
        super.onPause();
        App.disableSound();
    }

    @Override
    public void onResume() {
        // Waits one second before setting fullscreen, so the flag is applied after the window has
        // settled.
        new Handler().postDelayed(this::hideStatusBar, 1000);

        // The first resume follows ads.init in onCreate, so ads.resume is only called on later
        // resumes after a pause.
        if (firstResume) {

            firstResume = false;
        } else {
            // after first resume
            ads.resume();
        }

        App.enableSound();

        super.onResume();
    }

    private void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Must run after loadPreferences, because scrollToPosition uses the restored carousel index
     * held in levelDimen.
     */
    public final void bindViews() {
        playIntent = new Intent(this, PlayingActivity.class);
        // NEW_TASK is added to the puzzle intent before any extras are put; startPlaying fills in
        // the extras later.
        playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        selectImageView = findViewById(R.id.select_image_view);
        maskImageView = findViewById(R.id.select_image_view_mask);
        playButton = findViewById(R.id.play_jigsaw);
        backButton = findViewById(R.id.selector_back);
        holderLayout = findViewById(R.id.selector_rel_holder);

        // The carousel has one item per entry in this list; onCurrentItemChanged only maps indices
        // 0 to 7 to grid sizes.
        List<PieceLevel> pieceLevels = PieceLevels.create().getPieceLevels();

        levelPicker = findViewById(R.id.forecast_city_picker);
        levelPicker.setSlideOnFling(true);
        levelPicker.setAdapter(new PieceLevelAdapter(pieceLevels));
        levelPicker.addOnItemChangedListener(this);
        levelPicker.addScrollStateChangeListener(this);
        levelPicker.scrollToPosition(levelDimen);
        levelPicker.setItemTransitionTimeMillis(100);
        // Side items shrink to 70 percent so the centered level stands out.
        levelPicker.setItemTransformer(new ScaleTransformer.Builder().setMinScale(0.7f).build());

        backButton.setOnClickListener(this::returnToTabs);
        playButton.setOnClickListener(this::startPlaying);

    }

    /**
     * commit writes synchronously on the calling thread, so the index is on disk before the method
     * returns.
     */
    public final void saveIntPref(String prefKey, int prefValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(prefKey, prefValue);
        editor.commit();
    }

    public final void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        soundOn = prefs.getBoolean("sound_state", true);

        // Defaults to index 1, which onCurrentItemChanged turns into a 4 by 4 grid.
        levelDimen = prefs.getInt("level_dimen", 1);
    }

    /**
     * Returns the base cache folder and makes sure its "photo" subfolder exists; callers add
     * "/photo/fx.jpg" themselves.
     */
    public final String getPhotoCacheDir() {
        File cacheDir;
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

            // The external cache is used only when storage is mounted, not removable, and
            // getExternalCacheDir returns a folder; in every other case the internal cache is
            // used.
            if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) && !android.os.Environment.isExternalStorageRemovable()) {
                if (getExternalCacheDir() == null) {
                    cacheDir = new File(getCacheDir(), "/photo/");

                    if (!cacheDir.exists()) if (cacheDir.mkdir()) cacheDir.mkdirs();

                    return getCacheDir().getAbsolutePath();
                } else {
                    String extCacheDirPath = getExternalCacheDir().getAbsolutePath();

                    cacheDir = new File(getExternalCacheDir(), "/photo/");

                    if (!cacheDir.exists()) if (cacheDir.mkdir()) cacheDir.mkdirs();

                    return extCacheDirPath;
                }
            } else {
                cacheDir = new File(getCacheDir(), "/photo/");

                if (!cacheDir.exists()) if (cacheDir.mkdir()) cacheDir.mkdirs();

                return getCacheDir().getAbsolutePath();
            }
        } else
            cacheDir = new File(getCacheDir(), "/photo/");

        if (!cacheDir.exists()) if (cacheDir.mkdir()) cacheDir.mkdirs();

        return getCacheDir().getAbsolutePath();
    }
}
