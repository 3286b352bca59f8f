// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview.DiscreteScrollView, not
// served here): a horizontal RecyclerView that centres one item at a time. Padding of half the free
// width lets the first and last items reach the centre; a snap helper settles each scroll on the
// nearest item.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }

    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener> scrollStateListeners = new ArrayList<>();
    private final CenteringLayoutManager layoutManager;
    private SnapHelper snapHelper = new PagerSnapHelper();
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = 150;
    private int currentPosition = 0;
    // The current item is told to the listeners after the next layout (the first, after scrollToPosition and after a scroll).
    private boolean notifyAfterLayout = true;
    private boolean scrolling;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new CenteringLayoutManager(context);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> listener) {
        scrollStateListeners.add(listener);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformer();
    }

    /** With true a fling may pass several items; with false it moves one item at most. */
    public void setSlideOnFling(boolean slideOnFling) {
        snapHelper.attachToRecyclerView(null);
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    /** How long smoothScrollToPosition takes to move the width of one item. */
    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        notifyAfterLayout = true;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyItemTransformer();
        if (notifyAfterLayout) {
            ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
            if (holder != null) {
                notifyAfterLayout = false;
                for (OnItemChangedListener listener : itemChangedListeners) {
                    listener.onCurrentItemChanged(holder, currentPosition);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            if (!scrolling) {
                scrolling = true;
                ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
                if (holder != null) {
                    for (ScrollStateChangeListener listener : scrollStateListeners) {
                        listener.onScrollStart(holder, currentPosition);
                    }
                }
            }
            return;
        }
        View centre = snapHelper.findSnapView(layoutManager);
        if (centre == null) {
            return;
        }
        int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, centre);
        if (distance != null && distance[0] != 0) {
            // not centred yet: the snap helper settles it next and this runs again
            return;
        }
        scrolling = false;
        ViewHolder holder = getChildViewHolder(centre);
        // the layout position: a notifyDataSetChanged during the scroll (PSelect.onScroll) leaves
        // the adapter position unknown until the next layout
        currentPosition = holder.getLayoutPosition();
        for (ScrollStateChangeListener listener : scrollStateListeners) {
            listener.onScrollEnd(holder, currentPosition);
        }
        // the pending layout rebinds the cards, so the listeners are told after it
        notifyAfterLayout = true;
        requestLayout();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyItemTransformer();
        View current = layoutManager.findViewByPosition(currentPosition);
        if (dx == 0 || current == null || current.getWidth() == 0) {
            return;
        }
        // negative while the current item moves left, i.e. towards the next item
        float offset = (current.getLeft() + current.getWidth() / 2f - centreX()) / current.getWidth();
        int newPosition = offset < 0 ? currentPosition + 1 : currentPosition - 1;
        if (getAdapter() == null || newPosition >= getAdapter().getItemCount()) {
            newPosition = NO_POSITION;
        }
        ViewHolder newHolder = newPosition == NO_POSITION ? null : findViewHolderForAdapterPosition(newPosition);
        float scrollPosition = Math.max(-1f, Math.min(1f, offset));
        for (ScrollStateChangeListener listener : scrollStateListeners) {
            listener.onScroll(scrollPosition, currentPosition, newPosition, getChildViewHolder(current), newHolder);
        }
    }

    private float centreX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private void applyItemTransformer() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() == 0) {
                continue;
            }
            float position = (child.getLeft() + child.getWidth() / 2f - centreX()) / child.getWidth();
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    private class CenteringLayoutManager extends LinearLayoutManager {
        private int childWidth;

        CenteringLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            if (getChildCount() == 0 && state.getItemCount() > 0) {
                // measure one item so that the padding can centre it
                View probe = recycler.getViewForPosition(0);
                addView(probe);
                measureChildWithMargins(probe, 0, 0);
                childWidth = getDecoratedMeasuredWidth(probe);
                detachAndScrapView(probe, recycler);
            }
            if (childWidth > 0) {
                int left = Math.max(0, (getWidth() - childWidth) / 2);
                int right = Math.max(0, getWidth() - childWidth - left);
                if (left != getPaddingLeft() || right != getPaddingRight()) {
                    DiscreteScrollView.this.setPadding(left, DiscreteScrollView.this.getPaddingTop(),
                            right, DiscreteScrollView.this.getPaddingBottom());
                }
            }
            super.onLayoutChildren(recycler, state);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return (float) itemTransitionTimeMillis / Math.max(1, childWidth);
                }

                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    // centre the target item, not just bring it into view
                    return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
