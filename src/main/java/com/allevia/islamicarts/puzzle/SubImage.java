/*
 * Shows one category's puzzle images in a two-column grid, fetched from a server, and puts an
 * interstitial ad in front of each tap. Control runs onCreate → initView → FetchImagesTask, which
 * posts the category id and page, then ParseImagesTask fills images and savedPaths, then
 * setupRecyclerView binds the adapter. Each resume starts a new ad load on the third ad unit,
 * falling back to the second and then the first on failure, and all three write to the one
 * interstitialAd slot that a tap shows before opening PSelect. A separate chain runs when
 * permission request 2 is granted: DownloadPreviewTask → SaveEasyPngTask → optional
 * DownloadBitmapTask → SaveJpegTask. These tasks share progressDialog and the bitmap and path
 * fields.
 */
package com.allevia.islamicarts.puzzle;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.islamicarts.puzzle.util.Constants;
import com.allevia.islamicarts.puzzle.util.NetworkChecker;
import com.allevia.islamicarts.puzzle.util.RequestHandler;
import com.allevia.islamicarts.puzzle.view.CustomTextView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubImage extends AppCompatActivity {

    /**
     * Sent as the second request parameter; initView sets it to 0 and no method here changes it.
     */
    public int page;
    public boolean offlineMode;
    /**
     * Rebuilt in initView, onResume and each ad load; openPuzzleSelect asks it whether the device
     * is online before navigating.
     */
    public NetworkChecker connectionChecker;
    public CustomTextView headerText;
    /**
     * One slot shared by all three ad units, so the load callback that finishes last wins; it is
     * cleared when a load fails and once an ad is shown.
     */
    public InterstitialAd interstitialAd;
    /**
     * Reset to false on every resume; a tap is ignored while it is true.
     */
    public boolean adInProgress;

    /**
     * Static, so every instance shares it; openPuzzleSelect reads categoryName through the class,
     * and saveEasyPng uses it in the file name.
     */
    public static String categoryName, imageType;
    /**
     * responseJson carries the raw reply from FetchImagesTask to ParseImagesTask; secondImageUrl
     * decides whether the second download runs.
     */
    public String categoryId, imageFileName, responseJson, resultText, secondImageUrl;
    public RecyclerView recyclerView;
    public TextView noDataText;
    public JSONObject responseObject = null;
    /**
     * Searched by id in both SaveEasyPngTask and ParseImagesTask; both skip their category work
     * when it is empty.
     */
    public List<model.Category> categories = new ArrayList<>();
    public List<PuzzleImage> images = new ArrayList<>();
    /**
     * Adapter position whose cell is refreshed after an easy image is saved.
     */
    public int selectedIndex;
    /**
     * Static list; parsing replaces it with the matching category's list and then with a
     * deduplicated copy.
     */
    public static List<String> savedPaths = new ArrayList<>();
    public String easyImagePath, jpegPath;
    /**
     * Hold each downloaded image between its download task and the task that saves it.
     */
    public Bitmap easyBitmap, fullBitmap;
    /**
     * One dialog field reused by the fetch and download chains; each chain's onPreExecute replaces
     * it and the chain's last step dismisses it.
     */
    public ProgressDialog progressDialog;
    public PuzzleListAdapter adapter;

    public final void initView() {
        // Defaults to false when the launching intent has no such extra.
        offlineMode = getIntent().getBooleanExtra("isOfflineMode", false);
        categoryId = getIntent().getStringExtra("category_id");
        categoryName = getIntent().getStringExtra("category_name");
        imageType = getIntent().getStringExtra("type");
        page = 0;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar was just set from the toolbar; requireNonNull throws a
        // NullPointerException at once if none is attached.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(this::onToolbarNavigationClick);

        noDataText = findViewById(R.id.txt_no_data);

        recyclerView = findViewById(R.id.recyclerView);
        headerText = findViewById(R.id.text_header);
        headerText.setText(categoryName);

        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        connectionChecker = new NetworkChecker(this);

        // Must come after recyclerView and noDataText are bound, because setupRecyclerView uses
        // both at the end of this chain.
        new FetchImagesTask().execute();
    }

    /**
     * Last link of the fallback chain: a failure only clears the slot, so the chain ends here.
     * When offline, nothing is requested and the slot keeps its value.
     */
    public final void loadPrimaryAd() {
        connectionChecker = new NetworkChecker(this);
        if (connectionChecker.isConnected()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(
                    this,
                    getString(R.string.admob_interstitial_ad_unit_id1),
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // Interstitial ad loaded
                            SubImage.this.interstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Interstitial ad failed to load
                            SubImage.this.interstitialAd = null; // Clear the reference if the ad fails to load
                        }
                    });
        }
    }

    /**
     * Middle link: a failure clears the slot and falls back to the primary unit.
     */
    public final void loadSecondaryAd() {
        connectionChecker = new NetworkChecker(this);
        if (connectionChecker.isConnected()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(
                    this,
                    getString(R.string.admob_interstitial_ad_unit_id2),
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Interstitial ad failed to load
                            SubImage.this.interstitialAd = null; // Clear the reference if the ad fails to load
                            // The retry goes through loadPrimaryAd, which checks the network
                            // again.
                            retrySecondaryAd(SubImage.this);
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // Interstitial ad loaded
                            SubImage.this.interstitialAd = interstitialAd;
                        }
                    });
        }
    }

    /**
     * Entry point used by onResume. A failure falls to the secondary unit and then the primary, so
     * one resume makes at most three load requests.
     */
    public final void loadTertiaryAd() {
        connectionChecker = new NetworkChecker(this);
        if (connectionChecker.isConnected()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(
                    this,
                    getString(R.string.admob_interstitial_ad_unit_id3),
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Interstitial ad failed to load
                            SubImage.this.interstitialAd = null; // Clear the reference if the ad fails to load
                            // Falls back one step to the secondary unit.
                            retryTertiaryAd(SubImage.this);
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // Interstitial ad loaded
                            SubImage.this.interstitialAd = interstitialAd;
                        }
                    });
        }
    }

    /**
     * Static helper so the load callback can reach the primary load through the activity instance
     * it is given.
     */
    public static void retrySecondaryAd(SubImage subImage) {
        // Fall back to the primary ad unit
        subImage.loadPrimaryAd();
    }

    public static void retryTertiaryAd(SubImage subImage) {
        // Fall back to the secondary ad unit
        subImage.loadSecondaryAd();
    }

    /**
     * The saved flag is accepted but not read; the path extra passes on whatever the adapter
     * reported.
     */
    public final void openPuzzleSelect(int position, boolean saved, String path) {
        if (connectionChecker.isConnected()) {
            Intent intent = new Intent(getApplicationContext(), PSelect.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The stored image value is relative, so the base URL is prepended, giving the full
            // address PSelect loads.
            intent.putExtra("ImageName", Constants.IMAGE_BASE_URL + images.get(position).image);
            intent.putExtra("category_id", images.get(position).categoryId);
            intent.putExtra("category_name", SubImage.categoryName);
            intent.putExtra("isOfflineMode", offlineMode);
            // The type extra is always "Others", whatever type this screen was opened with.
            intent.putExtra("type", "Others");
            intent.putExtra("path", path);
            startActivity(intent);
        } else {
            // Offline, the tap ends with this toast and no screen change.
            Toast.makeText(SubImage.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setupRecyclerView() {
        // The no-data text is hidden only when at least one image parsed; with none, it keeps the
        // visibility set by the layout.
        if (images.size() > 0) {
            noDataText.setVisibility(View.GONE);
        }
        adapter = new PuzzleListAdapter(this.getApplicationContext(), images, new PuzzleListAdapter.PuzzleListListener() {
            @Override
            public void onPuzzleSelected(View view, String path) {

            }

            @Override
            public void onPuzzleAction(View view, int position, boolean saved, String path) {
                // While adInProgress is true, a tap does nothing at all.
                if (!adInProgress) {
                    // With an ad loaded, navigation waits for the dismissal callback; with none,
                    // the puzzle screen opens at once.
                    if (interstitialAd != null) {
                        interstitialAd.show(SubImage.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                openPuzzleSelectFromAd(SubImage.this, position, saved, path);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is show
                                interstitialAd = null; // Clear the reference when the ad is shown
                            }
                        });
                    } else {
                        openPuzzleSelectFromAd(SubImage.this, position, saved, path);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Forces every cell to bind against the list as parsed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Static helper so the ad callback can open PSelect through the given activity instance.
     */
    public static void openPuzzleSelectFromAd(SubImage subImage, int position, boolean saved, String path) {
        // Proceed to the puzzle select activity
        subImage.openPuzzleSelect(position, saved, path);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_select_sub_image);

        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on request code 2 with the first permission granted; imageFileName must
        // already hold the file name, because it is appended to the base URL.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new DownloadPreviewTask().execute(Constants.IMAGE_BASE_URL + imageFileName);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new checker on each resume, before the ad load below reads it.
        connectionChecker = new NetworkChecker(this);
        // Re-enables taps each time the screen returns to the foreground.
        adInProgress = false;

        // Starts the fallback chain at the third ad unit.
        loadTertiaryAd();
    }

    /**
     * Each save gets a new file named by the current millisecond, for example 1234567890123.jpg,
     * so repeat downloads never overwrite each other. jpegPath is set before writing and cleared
     * again if the write fails.
     */
    public void saveJpeg(Bitmap bitmap) {
        // Full-size images go in the Pzzle folder under the app's storage path.
        String contentPath = Constants.getStoragePath(getApplicationContext()) + "/Pzzle";
        File dir = new File(contentPath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        jpegPath = file.getAbsolutePath();

        try (FileOutputStream fOut = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            jpegPath = null;
            e.printStackTrace();
        }
    }

    /**
     * The file name is categoryName followed directly by imageFileName, so "Birds" and "a.png"
     * give "Birdsa.png". Saving the same image again writes over the same file.
     */
    public void saveEasyPng(Bitmap bitmap) {
        String contentPath = Constants.getStoragePath(getApplicationContext()) + "/Easy";
        File dir = new File(contentPath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, categoryName + imageFileName);
        easyImagePath = file.getAbsolutePath();

        try (FileOutputStream fOut = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs saveJpeg off the main thread; it ignores its parameters, and its result is always null.
     */
    public class SaveJpegTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        public void onPreExecute() {

        }

        @Override
        public Bitmap doInBackground(final String... params) {
            saveJpeg(fullBitmap);
            return null;
        }

        @Override
        public void onPostExecute(final Bitmap result) {
            // Closes the dialog, ending the download chain; the success toast appears only when
            // saveJpeg left jpegPath set, that is, when the write succeeded.
            progressDialog.dismiss();
            if (jpegPath != null) {
                Toast.makeText(getApplicationContext(), getString(R.string.download_success), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the second image. Any failure yields null, and then no JPEG is saved and the dialog
     * closes.
     */
    public class DownloadBitmapTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            // Only the first URL is used.
            String imageUrl = urls[0];
            Bitmap bitmap = null;

            // The stream closes on every path. decodeStream gives null for data it cannot decode,
            // and the catch turns URL or network errors into a null result too.
            try (InputStream in = new URL(imageUrl).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // Use the downloaded bitmap
                fullBitmap = bitmap;
                // Saving continues on a background thread; the dialog stays open until
                // SaveJpegTask finishes.
                new SaveJpegTask().execute();
            } else {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Saves the first image, records its path in the matching category, then decides whether a
     * second image must be fetched.
     */
    public class SaveEasyPngTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        public void onPreExecute() {

        }

        @Override
        public Bitmap doInBackground(final String... params) {
            saveEasyPng(easyBitmap);
            return null;
        }

        @Override
        public void onPostExecute(final Bitmap result) {
            if (categories.size() > 0) {
                for (int i = 0; i < categories.size(); i++) {
                    if (categoryId.equals(categories.get(i).id)) {
                        // A category flagged to skip the second image leaves secondImageUrl as it
                        // was.
                        if (!categories.get(i).skipSecondImage) {
                            secondImageUrl = categories.get(i).secondImageUrl;
                        }
                        // paths is the category's own list, so add changes that list in place.
                        List<String> paths = categories.get(i).savedPaths;
                        // Both branches add the path only if it is not already present, since an
                        // empty list cannot contain it, so each category holds each path once.
                        if (paths.size() > 0) {
                            if (!paths.contains(easyImagePath)) {
                                paths.add(easyImagePath);
                                categories.get(i).setSavedPaths(paths);
                            }
                        } else {
                            paths.add(easyImagePath);
                            categories.get(i).setSavedPaths(paths);
                        }
                    }
                }
                // The static list gets the path even if it is already there; the next parse
                // removes duplicates.
                savedPaths.add(easyImagePath);
                // Redraws only the tapped cell so it can show its saved state.
                adapter.notifyItemChanged(selectedIndex);
            }

            // secondImageUrl is a field that is assigned only above, so when no category matches,
            // a value from an earlier download decides this branch.
            if (!TextUtils.isEmpty(secondImageUrl)) {
                // The second download keeps the same dialog open; the chain ends in
                // DownloadBitmapTask or SaveJpegTask.
                new DownloadBitmapTask().execute(Constants.IMAGE_BASE_URL + secondImageUrl);
            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.download_success), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the download dialog and fetches the first image. A null result closes the dialog and
     * stops the chain before anything is saved.
     */
    public class DownloadPreviewTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created for each download, replacing the field's earlier one.
            progressDialog = new ProgressDialog(SubImage.this);
            progressDialog.setMessage(getString(R.string.download_image));
            progressDialog.show();
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            String imageUrl = urls[0];
            Bitmap bitmap = null;

            try (InputStream in = new URL(imageUrl).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // Use the downloaded bitmap
                easyBitmap = bitmap;
                new SubImage.SaveEasyPngTask().execute();
            } else {
                progressDialog.dismiss();
            }
        }
    }

    public class FetchImagesTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SubImage.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            String result = null;
            JSONObject parameters;
            try {
                parameters = new JSONObject();
                // The two request keys come from string resources; the category id and page become
                // the POST body.
                parameters.put(SubImage.this.getString(R.string.image_param), SubImage.this.categoryId);
                parameters.put(SubImage.this.getString(R.string.image_param1), SubImage.this.page);
                result = RequestHandler.sendRequest(Constants.SUB_IMAGES_URL, parameters);
            } catch (Exception ex) {
                // Any failure becomes text starting with "Exception: ". ParseImagesTask then
                // cannot read it as a JSON object, so the grid ends up empty.
                result = "Exception: " + ex.getMessage();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // The reply goes through a field rather than a task parameter.
            responseJson = result;
            new SubImage.ParseImagesTask().execute();
        }
    }

    public class ParseImagesTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // Cleared first, so a failed or missing reply leaves an empty grid, not stale entries.
            images.clear();
            try {
                if (responseJson != null) {
                    responseObject = new JSONObject(responseJson);

                    // Expects the images array nested inside a data object. A missing key throws
                    // JSONException, which keeps any entries added before it.
                    JSONArray jsonArray = responseObject.getJSONObject(SubImage.this.getString(R.string.data)).getJSONArray(SubImage.this.getString(R.string.images));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        // Entries with an empty or absent name are skipped.
                        if (!TextUtils.isEmpty(jsonObj.optString(SubImage.this.getString(R.string.name)))) {
                            // Arguments in order: category id, image id, name, image path.
                            images.add(new PuzzleImage(jsonObj.optString(SubImage.this.getString(R.string.category_id)), jsonObj.optString(SubImage.this.getString(R.string.image_id)),
                                    jsonObj.optString(SubImage.this.getString(R.string.name)), jsonObj.optString(SubImage.this.getString(R.string.image))));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return SubImage.this.resultText;
        }

        @Override
        public void onPostExecute(String result) {
            if (categories.size() > 0) {
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).id.equals(categoryId)) {
                        // Takes the category's own list object; if several categories share the
                        // id, the last one wins.
                        savedPaths = categories.get(i).savedPaths;
                    }
                }
            }
            // A HashSet drops duplicate paths but does not keep their order.
            Set<String> set = new HashSet<>(savedPaths);
            // After this the static list is a new copy, so later adds to it no longer change the
            // category's list.
            savedPaths = new ArrayList<>(set);
            // The fetch dialog closes before the grid is built.
            progressDialog.dismiss();
            setupRecyclerView();
        }
    }

    private void onToolbarNavigationClick(View view) {
        closeActivity();
    }

    public void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the toolbar arrow and only finishes this activity, without calling
        // the superclass method.
        closeActivity();
    }
}
