/*
 * Plays the 8-puzzle Game screens under Robolectric, reading the board from the tile TextViews and
 * the level state from the default SharedPreferences. A breadth-first search in the test finds the
 * taps that solve whatever start the game picks, and one test follows the path from level
 * selection through a win, the sound, score, message and the unlocked second level. Other tests
 * let the main looper run out the 90 s timer and check the static Game.slide rules on fixed
 * boards.
 */
package com.allevia.islamicarts.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity to resumed and then idles the main looper, so posted work such as timers
     * and layout has run before any assertions.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The board as the tiles show it, '0' for the empty one. */
    private static String shown(Game game) {
        StringBuilder s = new StringBuilder();
        for (int id : Game.TILE_IDS) {
            CharSequence t = ((TextView) game.findViewById(id)).getText();
            // A board string has nine characters in TILE_IDS order, with '0' for the empty tile.
            s.append(t.length() == 0 ? "0" : t);
        }
        return s.toString();
    }

    /** Tiles to tap, in order, that take state to "123456780" (breadth-first search). */
    private static List<Integer> solution(String state) {
        Map<String, String> from = new HashMap<>();
        Map<String, Integer> tap = new HashMap<>();
        ArrayDeque<String> queue = new ArrayDeque<>(List.of(state));
        from.put(state, null);
        // Stops as soon as the goal has been reached, or once every reachable state is visited; an
        // unreachable goal leaves from without it, and the result is then empty.
        while (!queue.isEmpty() && !from.containsKey("123456780")) {
            String s = queue.poll();
            int b = s.indexOf('0');
            for (int t : new int[]{b - 3, b + 3, b - 1, b + 1}) {
                // Drops positions off the board and side moves that wrap to another row, e.g.
                // blank at 3 and t = 2: the difference is 1, but 2/3 = 0 and 3/3 = 1.
                if (t < 0 || t > 8 || (Math.abs(t - b) == 1 && t / 3 != b / 3)) continue;
                char[] c = s.toCharArray();
                c[b] = c[t];
                c[t] = '0';
                String next = new String(c);
                if (from.containsKey(next)) continue;
                from.put(next, s);
                // Stores the index of the tile that moved into the blank, which is the tile a
                // player taps to reach next.
                tap.put(next, t);
                queue.add(next);
            }
        }
        LinkedList<Integer> taps = new LinkedList<>();
        // Follows parents back from the goal, putting each tap at the front; a start equal to the
        // goal yields no taps.
        for (String s = "123456780"; from.get(s) != null; s = from.get(s)) taps.addFirst(tap.get(s));
        return taps;
    }

    @Test
    public void solvingLevelOneByTapsPlaysTheSoundAndOpensLevelTwo() {
        // Gives the raw correct_answer sound a 500 ms duration, so the shadow player can prepare
        // and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + ctx.getPackageName() + "/" + R.raw.correct_answer),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        Game_Level levels = open(Game_Level.class, null);
        levels.findViewById(R.id.Level_button1).performClick();
        Game game = open(Game.class, shadowOf(levels).getNextStartedActivity());
        assertEquals(1, game.gameState.level);

        String start = shown(game);
        assertFalse(start.equals("123456780"));
        int b = start.indexOf('0'), far = 0;
        while (far == b || Math.abs(far / 3 - b / 3) + Math.abs(far % 3 - b % 3) == 1) far++;
        game.findViewById(Game.TILE_IDS[far]).performClick();
        // A tap away from the blank changes nothing and counts no move.
        assertEquals(start, shown(game));
        assertEquals(0, game.gameState.moves);

        List<Integer> taps = solution(start);
        for (int t : taps) game.findViewById(Game.TILE_IDS[t]).performClick();
        assertEquals("123456780", shown(game));
        assertTrue(game.over);
        int score = game.gameState.score; // 100 per level plus the seconds left of 90
        assertTrue(score > 180 && score <= 190);
        assertEquals("Solved in " + taps.size() + " moves! Score: " + score, game.messageText.getText().toString());
        // Winning level 1 stores 2 as the highest passed level.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("passed_level", 1));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());

        game.onBackPressed();
        // Back from Game starts the level list again, which now shows level 1 as passed and level
        // 2 as still open.
        Game_Level again = open(Game_Level.class, shadowOf(game).getNextStartedActivity());
        assertEquals(R.drawable.forrst, shadowOf(again.levelButton1.getBackground()).getCreatedFromResId());
        assertNotEquals(R.drawable.forrst, shadowOf(again.levelButton2.getBackground()).getCreatedFromResId());
        again.levelButton2.performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(Game.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("level", 0));
    }

    @Test
    public void runningOutOfTimeEndsTheTry() {
        Game game = open(Game.class, new Intent(ctx, Game.class).putExtra("level", 1));
        // After 89.5 s of the 90 s timer, one second is still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(89500));
        assertEquals("Time left: 1 s", game.timeText.getText().toString());
        assertFalse(game.over);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(game.over);
        assertEquals(game.getString(R.string.game_time_up), game.messageText.getText().toString());
        String state = game.board.state;
        int b = state.indexOf('0');
        // The tile below or above the blank is always next to it, yet after time is up the tap
        // leaves the board unchanged.
        game.findViewById(Game.TILE_IDS[b < 3 ? b + 3 : b - 3]).performClick();
        assertEquals(state, game.board.state);
    }

    @Test
    public void slideMovesOnlyTilesBesideTheBlankNeverAcrossRowEnds() {
        PuzzleBoard board = new PuzzleBoard("123045678");
        // Blank at 3 and tile at 2 are side by side in the index, but in different rows.
        assertNull(Game.slide(board, 2));
        assertEquals("123405678", Game.slide(board, 4));
        board.state = "123450678";
        // Tile 6 starts the row below blank 5, so the move is refused; tile 2, straight above,
        // slides down.
        assertNull(Game.slide(board, 6));
        assertEquals("120453678", Game.slide(board, 2));
    }
}
