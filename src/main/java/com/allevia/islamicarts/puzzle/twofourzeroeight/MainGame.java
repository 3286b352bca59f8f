/*
 * Plugs a 4x4 CardBoard into the Screen frame loop. onCreate sizes a square board, centres it
 * horizontally, puts score text above it and two text buttons below. A swipe goes to
 * CardBoard.shift and then refreshes the score. A true result, or a full board with nothing to
 * merge, shows a centred message over a translucent overlay and sets finished, which blocks
 * further swipes. A touch-up on a button either resets the board or draws the current frame into a
 * bitmap and hands it to Share.
 */
package com.allevia.islamicarts.puzzle.twofourzeroeight;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;

import com.allevia.islamicarts.puzzle.R;
import com.allevia.islamicarts.puzzle.Select_category;
import com.allevia.islamicarts.puzzle.nudge.Screen;
import com.allevia.islamicarts.puzzle.nudge.Share;

import app.board.CardBoard;
import app.sprites.TextSprite;

/**
 * The card-merging game: a 4x4 CardBoard, the score, and "New game" and "Share" buttons below the
 * board. A swipe shifts the board in the swipe's direction (rows run along x, so left is toward
 * row 0). A win or a full board with nothing to merge ends the game until "New game".
 */
public class MainGame extends Screen {
    private static final int BACKGROUND = 0xFFFAF8EF, TEXT = 0xFF5D4037;
    public CardBoard board;
    public TextSprite scoreSprite, newGameButton, shareButton, messageSprite;
    public boolean finished;
    private float boardX, boardY, boardSize;
    private final Paint overlayPaint = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // scaleSize uses the smaller axis scale, so the board stays square. On a 720x1280 screen
        // the scale is 1.5, the size is 660 and boardX is (720-660)/2 = 30.
        boardSize = scaleSize(440);
        boardX = (screenWidth - boardSize) / 2f;
        boardY = toScreenY(150);
        board = new CardBoard(4, 4, this, boardSize, boardSize);
        overlayPaint.setColor(0xCCFAF8EF);
        scoreSprite = new TextSprite("", 32, Typeface.DEFAULT_BOLD, TEXT, boardX, toScreenY(60), this, false);
        newGameButton = new TextSprite(getString(R.string.game2048_new_game), 28, Typeface.DEFAULT_BOLD, TEXT, boardX, boardY + boardSize + scaleSize(40), this, false);
        shareButton = new TextSprite(getString(R.string.game2048_share), 28, Typeface.DEFAULT_BOLD, TEXT, 0, newGameButton.posY, this, false);
        // Right-aligns the button to the board's edge; its width is read from the text it already
        // holds.
        shareButton.posX = boardX + boardSize - shareButton.width();
        messageSprite = new TextSprite("", 40, Typeface.DEFAULT_BOLD, TEXT, 0, 0, this, false);
        updateScore();
    }

    private void updateScore() {
        scoreSprite.text = getString(R.string.game2048_score, board.score());
    }

    private void showMessage(int resId) {
        finished = true;
        messageSprite.text = getString(resId);
        // Width and height depend on the new text, so they are read only after it is assigned.
        messageSprite.posX = boardX + (boardSize - messageSprite.width()) / 2f;
        messageSprite.posY = boardY + (boardSize - messageSprite.height()) / 2f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        board.draw(canvas, boardX, boardY);
        scoreSprite.draw(canvas);
        newGameButton.draw(canvas);
        shareButton.draw(canvas);
        if (finished) {
            // Drawn after the board, so the translucent overlay fades the board under the message.
            canvas.drawRect(boardX, boardY, boardX + boardSize, boardY + boardSize, overlayPaint);
            messageSprite.draw(canvas);
        }
    }

    @Override
    public void onSwipe(int direction) {
        if (finished) {
            return;
        }
        boolean won = board.shift(direction);
        updateScore();
        if (won) {
            showMessage(R.string.game2048_win);
        } else if (!board.hasEmptyCell() && !board.hasMergeable()) {
            showMessage(R.string.game2048_game_over);
        }
    }

    @Override
    public void onTouch(MotionEvent e) {
        if (e.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        if (newGameButton.contains(e)) {
            board.reset();
            finished = false;
            updateScore();
        } else if (shareButton.contains(e)) {
            Bitmap screenshot = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            // Reuses onDraw on a canvas over a screen-sized bitmap, so the shared image matches
            // the screen, overlay included.
            onDraw(new Canvas(screenshot));
            new Share().shareScreenshot(this, screenshot);
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP goes back to an existing Select_category in the task and drops the activities
        // above it, rather than stacking a new one.
        startActivity(new Intent(this, Select_category.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
