/*
 * Binds a grid of selectable images to a RecyclerView. The images come either from local Category
 * entries decoded from disk or from remote ImageItem entries fetched through Glide and shrunk to
 * 300x300. The useLocal flag picks which list drives both the item count and each bind. A row tap
 * forwards the view and adapter position to the ImageSelectListener.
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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.allevia.islamicarts.puzzle.util.Constants;

import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ImageSelectHolder> {

    public Context context;
    public List<model.Category> localImages;
    public List<model.ImageItem> images;
    /**
     * When true, localImages must already be set, since getItemCount and onBindViewHolder read it
     * instead of images.
     */
    public boolean useLocal;

    public ImageSelectListener listener;

    public ImageSelectAdapter(Context context, List<model.ImageItem> images, ImageSelectListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        int len;

        if (useLocal) {
            len = localImages.size();
        } else {
            len = images.size();
        }

        return len;
    }

    @Override
    public void onBindViewHolder(final ImageSelectHolder holder, int position) {


        holder.title.setVisibility(View.VISIBLE);

        if (useLocal) {
            holder.card.setVisibility(View.VISIBLE);
            holder.title.setText(localImages.get(position).title);
            // decodeFile runs on the calling thread at full resolution. It returns null for a
            // missing or unreadable file, which leaves the ImageView empty.
            Bitmap bmp= BitmapFactory.decodeFile(localImages.get(position).filePath);
            holder.image.setImageBitmap(bmp);
        } else {
            holder.title.setText(images.get(position).categoryName);
            // The remote bitmap is shrunk through resizeBitmap before display. The placeholder
            // callback is empty, so the previous image stays until loading ends. The holder's
            // earlier load is cleared first, so a late one cannot land on this row.
            com.bumptech.glide.Glide.with(context).clear(holder.target);
            holder.target = com.bumptech.glide.Glide.with(context)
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

    @Override
    public ImageSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_select_image, parent, false);
        return new ImageSelectHolder(v);
    }

    public class ImageSelectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public CardView card;
        public TextView title;
        /**
         * Holds the Glide target of this row's last remote load, so the next bind can cancel it.
         */
        public CustomTarget<Bitmap> target;

        public ImageSelectHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_main);
            card = itemView.findViewById(R.id.cell);
            title = itemView.findViewById(R.id.textView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being removed or
            // before layout, and that value is passed on unchanged.
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Scales each axis separately to fill a 300x300 ARGB_8888 bitmap, so the aspect ratio is not
     * kept. For example, a 600x400 source gets ratioX 0.5 and ratioY 0.75, so its height ends up
     * stretched relative to its width. The filter flag smooths the scaled pixels.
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
     * Callback for a tapped row; pos is the adapter position at the moment of the tap.
     */
    public interface ImageSelectListener {
        void onItemClick(View v, int pos);
    }
}
