/*
 * Lists puzzle images in a RecyclerView, either saved puzzles read from local file paths or remote
 * PuzzleImage entries fetched through Glide and shrunk to 300x300. The useLocal flag selects the
 * list used for the count and for binding, and it shows the delete button only on local rows. Taps
 * go out through PuzzleListListener. The delete button reports a local path via notifyItemClicked.
 * A row tap resolves a file path and checks whether SubImage.savedPaths already holds it.
 */
package com.allevia.islamicarts.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.allevia.islamicarts.puzzle.util.Constants;

import java.io.File;
import java.util.List;

public class PuzzleListAdapter extends RecyclerView.Adapter<PuzzleListAdapter.PuzzleListHolder> {

    public Context context;
    public List<String> localPaths;
    public List<PuzzleImage> images;
    /**
     * When true, localPaths must already be set, since the count, the binding and the delete
     * callback all read it.
     */
    public boolean useLocal;

    public PuzzleListListener listener;

    public PuzzleListAdapter(Context context, List<PuzzleImage> images, PuzzleListListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        int len;

        if (useLocal) {
            len = localPaths.size();
        } else {
            len = images.size();
        }

        return len;
    }

    @Override
    public void onBindViewHolder(final PuzzleListHolder holder, int position) {

        if (useLocal) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // A path that is missing or not an image makes decodeFile return null, which leaves
            // the row blank.
            Bitmap bmp = BitmapFactory.decodeFile(localPaths.get(position));
            holder.image.setImageBitmap(bmp);
            // The lambda keeps the position passed to this bind, and notifyItemClicked reads
            // localPaths at that index.
            holder.deleteButton.setOnClickListener(v -> notifyItemClicked(position, v));
        } else {
            // Remote rows hide the delete button, because a recycled holder may still show it from
            // an earlier local bind.
            holder.deleteButton.setVisibility(View.GONE);

            if(SubImage.savedPaths != null && SubImage.savedPaths.size() > 0) {
                String path;

                if(SubImage.imageType.equals("easy")) {
                    path = Constants.getStoragePath(context) + "/Easy";
                }
                else {
                    path = Constants.getStoragePath(context) + "/Hard";
                }

                File dir = new File(path);
                File subFile = new File(dir, SubImage.categoryName + images.get(position).image);
            }

            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(Constants.IMAGE_URL + images.get(position).image)
                    .skipMemoryCache(true).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    holder.image.setImageBitmap(resizeBitmap(resource));
                }
            });
        }
    }

    /**
     * The listener receives the file path, not the index.
     */
    private void notifyItemClicked(int pos, View v){
        if (listener != null) {
            listener.onPuzzleSelected(v, localPaths.get(pos));
        }
    }

    @Override
    public PuzzleListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_select_image, parent, false);
        return new PuzzleListHolder(v);
    }

    public class PuzzleListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public ImageView deleteButton;

        public PuzzleListHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_main);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            if (listener != null) {
                // Matching is an exact string comparison, so this folder and the image name must
                // equal how savedPaths entries were built.
                String dirPath = Constants.getStoragePath(context) + "/Pzzle";
                File dir = new File(dirPath);
                File currFile;
                boolean saved = false;

                // For remote rows, the candidate file is the image name inside the folder above.
                // SubImage.savedPaths must be non-null here, and an empty list leaves saved false
                // without searching.
                if(!useLocal) {
                    currFile = new File(dir, images.get(getAdapterPosition()).image);
                    if(SubImage.savedPaths.size() > 0) {
                        saved = SubImage.savedPaths.contains(currFile.getAbsolutePath());
                    }
                }
                else {
                    // Local rows report the folder path itself, and saved stays false.
                    currFile = new File(dirPath);
                }

                String path = currFile.getAbsolutePath();
                // getAdapterPosition is read again here and can be RecyclerView.NO_POSITION if the
                // row is being removed.
                listener.onPuzzleAction(v, getAdapterPosition(), saved, path);
            }
        }
    }

    /**
     * Draws the source into a fixed 300x300 bitmap with separate X and Y scale factors. For
     * example, a 300x900 image gets ratioX 1.0 and ratioY about 0.33, so it is squeezed
     * vertically.
     */
    public final Bitmap resizeBitmap(Bitmap bitmap) {

        int maxSize = 300;
        float ratioX = (float) maxSize / bitmap.getWidth();
        float ratioY = (float) maxSize / bitmap.getHeight();
        Bitmap scaledBitmap = Bitmap.createBitmap(maxSize, maxSize, Bitmap.Config.ARGB_8888);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * onPuzzleSelected gets a file path. onPuzzleAction's saved tells whether the image's file is
     * in SubImage.savedPaths.
     */
    public interface PuzzleListListener {
        void onPuzzleSelected(View v, String path);
        void onPuzzleAction(View v, int pos, boolean saved, String path);
    }
}
