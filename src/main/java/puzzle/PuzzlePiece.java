/*
 * Represents one piece: its bitmap, its position as left and top, its four grid neighbors and the
 * group it moves with. The contains and hits checks report whether this piece lies within tabSize
 * / 2 of the aligned spot next to a neighbor. attachTo then shifts this piece's whole group into
 * that spot and merges the neighbor's group into it. Bitmaps include the tabs, so aligned
 * neighbors overlap by 2 * tabSize along the shared edge, and every snap offset and slot window is
 * centred on that overlap.
 */
package puzzle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * Puzzle piece that can be moved around and attached to the neighbor pieces.
 */
@SuppressLint("NewApi")
public class PuzzlePiece implements Comparable<PuzzlePiece> {

    public int tabSize;
    /**
     * Shared by all pieces; each constructor takes the next value, so after resetIdCounter ids
     * start at 1 and rise in creation order.
     */
    public static int idCounter = 0;
    public final int id;
    public int left = 0;
    public int top = 0;
    public final Bitmap bitmap;

    public PuzzlePiece upNeighbor = null;
    public PuzzlePiece rightNeighbor = null;
    public PuzzlePiece downNeighbor = null;
    public PuzzlePiece leftNeighbor = null;

    /**
     * The same Bitmap as bitmap; getImage returns it so saveImage can write it.
     */
    public final Bitmap image;

    public PieceGroup group;
    /**
     * Becomes true after the first attachTo that gets past the early return.
     */
    public boolean placed = false;

    public PuzzlePiece(Context ctx, Bitmap bitmap, int tabSize) {
        this.bitmap = bitmap;
        this.image = bitmap; //for saving to disk
        this.id = ++idCounter;
        this.tabSize = tabSize;
        // PieceGroup's constructor already adds this piece; addPiece only sets group again and
        // leaves the set unchanged.
        group = new PieceGroup(this);
        group.addPiece(this);

        // the view is not kept, only the bitmap is assigned to it
        ImageView imageView = new ImageView(ctx);
        imageView.setImageBitmap(bitmap);
    }

    public static void resetIdCounter() {
        PuzzlePiece.idCounter = 0;
    }

    /**
     * Moves this piece's group next to the given neighbor and merges the neighbor's group into it.
     *
     * @param neighbor This should not be null, otherwise nothing happens.
     */
    @SuppressLint("NewApi")
    public void attachTo(PuzzlePiece neighbor) {
        // Nothing moves or merges when the neighbor is null or already has this piece's groupId.
        if (neighbor == null || group.isSameGroup(this, neighbor)) {
            return;
        }

        // Each branch computes the shift that puts this piece on its aligned spot; shift
        // subtracts, so every piece in the group goes to x - dx. Example for up: neighbor at (100,
        // 50) with height 120, tabSize 20, this at (300, 400): dx = 200 and dy = 230, and a shift
        // of (200, 270) leaves this at (100, 130), 40 pixels over the neighbor's bottom edge.
        if (neighbor == this.upNeighbor) {
            int dx = (left - neighbor.getX());
            int dy = (top - (neighbor.getY() + neighbor.getHeight()));
            group.shift(dx, dy + 2 * tabSize);
        }

        if (neighbor == this.rightNeighbor) {
            // Target left is the neighbor's left minus this width plus 2 * tabSize.
            int dx = (left - (neighbor.getX() - getWidth()));
            int dy = (top - neighbor.getY());
            group.shift(dx - 2 * tabSize, dy);
        }

        if (neighbor == this.downNeighbor) {
            int dx = (left - neighbor.getX());
            int dy = (top - (neighbor.getY() - getHeight()));
            group.shift(dx, dy - 2 * tabSize);
        }

        if (neighbor == this.leftNeighbor) {
            int dx = (left - (neighbor.getX() + neighbor.getWidth()));
            int dy = (top - neighbor.getY());
            group.shift(dx + 2 * tabSize, dy);
        }

        // Merging runs even if neighbor matched none of the four links; the absorbed pieces are
        // re-pointed to this group.
        group.absorb(neighbor.getGroup());
        placed = true;
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, left, top, null);
    }

    public PuzzlePiece getDownNeighbor() {
        return downNeighbor;
    }

    public PieceGroup getGroup() {
        return group;
    }

    public final int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * @return Left neighbor
     */
    public PuzzlePiece getLeftNeighbor() {
        return leftNeighbor;
    }

    public int getTabSize() {
        return tabSize;
    }

    public int getMargin() {
    	return 0;
    }

    public Bitmap getImage() {
        return image;
    }

    public PuzzlePiece getRightNeighbor() {
        return rightNeighbor;
    }

    public int getId() {
        return id;
    }

    public PuzzlePiece getUpNeighbor() {
        return upNeighbor;
    }

    public final int getWidth() {
        return bitmap.getWidth();
    }

    public int getX() {
        return left;
    }

    public int getY() {
        return top;
    }

    public boolean contains(float touchX, float touchY) {
        // Hit test against the full bitmap rectangle, tabs included, with inclusive edges.
        return touchX >= left && touchX <= left + bitmap.getWidth() && touchY >= top && touchY <= top + bitmap.getHeight();
    }

    public final boolean containsDownSlot(float otherUpperLeftX, float otherUpperLeftY) {
        // Called on the down neighbor with the caller's bottom-left corner; it accepts a window
        // tabSize wide centred at (left, top + 2 * tabSize). Example with tabSize 20: x in [left -
        // 10, left + 10] and y in [top + 30, top + 50]. Integer division truncates, so an odd
        // tabSize shifts the window slightly.
        return otherUpperLeftX >= left - tabSize / 2 && otherUpperLeftX <= left + tabSize / 2 && //left border ok
            otherUpperLeftY >= top + tabSize * 3 / 2 && otherUpperLeftY <= top + tabSize * 5 / 2;
    }

    public final boolean containsLeftSlot(float otherUpperLeftX, float otherUpperLeftY) {
        // Called on the left neighbor with the caller's top-left corner; the window is centred on
        // left + width - 2 * tabSize, which matches the left snap in attachTo.
        return otherUpperLeftX >= left + bitmap.getWidth() - tabSize * 5 / 2 && otherUpperLeftX <= left + bitmap.getWidth() - tabSize * 3 / 2 && //left border acceptable
            otherUpperLeftY >= top - tabSize / 2 && otherUpperLeftY <= top + tabSize / 2; //tab within top-bottom
    }

    @Override
    public String toString() {
        return "(" + getX() + ", " + getY() + ")";
    }

    public final boolean containsRightSlot(float otherUpperLeftX, float otherUpperLeftY) {
        // Called on the right neighbor with the caller's top-right corner; the window is centred
        // at (left + 2 * tabSize, top).
        return otherUpperLeftX >= left + tabSize * 3 / 2 && otherUpperLeftX <= left + tabSize * 5 / 2 && //left border acceptable
            otherUpperLeftY >= top - tabSize / 2 && otherUpperLeftY <= top + tabSize / 2; //tab within top-bottom
    }

    public final boolean containsUpSlot(float otherUpperLeftX, float otherUpperLeftY) {
        // Called on the up neighbor with the caller's top-left corner; the window is centred at
        // (left, top + height - 2 * tabSize).
        return otherUpperLeftX >= left - tabSize / 2 && otherUpperLeftX <= left + tabSize / 2 && //left border ok
            otherUpperLeftY >= top + bitmap.getHeight() - tabSize * 5 / 2 && otherUpperLeftY <= top + bitmap.getHeight() - tabSize * 3 / 2 ; //tab
    }

    public boolean hitsBelow() {
        // Each hits check returns false when that neighbor is missing; otherwise it passes the
        // corner that the neighbor's slot test expects.
        return downNeighbor == null ? false : downNeighbor.containsDownSlot(left, top + bitmap.getHeight());
    }

    public boolean hitsLeft() {
        return leftNeighbor == null ? false : leftNeighbor.containsLeftSlot(left, top);
    }

    public boolean hitsRight() {
        return rightNeighbor == null ? false : rightNeighbor.containsRightSlot(left + bitmap.getWidth(), top);
    }

    public boolean hitsAbove() {
        return upNeighbor == null ? false : upNeighbor.containsUpSlot(left, top);
    }

    public void setDownNeighbor(PuzzlePiece downNeighbor) {
        this.downNeighbor = downNeighbor;
    }

    public void setGroup(PieceGroup newGroup) {
        this.group = newGroup;
    }

    public void setLeftNeighbor(PuzzlePiece leftNeighbor) {
        this.leftNeighbor = leftNeighbor;
    }

    public void setRightNeighbor(PuzzlePiece rightNeighbor) {
        this.rightNeighbor = rightNeighbor;
    }

    public void setUpNeighbor(PuzzlePiece upNeighbor) {
        this.upNeighbor = upNeighbor;
    }

    public void setX(int x) {
        left = x;
    }

    public void setY(int y) {
        top = y;
    }

    @Override
    public int compareTo(PuzzlePiece other) {
        // Ascending by id; save relies on this to restore creation order.
        return this.id - other.id;
    }
}
