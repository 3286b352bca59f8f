package puzzle;

import java.util.HashSet;

/**
 * Used to group puzzle pieces that are attached to each other.
 */
public class PieceGroup {
    public static int groupCount = 0;
    public HashSet<PuzzlePiece> pieces;
    public final int groupId;

    public PieceGroup(PuzzlePiece initialPiece) {
        // The counter rises by two per group, so ids run 1, 3, 5 and stay unique because the
        // counter only grows.
        this.groupId = ++PieceGroup.groupCount;
        this.pieces = new HashSet<PuzzlePiece>();
        this.pieces.add(initialPiece);

        groupCount++;
    }

    /**
     * Transfers all the pieces from groupToAbsorb to this group.
     */
    public void absorb(PieceGroup groupToAbsorb) {
        // The absorbed group's set is not emptied and still lists these pieces.
        for (PuzzlePiece p : groupToAbsorb.getPieces()) {
            addPiece(p);
        }
    }

    public void addPiece(PuzzlePiece p) {
        pieces.add(p);
        p.setGroup(this);
    }

    /**
     * Subtracts, so positive values move the group left and up.
     */
    public void shift(int dx, int dy) {
        for (PuzzlePiece p : pieces) {
            p.setX(p.getX() - dx);
            p.setY(p.getY() - dy);
        }
    }

    /**
     * @return The pieces in this group.
     */
    public final HashSet<PuzzlePiece> getPieces() {
        return pieces;
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isSameGroup(PuzzlePiece p1, PuzzlePiece p2) {
        // Compares group ids rather than instances, and does not depend on which group it is
        // called on.
        return p1.getGroup().getGroupId() == p2.getGroup().getGroupId();
    }
}
