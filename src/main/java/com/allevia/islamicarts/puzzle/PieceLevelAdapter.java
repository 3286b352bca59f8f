/*
 * Fills RecyclerView cards from a list of PieceLevel. onCreateViewHolder inflates item_city_card,
 * and onBindViewHolder loads the item's drawable through GlideApp and sets its label. A click on a
 * holder's container makes the attached RecyclerView smooth-scroll to that card. resetImage and
 * expandImage animate a card's image between normal size and filling the card; once expansion
 * ends, showLabel reveals the label and tints the image.
 */
package com.allevia.islamicarts.puzzle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Binds each PieceLevel's label and image to a card. Clicks are forwarded to the RecyclerView
 * recorded in onAttachedToRecyclerView(...).
 */
public class PieceLevelAdapter extends RecyclerView.Adapter<PieceLevelAdapter.PieceLevelHolder> {

    /**
     * Kept by reference, not copied; positions in it are the adapter positions.
     */
    public final List<PieceLevel> levels;
    public RecyclerView recyclerView;

    public PieceLevelAdapter(List<PieceLevel> levels) {
        this.levels = levels;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only assigned here, so holder clicks need this to have run first.
        this.recyclerView = recyclerView;
    }

    @Override
    public PieceLevelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent supplies layout params; attaching is left to RecyclerView.
        View view = inflater.inflate(R.layout.item_city_card, parent, false);
        return new PieceLevelHolder(view);
    }

    @Override
    public void onBindViewHolder(PieceLevelHolder holder, int position) {
        // position lies in 0..levels.size()-1, as getItemCount reports.
        PieceLevel level = levels.get(position);
        // Glide ties the load to the item's context and replaces any earlier image in the recycled
        // holder.
        GlideApp.getRequestManager(holder.itemView.getContext())
                .loadResourceId(level.getImageResId())
                .autoCloneRequest()
                .into(holder.image);

        holder.label.setText(level.getLabel());

    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    public class PieceLevelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView label;
        public final ImageView image;

        public PieceLevelHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.city_image);
            label = itemView.findViewById(R.id.city_name);

            View container = itemView.findViewById(R.id.container);
            // The item layout must contain R.id.container, or this throws.
            container.setOnClickListener(this);
        }

        /**
         * Hides the label, greys the image and scales it back to 1 over 200 ms, undoing
         * expandImage.
         */
        public void resetImage() {
            label.setVisibility(View.INVISIBLE);
            image.setColorFilter(ContextCompat.getColor(image.getContext(), R.color.grey_40));
            image.animate().scaleY(1).scaleX(1).setDuration(200).start();
        }

        public void expandImage() {
            // Fills the parent's height minus the label: a parent of 300, label of 60 and image of
            // 120 give 2.0.
            final float scale = (float) (((View) image.getParent()).getHeight() - label.getHeight()) / image.getHeight();
            image.setPivotX(image.getWidth() * 0.5f);
            // A top-centre pivot makes the image grow downward while staying centred.
            image.setPivotY(0f);
            image.animate()
                    .scaleX(scale)
                    .withEndAction(this::showLabel)
                    .scaleY(scale)
                    .setDuration(200)
                    .start();
        }

        private void showLabel() {
            label.setVisibility(View.VISIBLE);
            image.setColorFilter(ContextCompat.getColor(image.getContext(), R.color.green_900));
        }

        @Override
        public void onClick(View v) {
            // Uses the holder's current adapter position, so a click scrolls to where the card is
            // now, even after items have shifted.
            recyclerView.smoothScrollToPosition(getAdapterPosition());
        }
    }
}
