/*
 * Fills a grid with one square cell per file in the assets folder imgs, and loads each cell's
 * picture from imgs/style<n>.webp. Two string lists read once from AppPrefs set each cell's look.
 * The entry under "jigsaw" at the cell's index picks the overlay and background, and the size of
 * the list under "jigsaw_status" decides how many leading cells hide the lock label. getView
 * resets these settings on every call, so a recycled cell keeps only a picture from before, and
 * only when its new picture fails to load.
 */
package com.allevia.islamicarts.puzzle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.c.b.App;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import prefs.AppPrefs;

public class AlbumGridAdapter extends BaseAdapter {
    /**
     * Names found in the imgs asset folder. Only their count is used, and the field stays null if
     * listing throws.
     */
    public String[] imageNames;
    public final Context context;
    /**
     * Per-cell state strings, indexed by grid position, read under the key "jigsaw".
     */
    public ArrayList<String> pieceStates;
    /**
     * Only its size is read: every position below that size counts as unlocked.
     */
    public ArrayList<String> unlockedLevels;

    public AlbumGridAdapter(Context context) {

        this.context = context;

        try {
            imageNames = this.context.getAssets().list("imgs");
        } catch (IOException e) {
            e.printStackTrace();
        }

        pieceStates = new ArrayList<String>();
        unlockedLevels = new ArrayList<String>();
        AppPrefs lockStore = new AppPrefs(context);

        // These replace the empty lists made just above. The lists are read only here, so states
        // saved later appear only in a newly built adapter.
        pieceStates = lockStore.getStringList("jigsaw");
        unlockedLevels = lockStore.getStringList("jigsaw_status");


    }

    @Override
    public int getCount() {

        // Counts the files in imgs, while getView opens style files by position, so the folder
        // needs style1.webp onward with one file per cell.
        return imageNames.length;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh FragmentAlbum serves only to hold this cell's views; it is never attached or
        // kept.
        FragmentAlbum fragmentAlbum = new FragmentAlbum();

        View grid;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = inflater.inflate(R.layout.demo_images, null);

        } else {
            grid = convertView;
        }

        fragmentAlbum.container = grid.findViewById(R.id.Rel_Grid);

        int screenWidth = App.screenWidth;

        // Each side is 24/50 of the screen width in integer math, e.g. 1080 px gives 25920 / 50 =
        // 518 px.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(screenWidth * 24 / 50, screenWidth * 24 / 50);
        fragmentAlbum.container.setLayoutParams(lp);

        fragmentAlbum.picture = grid.findViewById(R.id.ivPics);
        fragmentAlbum.overlay = grid.findViewById(R.id.overlayImage);
        fragmentAlbum.label = grid.findViewById(R.id.lock_game);

        Drawable drawable;

        try {

            // Position 0 opens imgs/style1.webp, so asset numbering starts at one.
            InputStream stream = this.context.getAssets().open("imgs/style" + (position + 1) + ".webp");


            try {
                // An OutOfMemoryError while decoding is swallowed, leaving whatever image the
                // reused view already held.
                drawable = Drawable.createFromStream(stream, null);
                fragmentAlbum.picture.setImageDrawable(drawable);
            } catch (OutOfMemoryError e2) {
            }

            // Reached only when open succeeded. It runs whether or not decoding ran out of memory.
            stream.close();


        } catch (IOException e) {
            e.printStackTrace();

        }



        // "2" shows the overlay on green, "1" shows red, and other values show white, as do
        // positions past the list's end, so a recycled cell does not keep its old look.
        if (pieceStates.size() > position && pieceStates.get(position) != null) {

            if (pieceStates.get(position).equals("2")) {

                fragmentAlbum.overlay.setVisibility(View.VISIBLE);
                fragmentAlbum.container.setBackgroundColor(Color.parseColor("#a4c639"));
            } else if (pieceStates.get(position).equals("1")) {

                fragmentAlbum.overlay.setVisibility(View.GONE);
                fragmentAlbum.container.setBackgroundColor(Color.parseColor("#e50c0c"));

            } else {
                fragmentAlbum.overlay.setVisibility(View.GONE);
                fragmentAlbum.container.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

            }
        } else {
            fragmentAlbum.overlay.setVisibility(View.GONE);
            fragmentAlbum.container.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }

        // With three unlocked entries, positions 0 to 2 hide the lock label and position 3 onward
        // shows it.
        if (unlockedLevels.size() > position) {

            fragmentAlbum.label.setVisibility(View.GONE);

        } else {
            fragmentAlbum.label.setVisibility(View.VISIBLE);

        }

        return grid;

    }

}
