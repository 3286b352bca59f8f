/*
 * Scales a picture, cuts it into a square grid of jigsaw-shaped piece bitmaps and returns them as
 * a PuzzleBoard laid out in solved order. build works out the cell and tab sizes and stores them
 * in the static tileSize and Config.tabSize before it creates the board. It then traces each
 * piece's outline with addEdge and fills that outline through a shader over the scaled picture.
 * Since both sizes are static, the most recent build sets them for every board.
 */
package puzzle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.c.b.App;

import java.util.Random;

import model.PuzzleSource;

/**
 * Cuts a picture into gridSize x gridSize jigsaw pieces.
 *
 * The picture is scaled, keeping its aspect ratio, to fit 4/5 of the screen width and 3/5 of its
 * height, and split into cells of tileSize x cellHeight pixels. tabSize is a quarter of the
 * shorter cell side. Every piece bitmap is its cell plus a tabSize margin on all four sides, so
 * neighbours overlap by 2 * tabSize when joined. Each inner edge gets, at its middle, a knob on
 * one side (chosen at random) and the matching socket on the other, reaching tabSize across the
 * edge and less than 0.6 tabSize either way along it. Outer edges are straight, and everything
 * outside the piece's outline is transparent.
 */
public class BoardBuilder {
    /**
     * Width of a piece's cell, without the margins.
     */
    public static int tileSize;

    /**
     * The knob of one edge as points (w, v) in tabs: w runs along the edge from its midpoint, v
     * across it. After the first point come four cubic curves of three points each. The shape is
     * mirror-symmetric around w = 0, so both pieces of an edge draw the same curve.
     */
    public static final float[] KNOB = {
            -0.35f, 0f,
            -0.2f, 0f, -0.15f, 0.2f, -0.25f, 0.35f,
            -0.6f, 0.6f, -0.4f, 1f, 0f, 1f,
            0.4f, 1f, 0.6f, 0.6f, 0.25f, 0.35f,
            0.15f, 0.2f, 0.2f, 0f, 0.35f, 0f
    };

    public final Context context;
    public final Random random = new Random();

    public BoardBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds the pieces in row-major order, placed as the solved picture centred across the
     * screen. Saving under path is left to the caller.
     */
    public PuzzleBoard build(Context ctx, Bitmap bitmap, PuzzleSource puzzleSource, String path, int gridSize, Activity activity) {
        // The smaller ratio wins so that both limits hold; for a 1080 x 1920 screen and a 2000 x
        // 1000 picture, min(864 / 2000, 1152 / 1000) = 0.432.
        float scale = Math.min(App.screenWidth * 0.8f / bitmap.getWidth(), App.screenHeight * 0.6f / bitmap.getHeight());
        // The cast applies before the division, which drops any remainder: 2000 x 0.432 = 864
        // gives 288 for gridSize 3, and the height of 432 gives 144, so tab becomes 36. A gridSize
        // of 0 throws ArithmeticException here.
        int cellWidth = (int) (bitmap.getWidth() * scale) / gridSize;
        int cellHeight = (int) (bitmap.getHeight() * scale) / gridSize;
        int tab = Math.min(cellWidth, cellHeight) / 4;
        tileSize = cellWidth;
        Config.tabSize = tab;

        // Rescaling to an exact multiple of the cell size makes every cell cover whole pixels;
        // with the numbers above, the picture becomes 864 x 432.
        Bitmap picture = Bitmap.createScaledBitmap(bitmap, cellWidth * gridSize, cellHeight * gridSize, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // Which way each inner edge bulges: 1 toward the piece below or to the right, -1 toward
        // the piece above or to the left.
        int[][] below = new int[gridSize][gridSize];
        int[][] right = new int[gridSize][gridSize];
        for (int row = 0; row < gridSize; row++) {
            for (int col = 0; col < gridSize; col++) {
                below[row][col] = random.nextBoolean() ? 1 : -1;
                right[row][col] = random.nextBoolean() ? 1 : -1;
            }
        }

        Bitmap[] pieces = new Bitmap[gridSize * gridSize];
        for (int row = 0; row < gridSize; row++) {
            for (int col = 0; col < gridSize; col++) {
                // The outline in picture coordinates, clockwise from the cell's top-left corner.
                float x0 = col * cellWidth, y0 = row * cellHeight;
                float x1 = x0 + cellWidth, y1 = y0 + cellHeight;
                Path outline = new Path();
                outline.moveTo(x0, y0);
                // The top edge reads the same entry as the bottom edge of the cell above, with the
                // same sign, so the bulge points the same way on screen: it is a knob on one piece
                // and the socket of the other.
                addEdge(outline, x0, y0, x1, y0, 0, row > 0 ? below[row - 1][col] * tab : 0);
                addEdge(outline, x1, y0, x1, y1, col < gridSize - 1 ? right[row][col] * tab : 0, 0);
                addEdge(outline, x1, y1, x0, y1, 0, row < gridSize - 1 ? below[row][col] * tab : 0);
                addEdge(outline, x0, y1, x0, y0, col > 0 ? right[row][col - 1] * tab : 0, 0);
                outline.close();

                Bitmap piece = Bitmap.createBitmap(cellWidth + 2 * tab, cellHeight + 2 * tab, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(piece);
                // Maps the cell's top-left corner to (tab, tab). The shader moves with the canvas,
                // so each point inside the outline is filled with the picture pixel at the same
                // picture coordinates.
                canvas.translate(tab - x0, tab - y0);
                canvas.drawPath(outline, paint);
                pieces[row * gridSize + col] = piece;
            }
        }
        // createScaledBitmap can return the source itself when the size already matches, so this
        // check keeps the caller's bitmap from being recycled; the scaled copy is freed only after
        // every piece has been drawn from it.
        if (picture != bitmap) {
            picture.recycle();
        }

        PuzzleBoard board = new PuzzleBoard(ctx, pieces, gridSize, activity);
        int left = (App.screenWidth - cellWidth * gridSize) / 2;
        // The board is centred across the width, while only a quarter of the spare height goes
        // above it: (1080 - 864) / 2 = 108 and (1920 - 432) / 4 = 372.
        int top = (App.screenHeight - cellHeight * gridSize) / 4;
        for (int i = 0; i < board.pieces.size(); i++) {
            // Entry i is placed as cell (i / gridSize, i % gridSize), which relies on board.pieces
            // keeping the row-major order of pieces; subtracting tab puts the cell, not the
            // bitmap's margin, on the grid.
            board.pieces.get(i).setX(left + (i % gridSize) * cellWidth - tab);
            board.pieces.get(i).setY(top + (i / gridSize) * cellHeight - tab);
        }
        return board;
    }

    /**
     * Adds the edge from (ax, ay) to (bx, by). (dx, dy) is how far, and which way, the knob
     * reaches across the edge; (0, 0) gives a straight edge.
     */
    public static void addEdge(Path path, float ax, float ay, float bx, float by, float dx, float dy) {
        if (dx == 0 && dy == 0) {
            path.lineTo(bx, by);
            return;
        }
        // One tab along the edge; the edges are horizontal or vertical.
        float tab = Math.abs(dx) + Math.abs(dy);
        // The edge direction scaled to the length of one tab: for an edge from (0, 0) to (288, 0)
        // with dy = 36, this gives ux = 36 and uy = 0.
        float ux = (bx - ax) * tab / (Math.abs(bx - ax) + Math.abs(by - ay));
        float uy = (by - ay) * tab / (Math.abs(bx - ax) + Math.abs(by - ay));
        float[] p = new float[KNOB.length];
        for (int i = 0; i < KNOB.length; i += 2) {
            // Each knob point is midpoint + w * u + v * d, so on that edge the first point (-0.35,
            // 0) lands at (131.4, 0) and the tip (0, 1) lands at (144, 36). On a bottom or left
            // edge u points backwards, so the same curve is traced in reverse.
            p[i] = (ax + bx) / 2 + KNOB[i] * ux + KNOB[i + 1] * dx;
            p[i + 1] = (ay + by) / 2 + KNOB[i] * uy + KNOB[i + 1] * dy;
        }
        path.lineTo(p[0], p[1]);
        for (int i = 2; i < p.length; i += 6) {
            path.cubicTo(p[i], p[i + 1], p[i + 2], p[i + 3], p[i + 4], p[i + 5]);
        }
        path.lineTo(bx, by);
    }
}
