/*
 * Tests jigsaw board building, piece outlines, attaching, grouping, stacking order and save and
 * load on boards cut from a solid 300x240 image. BoardBuilder.build lays the pieces out as solved,
 * so their starting positions are the reference offsets between neighbours. Pv.puzzleBoard is
 * static and must point at the board before Pv.moveToFront reorders its pieces. PuzzlePiece's id
 * counter is reset before building and again before loading.
 */
package puzzle;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.renleria.view.Pv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import model.PuzzleSource;

@RunWith(RobolectricTestRunner.class)
public class PuzzleBoardTest {

    static Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888);
        // A fully opaque picture means any transparent pixel comes from a piece's outline mask.
        picture.eraseColor(Color.BLUE);
        return picture;
    }

    static int alpha(PuzzlePiece p, int x, int y) {
        return Color.alpha(p.bitmap.getPixel(x, y));
    }

    static boolean hits(PuzzlePiece p, PuzzlePiece n) {
        // Picks the hit test for the side n lies on; a piece that is not the left, right or upper
        // neighbour is treated as the one below.
        return n == p.leftNeighbor ? p.hitsLeft() : n == p.rightNeighbor ? p.hitsRight() : n == p.upNeighbor ? p.hitsAbove() : p.hitsBelow();
    }

    @Test
    public void builtPiecesFitEveryNeighbourByKnobSocketAttachAndHits() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        for (int n : new int[]{3, 7, 20}) {
            PuzzleBoard board = new BoardBuilder(a).build(a, picture(), PuzzleSource.EASY, null, n, a);
            // w is the tile width the build sets; h is the first piece's height minus one tab
            // above and one below, since every piece carries a tab-wide margin on each side.
            int tab = puzzle.Config.tabSize, w = BoardBuilder.tileSize, h = board.pieces.get(0).getHeight() - 2 * tab;
            assertEquals(n * n, board.pieces.size());
            var built = new HashMap<PuzzlePiece, int[]>();
            for (PuzzlePiece p : board.pieces) built.put(p, new int[]{p.getX(), p.getY()});
            // outside the outline (a corner, and beside a straight outer edge) is transparent
            assertEquals(0, alpha(board.pieces.get(0), 1, 1));
            // Half a tab in from the left at mid-height of piece 0 lies beside its straight outer
            // edge, so that pixel is transparent.
            assertEquals(0, alpha(board.pieces.get(0), tab / 2, tab + h / 2));
            for (PuzzlePiece p : board.pieces) {
                assertEquals(w + 2 * tab, p.getWidth());
                PuzzlePiece r = p.rightNeighbor, d = p.downNeighbor;
                // For n = 20 only the width check runs.
                if (n > 7) continue;
                // each inner edge: a knob on exactly one side, and the overlaps do not cover each other
                if (r != null) {
                    // The sample is taken half a tab past the shared edge on one piece and half a
                    // tab before it on the neighbour; exactly one is opaque, so exactly one side
                    // carries the knob.
                    assertTrue((alpha(p, w + tab + tab / 2, tab + h / 2) > 128) != (alpha(r, tab / 2, tab + h / 2) > 128));
                    // Across the two-tab band straddling the edge, the two pieces' alphas add up
                    // to about 255 (within 160), so they neither overlap nor leave a gap.
                    for (int y = tab; y < tab + h; y++)
                        for (int x = 0; x < 2 * tab; x++) assertTrue(Math.abs(alpha(p, w + x, y) + alpha(r, x, y) - 255) < 160);
                }
                if (d != null) {
                    assertTrue((alpha(p, tab + w / 2, h + tab + tab / 2) > 128) != (alpha(d, tab + w / 2, tab / 2) > 128));
                    for (int x = tab; x < tab + w; x++)
                        for (int y = 0; y < 2 * tab; y++) assertTrue(Math.abs(alpha(p, x, h + y) + alpha(d, x, y) - 255) < 160);
                }
            }
            // from anywhere, attachTo places each piece beside each neighbour as built, where both
            // hit, and a tab away they do not
            for (PuzzlePiece p : board.pieces) {
                for (PuzzlePiece nb : new PuzzlePiece[]{p.leftNeighbor, p.upNeighbor, p.rightNeighbor, p.downNeighbor}) {
                    if (nb == null) continue;
                    // Scattering first makes attachTo move the piece from an unrelated position.
                    board.scatterPieces(1000, 1000);
                    p.attachTo(nb);
                    assertSame(p.getGroup(), nb.getGroup());
                    // After attaching, the offset between the two pieces equals their offset as
                    // built.
                    assertEquals(built.get(p)[0] - built.get(nb)[0], p.getX() - nb.getX());
                    assertEquals(built.get(p)[1] - built.get(nb)[1], p.getY() - nb.getY());
                    assertTrue(hits(p, nb) && hits(nb, p));
                    // Shifting one tab right, or back and one tab up, separates them enough that
                    // the hit test fails.
                    p.setX(p.getX() + tab);
                    assertFalse(hits(p, nb));
                    p.setX(p.getX() - tab);
                    p.setY(p.getY() - tab);
                    assertFalse(hits(p, nb));
                }
            }
        }
    }

    @Test
    public void groupingRatioMoveToFrontAndSaveLoadKeepPositionsAndGroups() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PuzzlePiece.resetIdCounter();
        PuzzleBoard board = new BoardBuilder(a).build(a, picture(), PuzzleSource.EASY, null, 3, a);
        Pv.puzzleBoard = board;
        List<PuzzlePiece> p = new ArrayList<>(board.pieces);
        board.scatterPieces(800, 800);
        // Right after scattering no piece is joined, so the ratio is 0.
        assertEquals(0.0, board.getGroupingRatio(), 0);
        p.get(1).attachTo(p.get(0));
        p.get(4).attachTo(p.get(1));
        p.get(8).attachTo(p.get(7));
        // The groups are {0,1,4} and {7,8} plus the singles 2, 3, 5 and 6, so there are 6; 3 joins
        // out of the 8 possible for 9 pieces gives 3/8.
        assertEquals(6, board.countGroups());
        assertEquals(3 / 8.0, board.getGroupingRatio(), 1e-9);

        // a lone piece goes on top (last); a group goes on top as a block, keeping its own order
        Pv.moveToFront(p.get(2));
        assertSame(p.get(2), board.pieces.get(8));
        Pv.moveToFront(p.get(4));
        // After piece 2 moves last the list is 0,1,3,4,5,6,7,8,2; moving 4 lifts its whole group
        // 0,1,4 to the end in that order.
        assertEquals(List.of(p.get(3), p.get(5), p.get(6), p.get(7), p.get(8), p.get(2), p.get(0), p.get(1), p.get(4)), board.pieces);

        String path = a.getFilesDir() + "/7/EASY/";
        // The board is saved under a per-puzzle directory and then loaded back from the same path.
        board.save(a, path, true);
        PuzzlePiece.resetIdCounter();
        // The loaded list lines up with build order, not with the stacking order at save time, so
        // q.get(i) is compared with p.get(i).
        List<PuzzlePiece> q = new PuzzleBoard(a, path, a).pieces;
        for (int i = 0; i < 9; i++) {
            assertEquals(p.get(i).getX(), q.get(i).getX());
            assertEquals(p.get(i).getY(), q.get(i).getY());
            assertEquals(p.get(i).tabSize, q.get(i).tabSize);
            assertTrue(q.get(i).getImage().sameAs(p.get(i).getImage()));
            // Group membership is compared pairwise, because loaded group objects are not the
            // saved ones.
            for (int j = 0; j < 9; j++)
                assertEquals(p.get(i).getGroup() == p.get(j).getGroup(), q.get(i).getGroup() == q.get(j).getGroup());
        }
        // Index is row * 3 + column, so piece 4's left neighbour is 3 and its upper one is 1;
        // piece 3 is in column 0 and has no left neighbour.
        assertSame(q.get(3), q.get(4).leftNeighbor);
        assertSame(q.get(1), q.get(4).upNeighbor);
        assertNull(q.get(3).leftNeighbor);
    }
}
