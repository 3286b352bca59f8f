/*
 * Holds a rows-by-columns grid of cards for a merge puzzle, where null marks an empty cell. shift
 * slides and merges cards for a swipe, hasMergeable tells whether any swipe could still change the
 * board, and score totals card levels. spawnCard adds a random low-level card after setup, after
 * reset and after each shift that does not end the game. draw lays the grid out with the row index
 * along x and the column index along y, so the first index is the horizontal one.
 */
package app.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.allevia.babykandi.R;
import com.allevia.islamicarts.puzzle.nudge.Screen;

import java.util.Random;

public class CardBoard {
    /**
     * Indexed [row][col]; a null entry is an empty cell.
     */
    public Card[][] cards;
    public float spacing;
    public float width, height;
    public float tileSize;
    public int columns, rows;
    public Paint backgroundPaint = new Paint(), gridPaint = new Paint();
    public int cornerRadius;
    public Screen screen;

    public CardBoard(int rows, int columns, Screen screen, float width, float height) {
        this.cards = new Card[rows][columns];
        this.width = width;
        this.height = height;
        this.columns = columns;
        this.rows = rows;
        this.screen = screen;
        this.cornerRadius = this.screen.scaleSize(5);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(screen.getResources().getColor(R.color.brown));
        this.backgroundPaint.setAntiAlias(true);
        this.gridPaint = new Paint();
        this.gridPaint.setColor(screen.getResources().getColor(R.color.trans_white));
        this.gridPaint.setAntiAlias(true);
        // Both values come from width and rows only. For example, width 1000 with 4 rows gives
        // spacing 25 and tileSize 225.
        this.spacing = width / (rows * 10);
        this.tileSize = (width - this.spacing * rows) / rows;
        spawnCard(1);
    }

    // Moves and merges cards until nothing changes; returns true once a merge reaches the last card level.
    public boolean shift(int direction) {
        int changes;
        // Each pass moves a card at most one cell, so passes repeat until one changes nothing, and
        // a card merged in an earlier pass can merge again in the same swipe. For example, swiping
        // left on a line holding empty, 0, 0 moves both cards one step in pass one, merges them
        // into a level 1 card at row 0 in pass two, and stops after pass three.
        do {
            changes = 0;
            // SWIPE_LEFT goes toward row 0, SWIPE_RIGHT toward the last row, SWIPE_UP toward
            // column 0, and SWIPE_DOWN toward the last column.
            if (direction == Screen.SWIPE_LEFT) {
                // Scanning starts next to the target edge, so a card that has moved lands in a
                // cell this pass has already visited.
                for (int row = 1; row < rows; row++) {
                    for (int col = 0; col < columns; col++) {
                        if (!isEmpty(row, col)) {
                            if (row > 0 && isEmpty(row - 1, col)) {
                                moveCard(row, col, row - 1, col);
                                changes++;
                            } else if (row > 0 && canMerge(row, col, row - 1, col)) {
                                merge(row, col, row - 1, col);
                                changes++;
                                // A merge ends the swipe at once when the upgraded card sits at
                                // the last named level; returning here skips spawnCard and leaves
                                // the rest of the pass unprocessed.
                                String[] names = this.screen.getResources().getStringArray(R.array.Card_text_or_image_name);
                                if (names.length<=this.cards[row-1][col].value+1)
                                {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            if (direction == Screen.SWIPE_RIGHT) {
                // Scanning from the second-to-last row downward pushes cards toward the last row.
                for (int row = rows - 2; row >= 0; row--) {
                    for (int col = 0; col < columns; col++) {
                        if (!isEmpty(row, col)) {
                            if (row < rows - 1 && isEmpty(row + 1, col)) {
                                moveCard(row, col, row + 1, col);
                                changes++;
                            } else if (row < rows - 1 && canMerge(row, col, row + 1, col)) {
                                merge(row, col, row + 1, col);
                                changes++;

                                String[] names = this.screen.getResources().getStringArray(R.array.Card_text_or_image_name);
                                if (names.length<=this.cards[row+1][col].value+1)
                                {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            if (direction == Screen.SWIPE_UP) {
                for (int row = 0; row < rows; row++) {
                    for (int col = 1; col < columns; col++) {
                        if (!isEmpty(row, col)) {
                            if (col > 0 && isEmpty(row, col - 1)) {
                                moveCard(row, col, row, col - 1);
                                changes++;
                            } else if (col > 0 && canMerge(row, col, row, col - 1)) {
                                merge(row, col, row, col - 1);
                                changes++;

                                String[] names = this.screen.getResources().getStringArray(R.array.Card_text_or_image_name);
                                if (names.length<=this.cards[row][col-1].value+1)
                                {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            if (direction == Screen.SWIPE_DOWN) {
                for (int row = 0; row < rows; row++) {
                    for (int col = columns - 2; col >= 0; col--) {
                        if (!isEmpty(row, col)) {
                            if (col < columns - 1 && isEmpty(row, col + 1)) {
                                moveCard(row, col, row, col + 1);
                                changes++;
                            } else if (col < columns - 1 && canMerge(row, col, row, col + 1)) {
                                merge(row, col, row, col + 1);
                                changes++;

                                String[] names = this.screen.getResources().getStringArray(R.array.Card_text_or_image_name);
                                if (names.length<=this.cards[row][col+1].value+1)
                                {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

        } while (changes > 0);

        // A card is spawned after every shift that completes, even when no card moved.
        spawnCard(1);

        return false;
    }

    /**
     * Upgrades the destination and clears the source; upgrade's return value is not used here,
     * because shift checks the resulting level itself.
     */
    public void merge(int row, int col, int row2, int col2) {
        this.cards[row2][col2].upgrade();
        this.cards[row][col] = null;
    }

    /**
     * Both cells must hold cards of the same level; adjacency is not checked here.
     */
    public boolean canMerge(int row, int col, int row2, int col2) {
        return cards[row][col] != null &&
                cards[row2][col2] != null &&
                cards[row][col].value == cards[row2][col2].value;
    }

    /**
     * Empties every cell and then spawns one card, the same way the constructor does.
     */
    public void reset() {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                cards[row][col] = null;

            }
        }
        spawnCard(1);
    }

    /**
     * Cells sit tileSize + spacing apart with a half-spacing margin: with spacing 25 and tileSize
     * 225, cell (1, 2) starts at x+262.5, y+512.5.
     */
    public void draw(Canvas canvas, float x, float y) {
        RectF r = new RectF(x, y, width + x, height + y);
        canvas.drawRoundRect(r, cornerRadius, cornerRadius, backgroundPaint);

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                float left = x + spacing / 2f + row * (tileSize + spacing);
                float top = y + spacing / 2f + col * (tileSize + spacing);

                RectF r2 = new RectF(left, top, left + tileSize, top + tileSize);
                // Uses the corner radius shared by all cards.
                canvas.drawRoundRect(r2, Card.cornerRadius, Card.cornerRadius, gridPaint);

                if (!isEmpty(row, col))
                    cards[row][col].draw(canvas, left, top);
            }
        }
    }

    /**
     * The card level is random in 0..maxLevel inclusive. Random cells are tried until an empty one
     * is found. On a full board nothing is placed.
     */
    public void spawnCard(int maxLevel) {
       Random r = new Random();
        while(hasEmptyCell()){
            int x = r.nextInt(rows);
            int y = r.nextInt(columns);

            if(isEmpty(x, y)){
                // With maxLevel 1 the new card is level 0 or 1 with equal chance, and it is sized
                // to one tile.
                cards[x][y] = new Card(r.nextInt(maxLevel + 1), tileSize, tileSize, this.screen);
                break;
            }
        }
    }

    /**
     * Each card counts 2 to the power of level + 1, so levels 0, 1 and 2 add 2, 4 and 8; the
     * compound assignment narrows Math.pow's double back to int.
     */
    public int score() {
        int score = 0;
        for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.columns; col++) {
                if (cards[row][col] != null) {
                    score += Math.pow(2, cards[row][col].value + 1);
                }
            }
        }
        return score;
    }

    /**
     * Repeats shift's four neighbour checks without changing anything. The result is true when
     * some card has an empty or equal-level neighbour in any direction, so an empty board gives
     * false. Scanning does not stop at the first hit.
     */
    public boolean hasMergeable()
    {
        boolean hasMergeable = false;
        for (int row = 1; row < rows; row++)
        {
            for (int col = 0; col < columns; col++)
            {
                if (!isEmpty(row, col))
                {
                    if (row > 0 && isEmpty(row - 1, col))
                    {
                        hasMergeable = true;
                    }
                    else if (row > 0 && canMerge(row, col, row - 1, col))
                    {
                        hasMergeable = true;
                    }
                }
            }
        }

        for (int row = rows - 2; row >= 0; row--)
        {
            for (int col = 0; col < columns; col++)
            {
                if (!isEmpty(row, col))
                {
                    if (row < rows - 1 && isEmpty(row + 1, col))
                    {
                        hasMergeable = true;
                    }
                    else if (row < rows - 1 && canMerge(row, col, row + 1, col))
                    {
                        hasMergeable = true;
                    }
                }
            }
        }

        for (int row = 0; row < rows; row++)
        {
            for (int col = 1; col < columns; col++)
            {
                if (!isEmpty(row, col))
                {
                    if (col > 0 && isEmpty(row, col - 1))
                    {
                        hasMergeable = true;
                    }
                    else if (col > 0 && canMerge(row, col, row, col - 1))
                    {
                        hasMergeable = true;
                    }
                }
            }
        }

        for (int row = 0; row < rows; row++)
        {
            for (int col = columns - 2; col >= 0; col--)
            {
                if (!isEmpty(row, col))
                {
                    if (col < columns - 1 && isEmpty(row, col + 1))
                    {
                        hasMergeable = true;
                    }
                    else if (col < columns - 1 && canMerge(row, col, row, col + 1))
                    {
                        hasMergeable = true;
                    }
                }
            }
        }

        return hasMergeable;
    }

    /**
     * There is no bounds check, so callers must pass indices inside the grid.
     */
    public boolean isEmpty(int row, int col) {
        return this.cards[row][col] == null;
    }

    // true while at least one cell is still empty
    public boolean hasEmptyCell()
    {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                if (isEmpty(row, col)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Overwrites the destination; shift only calls this when that cell is empty.
     */
    public void moveCard(int row, int col, int row2, int col2) {
        this.cards[row2][col2] = this.cards[row][col];
        this.cards[row][col] = null;
    }

}
