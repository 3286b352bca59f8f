/*
 * Robolectric tests of the jigsaw flow, from the album grid through the size picker and the
 * playing screen to solving, saving, sharing and leaving. The helpers advance fake time on the
 * main looper and feed raw MotionEvents to Pv. solveByDragging joins groups one drag at a time
 * until Pv.completion reaches 1. Choices and progress travel through static fields
 * (Pv.puzzleBoard, Pv.completion, PSelect.levelDimen) and through AppPrefs string lists, so each
 * test reads them right after the activity that writes them.
 */
package com.allevia.islamicarts.puzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.renleria.view.Pv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import prefs.AppPrefs;
import puzzle.PuzzlePiece;

@RunWith(RobolectricTestRunner.class)
public class AlbumJigsawTest {

    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs main-looper tasks that fall due as the fake clock moves forward by ms; a value of 0
     * runs only what is due now.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** One frame of the activity's window, as the system would draw it. */
    static void frame(Activity a) {
        View decor = a.getWindow().getDecorView();
        // Drawing the whole decor once makes each view run its onDraw, as it would on a device;
        // the tests do this before reading or moving pieces.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void touch(View v, int action, long down, float x, float y) {
        // All events of one gesture share the same down time, which ties them together as one
        // gesture; the event time is the current time.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A drag on Pv: down on piece t, through the middle (clear of the edge limits), up where m fits n. */
    static void dragOnto(Pv pv, PuzzlePiece t, PuzzlePiece m, PuzzlePiece n) {
        float x = t.getX() + t.getWidth() / 2f, y = t.getY() + t.getHeight() / 2f;
        int w = m.getWidth() - 2 * m.tabSize, h = m.getHeight() - 2 * m.tabSize; // a cell: neighbours overlap by 2 tabs
        // The offset that puts m one cell away from n, on n's side. With tab 36, a 360-wide m at x
        // 500 and its left neighbour n at x 100, dx = 100 - 500 + 288 = -112. The touched piece t
        // gets the same offset, so this works when m moves with t's group.
        float dx = n.getX() - m.getX() + (n == m.leftNeighbor ? w : n == m.rightNeighbor ? -w : 0);
        float dy = n.getY() - m.getY() + (n == m.upNeighbor ? h : n == m.downNeighbor ? -h : 0);
        long down = SystemClock.uptimeMillis();
        touch(pv, MotionEvent.ACTION_DOWN, down, x, y);
        // The last move gives an absolute point, so passing through the centre first does not
        // change where the group ends.
        touch(pv, MotionEvent.ACTION_MOVE, down, pv.getWidth() / 2f, pv.getHeight() / 2f);
        touch(pv, MotionEvent.ACTION_MOVE, down, x + dx, y + dy);
        touch(pv, MotionEvent.ACTION_UP, down, x + dx, y + dy);
        // Lets work posted after the drop run before anything reads the pieces again.
        idleFor(400);
    }

    /** Drags the topmost piece's group onto a neighbouring group until all are one; returns the drags. */
    static int solveByDragging(Pv pv) {
        List<PuzzlePiece> pieces = Pv.puzzleBoard.pieces;
        int drags = 0;
        // The cap of 30 turns a stalled solve into a failed assertion instead of an endless loop;
        // a 3 x 3 board needs at most 8 joins.
        for (; Pv.completion != 1.0 && drags < 30; drags++) {
            PuzzlePiece top = pieces.get(pieces.size() - 1), m = null, n = null;
            // The grid of neighbours is connected, so while more than one group exists, the top
            // piece's group has a piece with a neighbour outside it; the last such pair found is
            // the one used.
            for (PuzzlePiece g : top.getGroup().getPieces())
                for (PuzzlePiece o : new PuzzlePiece[]{g.leftNeighbor, g.upNeighbor, g.rightNeighbor, g.downNeighbor})
                    if (o != null && o.getGroup() != g.getGroup()) { m = g; n = o; }
            dragOnto(pv, top, m, n);
        }
        return drags;
    }

    static View cell(GridView grid, int i, int id) {
        return grid.getChildAt(i).findViewById(id);
    }

    @Test
    public void albumTapToSolvedBoard() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup(); // seeds the lists
        AppPrefs prefs = new AppPrefs(app);
        // one "jigsaw" entry per album picture and one more; half the pictures open
        int pictures = app.getAssets().list("imgs").length, open = pictures / 2;
        assertEquals(pictures + 1, prefs.getStringList("jigsaw").size());
        assertEquals(open, prefs.getStringList("jigsaw_status").size());
        ArrayList<String> jigsaw = prefs.getStringList("jigsaw");
        // Setting entry 1 to "1" changes the colour of grid cell 1, which is checked below.
        jigsaw.set(1, "1");
        prefs.putStringList("jigsaw", jigsaw);

        TabsLight tabs = Robolectric.buildActivity(TabsLight.class).setup().get();
        idleFor(0);
        GridView grid = tabs.findViewById(R.id.gridview);
        assertEquals(pictures, grid.getCount());
        // The first open cells have no lock, and the next cell shows one.
        assertEquals(View.GONE, cell(grid, open - 1, R.id.lock_game).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, open, R.id.lock_game).getVisibility());
        assertEquals(Color.parseColor("#e50c0c"), ((ColorDrawable) grid.getChildAt(1).getBackground()).getColor());
        // Tapping a locked cell only shows a toast and starts nothing.
        grid.performItemClick(grid.getChildAt(open), open, 0);
        assertEquals(app.getString(R.string.play_more_desc), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tabs).getNextStartedActivity());

        // Cell 0 opens PSelect with position 1 and a copy of its picture under a photo folder.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent toSelect = shadowOf(tabs).getNextStartedActivity();
        assertEquals(PSelect.class.getName(), toSelect.getComponent().getClassName());
        assertEquals("Assets", toSelect.getStringExtra("type"));
        assertEquals(1, toSelect.getIntExtra("position", 0));
        String photo = toSelect.getStringExtra("path");
        assertTrue(photo.endsWith("/photo/fx.jpg"));
        assertNotNull(BitmapFactory.decodeFile(photo));

        // the first size card: 3 x 3 with its mask
        PSelect select = Robolectric.buildActivity(PSelect.class, toSelect).setup().get();
        idleFor(0);
        RecyclerView picker = select.findViewById(R.id.forecast_city_picker);
        picker.findViewHolderForAdapterPosition(0).itemView.performClick();
        // levelDimen is set once the picker settles, so the test waits for up to 3 s of looper
        // time.
        for (int i = 0; i < 30 && PSelect.levelDimen != 3; i++) idleFor(100);
        assertEquals(3, PSelect.levelDimen);
        assertEquals(R.drawable.mask33, shadowOf(select.maskImageView.getBackground()).getCreatedFromResId());
        select.findViewById(R.id.play_jigsaw).performClick();
        assertEquals("1", prefs.getStringList("jigsaw").get(0));
        Intent toPlay = shadowOf(select).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), toPlay.getComponent().getClassName());

        PlayingActivity play = Robolectric.buildActivity(PlayingActivity.class, toPlay).setup().get();
        idleFor(0);
        File saved = new File(play.getFilesDir(), "1/EASY");
        // A 3 x 3 board saves 9 piece images, each named by its piece id, plus puzzle_data.txt,
        // which makes 10 files.
        assertTrue(new File(saved, "puzzle_data.txt").isFile() && saved.list().length == 10);
        for (PuzzlePiece p : Pv.puzzleBoard.pieces) assertNotNull(BitmapFactory.decodeFile(saved + "/" + p.getId() + ".png"));
        Pv pv = play.findViewById(R.id.puzzleView);
        frame(play);
        int fitting = 0;
        for (PuzzlePiece p : Pv.puzzleBoard.pieces) if (p.hitsRight() || p.hitsBelow()) fitting++;
        // Fewer than 3 pieces may already fit a right or lower neighbour when the board first
        // shows.
        assertTrue("pieces scattered", fitting < 3);

        PlayingActivity.sessionStartTime -= 65_000; // as if played for a minute (the game clocks real time)
        int drags = solveByDragging(pv);
        assertEquals(1.0, Pv.completion, 0);
        assertEquals(75, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.piece_tapped));
        assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.win));
        // Entry 0 moves from "1" to "2", and one more picture opens.
        assertEquals("2", prefs.getStringList("jigsaw").get(0));
        assertEquals(open + 1, prefs.getStringList("jigsaw_status").size());

        // The solved panel is checked after 5 s of looper time.
        idleFor(5000);
        assertEquals(View.VISIBLE, play.findViewById(R.id.solve_llHolder).getVisibility());
        Bitmap masked = ((BitmapDrawable) ((ImageView) play.findViewById(R.id.solved_imv)).getDrawable()).getBitmap();
        // The shown picture has the same width as the board picture but different pixels.
        assertTrue(masked.getWidth() == pv.bitmap.getWidth() && !masked.sameAs(pv.bitmap));
        assertEquals("Moves: " + drags, ((TextView) play.findViewById(R.id.solved_counter)).getText().toString());
        // The minute added earlier plus a few real seconds gives 01:05 or a little more, which the
        // pattern matches as 01: followed by two digits.
        assertTrue(((TextView) play.findViewById(R.id.solved_Time)).getText().toString().matches("Time: 01:\\d\\d"));

        // Clearing FileProvider's static path cache drops any paths built for another test's
        // application.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        play.findViewById(R.id.share_picture).performClick();
        Intent share = null;
        // The share picture is made on a worker thread, so the loop sleeps in real time and runs
        // the looper, giving up after 100 rounds of 50 ms.
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(50);
            idleFor(0);
            share = shadowOf(play).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream comes from the app's FileProvider authority and reads back as an image.
        assertEquals("com.allevia.babykandi.provider", uri.getAuthority());
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(uri)));

        // solved: back leaves without asking, and the album shows the solved picture and one more open
        play.findViewById(R.id.Playing_back).performClick();
        Intent back = shadowOf(play).getNextStartedActivity();
        assertEquals(TabsLight.class.getName(), back.getComponent().getClassName());
        grid = Robolectric.buildActivity(TabsLight.class, back).setup().get().findViewById(R.id.gridview);
        idleFor(0);
        assertEquals(Color.parseColor("#a4c639"), ((ColorDrawable) grid.getChildAt(0).getBackground()).getColor());
        assertEquals(View.VISIBLE, cell(grid, 0, R.id.overlayImage).getVisibility());
        assertEquals(View.GONE, cell(grid, open, R.id.lock_game).getVisibility());
    }

    @Test
    public void unsolvedBoardCyclesBackgroundsAsksBeforeLeavingAndResumes() throws Exception {
        // The path names no existing file, and level_dimen 4 gives a 4 x 4 board.
        Intent intent = new Intent(app, PlayingActivity.class).putExtra("type", "Assets").putExtra("position", 2)
                .putExtra("level_dimen", 4).putExtra("path", new File(app.getCacheDir(), "photo/none.jpg").getPath());
        var controller = Robolectric.buildActivity(PlayingActivity.class, intent).setup();
        PlayingActivity play = controller.get();
        // no copied picture: cut from assets imgs/style2.webp
        assertEquals(16, Pv.puzzleBoard.pieces.size());
        frame(play);

        View layout = play.findViewById(R.id.playing_layout), button = play.findViewById(R.id.background_change);
        button.performClick();
        Bitmap first = BitmapFactory.decodeStream(app.getAssets().open("drawable/background1.webp"));
        assertTrue(((BitmapDrawable) layout.getBackground()).getBitmap().sameAs(first));
        // Taps two to twelve each show a bitmap background, and the thirteenth tap returns to
        // background0, so the cycle has 13 entries.
        for (int i = 2; i <= 12; i++) {
            button.performClick();
            assertTrue(layout.getBackground() instanceof BitmapDrawable);
        }
        button.performClick();
        assertFalse("back to background0", layout.getBackground() instanceof BitmapDrawable);

        play.findViewById(R.id.Playing_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // confirm closes the dialog and keeps the board open; cancel, used further down, leaves
        // it.
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(play.isFinishing());

        List<PuzzlePiece> pieces = Pv.puzzleBoard.pieces;
        PuzzlePiece top = pieces.get(pieces.size() - 1);
        // In a 4 x 4 grid every piece has either a left or a right neighbour.
        PuzzlePiece next = top.leftNeighbor != null ? top.leftNeighbor : top.rightNeighbor;
        dragOnto(play.puzzleView, top, top, next);
        // One join takes 16 single-piece groups down to 15.
        assertEquals(15, Pv.puzzleBoard.countGroups());

        // leave and come back: the saved board returns as it was left
        controller.pause().stop().destroy();
        PlayingActivity again = Robolectric.buildActivity(PlayingActivity.class, intent).setup().get();
        frame(again);
        var back = Pv.puzzleBoard.pieces;
        assertEquals(15, Pv.puzzleBoard.countGroups());
        for (int i = 0; i < 16; i++) {
            // Positions must match exactly, not just within a tolerance.
            assertEquals(pieces.get(i).getX(), back.get(i).getX());
            assertEquals(pieces.get(i).getY(), back.get(i).getY());
        }
        // The joined pair shares a group again after reloading.
        assertSame(back.get(pieces.indexOf(top)).getGroup(), back.get(pieces.indexOf(next)).getGroup());

        again.findViewById(R.id.Playing_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(again.isFinishing());
        assertEquals(TabsLight.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Share tapped, then the board left while the share worker has yet to mask the picture. */
    @Test
    public void shareStillMasksThePictureWhenTheBoardIsLeft() throws Exception {
        Intent intent = new Intent(app, PlayingActivity.class).putExtra("type", "Assets").putExtra("position", 3)
                .putExtra("level_dimen", 3).putExtra("path", "/none");
        var controller = Robolectric.buildActivity(PlayingActivity.class, intent).setup();
        PlayingActivity play = controller.get();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Semaphore go = new Semaphore(0);
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = {null};
        // Records any Throwable for the test thread and counts done down in finally, so await ends
        // even when the work fails.
        play.shareTask = play.new ShareTask() { // as the share button makes it, held at its start
            @Override
            public Void doInBackground(Void... voids) {
                go.acquireUninterruptibly();
                try {
                    return super.doInBackground(voids);
                } catch (Throwable t) {
                    failure[0] = t;
                    return null;
                } finally {
                    done.countDown();
                }
            }
        };
        play.shareTask.execute();
        // The activity is destroyed before go is released, so the held work starts only after the
        // board is gone.
        controller.pause().stop().destroy();
        go.release();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The assertion message is the failure's text, so a failing run shows its cause.
        assertNull(String.valueOf(failure[0]), failure[0]);
    }

    @Test
    public void sizeCardsSetLevelDimenAndMaskAndComeBack() {
        Intent intent = new Intent(app, PSelect.class).putExtra("type", "Assets").putExtra("position", 1).putExtra("path", "/none");
        PSelect select = Robolectric.buildActivity(PSelect.class, intent).setup().get();
        idleFor(20);
        // Before any tap, the second card (4 x 4) is the one picked.
        assertEquals("second card at first", 4, PSelect.levelDimen);
        for (int card : new int[]{0, 2}) { // tap "9 Pieces", then "25 Pieces": only the centred card is labelled
            select.levelPicker.findViewHolderForAdapterPosition(card).itemView.performClick();
            // Three seconds of looper time let the picker settle on the tapped card.
            idleFor(3000);
            for (int i = 0; i < select.levelPicker.getChildCount(); i++) {
                PieceLevelAdapter.PieceLevelHolder holder = (PieceLevelAdapter.PieceLevelHolder) select.levelPicker.getChildViewHolder(select.levelPicker.getChildAt(i));
                assertEquals(holder.label.getText().toString(), holder.getAdapterPosition() == card, holder.label.getVisibility() == View.VISIBLE);
            }
        }
        int[] sizes = {3, 4, 5, 7, 9, 10, 15, 20};
        int[] masks = {R.drawable.mask33, R.drawable.mask44, R.drawable.mask55, R.drawable.mask77,
                R.drawable.mask99, R.drawable.mask1010, R.drawable.mask1515, R.drawable.mask2020};
        for (int i = 0; i < 8; i++) {
            // Scrolling to each position sets the matching size and mask, in the order of the
            // sizes and masks arrays.
            select.levelPicker.scrollToPosition(i);
            idleFor(20);
            assertEquals(sizes[i], PSelect.levelDimen);
            assertEquals(masks[i], shadowOf(select.maskImageView.getBackground()).getCreatedFromResId());
        }
        // the last pick comes back on the next visit
        Robolectric.buildActivity(PSelect.class, intent).setup();
        idleFor(20);
        assertEquals(20, PSelect.levelDimen);
    }
}
