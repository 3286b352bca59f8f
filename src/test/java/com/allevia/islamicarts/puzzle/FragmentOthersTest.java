/*
 * Runs the Others tab, SubImage and PSelect on Robolectric against a local HTTP server that
 * PictureServer starts on the port of Constants.SERVER_URL, so the app's real URLs reach it.
 * waitFor mixes real sleeps with main-looper idling, because AsyncTask fetches and Glide loads run
 * on real threads but deliver their results through main-thread posts. The helpers build on each
 * other: openOthersTab selects tab 2 and waits for the grid's adapter, tapFirstCategory clicks the
 * first row and returns the Intent it started, and openFirstCategory opens SubImage from that
 * Intent. Glide is torn down before and after each test, so no engine or cache is carried over
 * from one test's server to the next.
 */
package com.allevia.islamicarts.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.allevia.islamicarts.puzzle.util.Constants;
import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.PictureServer;

/** The Others tab, SubImage and PSelect "Others" against the stand-in picture server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FragmentOthersTest {

    /**
     * Stays null once a test stops the server itself, so stopServer skips it.
     */
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        Glide.tearDown();
        // The port comes from the app's own server URL, so every request the app builds lands on
        // this server.
        server = PictureServer.start(URI.create(Constants.SERVER_URL).getPort());
    }

    @After
    public void stopServer() {
        Glide.tearDown();
        if (server != null) {
            server.stop(0);
        }
    }

    /** Lets delayed posts, background tasks and Glide's HTTP loads finish, up to 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms sleep (about 10 s); the sleep lets background threads
        // progress, and the 20 ms idle then delivers whatever they posted to the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test if the condition is still false once the rounds run out.
        assertTrue(done.getAsBoolean());
    }

    /** TabsLight with its Others tab chosen, once the categories task has bound the grid. */
    static FragmentOthers openOthersTab() throws InterruptedException {
        // setup() drives the activity to resumed; index 2 is the Others tab, and getItem(2)
        // returns the fragment bound to it.
        TabsLight tabs = Robolectric.buildActivity(TabsLight.class).setup().get();
        tabs.tabLayout.getTabAt(2).select();
        FragmentOthers others = (FragmentOthers) ((TabsLight.TabsPagerAdapter) tabs.viewPager.getAdapter()).getItem(2);
        // imageAdapter is still null until the categories fetch has finished and bound the grid.
        waitFor(() -> others.imageAdapter != null);
        return others;
    }

    static Intent tapFirstCategory(FragmentOthers others) throws InterruptedException {
        // Rows exist only after layout, so the wait comes before the click.
        waitFor(() -> others.recyclerView.getChildCount() > 0);
        others.recyclerView.getChildAt(0).performClick();
        return shadowOf(others.getActivity()).getNextStartedActivity();
    }

    static SubImage openFirstCategory() throws InterruptedException {
        // The Intent the category tap started is used to launch SubImage, as the system would have
        // done.
        SubImage subImage = Robolectric.buildActivity(SubImage.class, tapFirstCategory(openOthersTab())).setup().get();
        waitFor(() -> subImage.adapter != null);
        return subImage;
    }

    @Test
    public void categoriesReachTheGridAndATapOpensTheirPictures() throws Exception {
        FragmentOthers others = openOthersTab();
        assertEquals(View.GONE, others.progressLayout.getVisibility());
        assertEquals(View.VISIBLE, others.recyclerView.getVisibility());
        assertEquals(View.GONE, others.emptyText.getVisibility());
        // The server's category list has three entries, and the first maps to Shapes with its
        // thumbnail file.
        assertEquals(3, others.imageAdapter.getItemCount());
        assertEquals("Shapes", others.imageAdapter.images.get(0).categoryName);
        assertEquals("cat_shapes.png", others.imageAdapter.images.get(0).image);
        Intent category = tapFirstCategory(others);
        // The thumbnail came through Glide from the server.
        ImageView thumbnail = others.recyclerView.getChildAt(0).findViewById(R.id.img_main);
        waitFor(() -> thumbnail.getDrawable() != null);

        assertEquals(SubImage.class.getName(), category.getComponent().getClassName());
        assertEquals("1", category.getStringExtra("category_id"));
        assertEquals("Shapes", category.getStringExtra("category_name"));
    }

    /**
     * Replaces the AsyncTask executor with a list, so the fetch is queued but not run until the
     * test chooses.
     */
    @Test
    public void leavingBeforeTheCategoriesArriveDoesNotCrashTheFetch() throws Exception {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<TabsLight> controller = Robolectric.buildActivity(TabsLight.class).setup();
        controller.get().tabLayout.getTabAt(2).select();
        FragmentOthers others = (FragmentOthers) ((TabsLight.TabsPagerAdapter) controller.get().viewPager.getAdapter()).getItem(2);
        // Waits until the fragment has submitted its fetch.
        waitFor(() -> !held.isEmpty());
        controller.pause().stop().destroy();
        // The fetch runs only now, with the fragment gone.
        held.get(0).run();
        // Delivers the fetch's main-thread result after the activity is destroyed; the items still
        // arrive in imageItems.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, others.imageItems.size());
    }

    /** The centre pixel of a picture on the stand-in server. */
    static int centreOf(String thumb) {
        // Reads the picture straight from the directory the server serves, relative to the working
        // directory of the test run.
        Bitmap bitmap = BitmapFactory.decodeFile("stubs/server/thumbs/" + thumb);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void aRowRecycledBeforeItsPictureArrivesShowsItsNewPicture() throws Exception {
        // The extra route waits a second before sending cat_shapes.png, so its load ends only
        // after the row has been rebound.
        server.createContext("/thumbs/late.png", exchange -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] png = Files.readAllBytes(Paths.get("stubs/server/thumbs/cat_shapes.png"));
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        FragmentOthers others = openOthersTab();
        waitFor(() -> others.recyclerView.getChildCount() > 0);
        ImageSelectAdapter.ImageSelectHolder holder =
                (ImageSelectAdapter.ImageSelectHolder) others.recyclerView.getChildViewHolder(others.recyclerView.getChildAt(0));
        // Row 0 now points at the slow picture, and the holder is bound to it directly, without
        // scrolling.
        others.imageItems.get(0).image = "late.png";
        others.imageAdapter.onBindViewHolder(holder, 0);
        // Scrolled on before the first row's picture came: the holder now shows the second row.
        others.imageAdapter.onBindViewHolder(holder, 1);
        // Waits until the holder shows the second row's picture, whose pixel at (150, 150) matches
        // the centre of cat_sky.png.
        int sky = centreOf("cat_sky.png");
        waitFor(() -> holder.image.getDrawable() != null
                && ((BitmapDrawable) holder.image.getDrawable()).getBitmap().getPixel(150, 150) == sky);
        // Long enough for the slow response to arrive; the idle delivers it, and the holder must
        // still show the sky picture.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sky, ((BitmapDrawable) holder.image.getDrawable()).getBitmap().getPixel(150, 150));
        // Shows that the two pictures really differ, so the check above could fail if the late
        // load won.
        assertFalse(sky == centreOf("cat_shapes.png"));
    }

    @Test
    public void aFailedDownloadClosesItsProgressDialog() throws Exception {
        SubImage subImage = openFirstCategory();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // The picture is missing on the server.
        subImage.imageFileName = "missing.png";
        // Request code 2 with the permission granted starts the download of imageFileName, which
        // shows the progress dialog.
        subImage.onRequestPermissionsResult(2, storage, granted);
        assertTrue(subImage.progressDialog.isShowing());
        waitFor(() -> !subImage.progressDialog.isShowing());
        // Nothing was saved for the missing picture.
        assertEquals(null, subImage.easyImagePath);

        // The picture comes and is saved, its second picture is missing.
        subImage.imageFileName = "circle_red.png";
        subImage.secondImageUrl = "missing.png";
        subImage.onRequestPermissionsResult(2, storage, granted);
        waitFor(() -> subImage.easyImagePath != null && !subImage.progressDialog.isShowing());
        assertTrue(new java.io.File(subImage.easyImagePath).exists());
        // The first picture is saved, and only the path for the missing second picture stays null.
        assertEquals(null, subImage.jpegPath);
    }

    @Test
    public void aCategorysPicturesReachSubImage() throws Exception {
        SubImage subImage = openFirstCategory();
        assertFalse(subImage.progressDialog.isShowing());
        assertEquals("Shapes", subImage.headerText.getText().toString());
        // Page 0 holds the category's first three of four pictures.
        assertEquals(3, subImage.adapter.getItemCount());
        assertEquals("Red circle", subImage.images.get(0).name);
        assertEquals("circle_red.png", subImage.images.get(0).image);
        assertEquals(View.GONE, subImage.noDataText.getVisibility());
    }

    @Test
    public void aTapReachesPSelectWhichSavesTheDownloadedPicture() throws Exception {
        // The first row's tap opens PSelect with type "Others" and the picture's full URL under
        // IMAGE_BASE_URL.
        SubImage subImage = openFirstCategory();
        waitFor(() -> subImage.recyclerView.getChildCount() > 0);
        subImage.recyclerView.getChildAt(0).performClick();
        Intent select = shadowOf(subImage).getNextStartedActivity();
        assertEquals("Others", select.getStringExtra("type"));
        assertEquals(Constants.IMAGE_BASE_URL + "circle_red.png", select.getStringExtra("ImageName"));

        PSelect pSelect = Robolectric.buildActivity(PSelect.class, select).setup().get();
        String cached = pSelect.getPhotoCacheDir() + "/photo/fx.jpg";
        // imagePath changes to fx.jpg in the photo cache directory only after the download has
        // been written there.
        waitFor(() -> pSelect.imagePath.equals(cached));
        assertNotNull(pSelect.selectImageView.getDrawable());
        Bitmap saved = BitmapFactory.decodeFile(pSelect.imagePath);
        // The saved file decodes to 400 by 400 pixels.
        assertEquals(400, saved.getWidth());
        assertEquals(400, saved.getHeight());

        pSelect.playButton.performClick();
        Intent play = shadowOf(pSelect).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(pSelect.imagePath, play.getStringExtra("path"));
    }

    @Test
    public void withTheServerDownTheGridStaysEmptyAndSaysSo() throws Exception {
        // Stopped before the tab opens, so the categories fetch fails to connect; nulling the
        // field keeps stopServer from stopping it again.
        server.stop(0);
        server = null;
        FragmentOthers others = openOthersTab();
        assertEquals(0, others.imageAdapter.getItemCount());
        assertEquals(View.GONE, others.progressLayout.getVisibility());
        assertEquals(View.VISIBLE, others.emptyText.getVisibility());
    }
}
