/*
 * Runs one sliding-tile level. onCreate reads the level from the intent, builds a PuzzleBoard from
 * a state shuffled by ten random moves per level, binds the nine buttons and starts the Clock.
 * Each tap goes through slide, which turns a tile index beside the blank into a PuzzleBoard move;
 * the board is then redrawn and checked for the solved state. Clock ticks update the time text.
 * Solving, or the clock finishing, sets over, and taps do nothing after that. The state string
 * holds one character per cell, with '0' as the blank.
 */
package com.allevia.islamicarts.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Random;

/**
 * The 3x3 sliding-tile game of one level (extra "level", 1..7). Tile i of the board shows in
 * TILE_IDS[i]; a tap slides it into the blank when it is beside it. The time limit is
 * 60 s + 30 s per level; the score is 100 per level plus the seconds left.
 */
public class Game extends Activity implements Clock.ClockListener {
    public static final int[] TILE_IDS = {R.id.game_tile0, R.id.game_tile1, R.id.game_tile2,
            R.id.game_tile3, R.id.game_tile4, R.id.game_tile5, R.id.game_tile6, R.id.game_tile7,
            R.id.game_tile8};

    public PuzzleBoard board;
    public GameState gameState = new GameState();
    public Clock.ClockTask timer;
    public boolean soundEnabled;
    /** Set once the board is solved or the time is up; taps are ignored from then on. */
    public boolean over;

    public Button[] tiles = new Button[9];
    public TextView timeText, movesText, scoreText, messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        // Music reads Shared.context, so it must be set before solved() plays the correct sound.
        Shared.context = getApplicationContext();
        soundEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound_state", true);

        gameState.level = getIntent().getIntExtra("level", 1);
        // Level 3 gives 30 random legal moves away from the solved board.
        board = new PuzzleBoard(shuffledState(10 * gameState.level));
        // Sets blankIndex for the new state; slide also works it out again before every move.
        board.findBlank();

        ((TextView) findViewById(R.id.game_title)).setText(getString(R.string.game_level, gameState.level));
        timeText = findViewById(R.id.game_time);
        movesText = findViewById(R.id.game_moves);
        scoreText = findViewById(R.id.game_score);
        messageText = findViewById(R.id.game_message);
        for (int i = 0; i < 9; i++) {
            final int index = i;
            tiles[i] = findViewById(TILE_IDS[i]);
            tiles[i].setOnClickListener(v -> tapTile(index));
        }
        showBoard();

        // Level 2 gives 60000 + 60000 = 120000 ms, ticking each second. The clock's current task
        // is kept so that solved and onDestroy can stop it.
        Clock.getInstance().start(60000 + 30000L * gameState.level, 1000, this);
        timer = Clock.currentTask;
    }

    /**
     * Returns b's state after sliding the tile at index into the blank, or null when that tile
     * is not beside the blank.
     */
    public static String slide(PuzzleBoard b, int index) {
        b.findBlank();
        int blank = b.blankIndex;
        // On the row-major 3x3 grid, the cell three before the blank is the one directly above it.
        if (index == blank - 3) return b.moveUp();
        if (index == blank + 3) return b.moveDown();
        // The column test stops moves that wrap across rows. With the blank at 3, the start of a
        // row, index 2 ends the row above, so it is not a neighbour.
        if (index == blank - 1 && blank % 3 != 0) return b.moveLeft();
        if (index == blank + 1 && blank % 3 != 2) return b.moveRight();
        return null;
    }

    /**
     * Makes the given number of random legal moves from the solved board, so the result can be
     * solved; walks on while it is still solved.
     */
    public static String shuffledState(int steps) {
        PuzzleBoard b = new PuzzleBoard("123456780");
        Random random = new Random();
        // A walk can lead back to the solved board, so the whole run of moves is repeated until
        // the result differs from it.
        while (b.isSolved()) {
            for (int moved = 0; moved < steps; ) {
                // Indexes that are not beside the blank give null and are not counted, so exactly
                // steps moves are made.
                String next = slide(b, random.nextInt(9));
                if (next != null) {
                    b.state = next;
                    moved++;
                }
            }
        }
        return b.state;
    }

    public void tapTile(int index) {
        if (over) return;
        String next = slide(board, index);
        if (next == null) {
            if (soundEnabled) SoundManager.playSound(3);
            return;
        }
        // Assigning the state leaves blankIndex as it was, so findBlank brings it up to date right
        // after.
        board.state = next;
        board.findBlank();
        gameState.moves++;
        if (soundEnabled) SoundManager.playSound(5);
        showBoard();
        if (board.isSolved()) solved();
    }

    public void showBoard() {
        for (int i = 0; i < 9; i++) {
            char c = board.state.charAt(i);
            // '0' is the blank and shows as an empty button.
            tiles[i].setText(c == '0' ? "" : String.valueOf(c));
        }
        movesText.setText(getString(R.string.game_moves, gameState.moves));
        scoreText.setText(getString(R.string.game_score, gameState.score));
    }

    /**
     * Stops the clock, stores "passed_level" level + 1 when higher, shows the moves and score
     * and plays the correct sound.
     */
    public void solved() {
        over = true;
        // Level 2 solved with 45300 ms left scores 200 + 45 = 245; the division drops the part
        // second.
        gameState.score = 100 * gameState.level + (int) (timer.getTimeRemaining() / 1000);
        timer.removeCallbacks();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // passed_level defaults to 1 and only grows. Solving level 3 stores 4 unless 4 or more is
        // already stored.
        if (gameState.level + 1 > pref.getInt("passed_level", 1))
            pref.edit().putInt("passed_level", gameState.level + 1).apply();
        scoreText.setText(getString(R.string.game_score, gameState.score));
        messageText.setText(getString(R.string.game_solved, gameState.moves, gameState.score));
        Music.playCorrectSound();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds, truncated: 59999 ms shows 59.
        timeText.setText(getString(R.string.game_time, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        over = true;
        timeText.setText(getString(R.string.game_time, 0));
        messageText.setText(R.string.game_time_up);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(Game.this, Game_Level.class);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Removes the clock's pending callbacks so that onTick no longer reaches this activity.
        timer.removeCallbacks();
        super.onDestroy();
    }
}
