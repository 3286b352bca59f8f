/*
 * Custom view that runs a jigsaw game: it draws the shared static board scaled by zoom, turns
 * touches into piece selection, group dragging, pinch zoom and snapping, and counts a move on each
 * finger lift. After each snap it checks whether the board is fully grouped; the solved path plays
 * sound and a celebration, saves progress and fades the view over 4 s, and when the fade ends it
 * shows the result panel and any loaded interstitial. startPuzzle or startFromBitmap must run
 * first, since they bind the activity views and create the detectors and the board. Interstitials
 * load in a chain: unit 3 first, then unit 2, then unit 1 on failure, and a 10 s timer back to
 * unit 3.
 */
package com.renleria.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.c.b.App;
import com.allevia.babykandi.R;
import com.allevia.islamicarts.puzzle.PlayingActivity;
import com.allevia.islamicarts.puzzle.SoundManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import model.PuzzleSource;
import puzzle.BoardBuilder;
import puzzle.PuzzleBoard;
import puzzle.PuzzlePiece;

import prefs.AppPrefs;

public class Pv extends View implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener, Animation.AnimationListener {
    /**
     * Static accessors let InterstitialLoader, FullScreenListener and the anonymous ad callbacks
     * read and replace this view's ad and retry timer.
     */
    public static InterstitialAd getInterstitialAd(Pv puzzleView){
        return puzzleView.interstitialAd;
    }
    public static InterstitialAd setInterstitialAd(Pv puzzleView,InterstitialAd interstitialAd){
        puzzleView.interstitialAd = interstitialAd;
        return interstitialAd;
    }
    /**
     * Static entry points the load callbacks use to move along the ad chain: a unit 3 failure
     * calls unit 2, a unit 2 failure calls unit 1, and RetryCountdown calls unit 3.
     */
    public static void  reloadAdUnit2(Pv view,Activity activity){
        view.loadAdUnit2(activity);
    }
    public static void reloadAdUnit1(Pv puzzleView,Activity activity){
        puzzleView.loadAdUnit1(activity);
    }

    public static CountDownTimer setRetryTimer(Pv puzzleView, CountDownTimer timer){
        puzzleView.retryTimer = timer;
        return timer;
    }

    public static void reloadAdUnit3(Pv puzzleView,Activity activity){
        puzzleView.loadAdUnit3(activity);
    }

    /**
     * Static, so the board is shared by every instance and replaced by each startPuzzle or
     * startFromBitmap call.
     */
    public static PuzzleBoard puzzleBoard;
    public Button backButton;
    public Button backgroundButton;
    public Bitmap bitmap;
    public LottieAnimationView celebrationView;
    public GestureDetector gestureDetector;
    public Activity activity;
    public InterstitialAd interstitialAd;
    /**
     * When true, pinch events reach the scale detector, a drag on empty space shifts the whole
     * board, and dragged groups skip the screen-limit checks.
     */
    public boolean mbScaleEnable = false;

    /**
     * Mask grid value used by maskedCopy(). Only 3, 4, 5, 9, 10, 15 and 20 have their own overlay; any
     * other value uses the 4 overlay.
     */
    public int mMask = 3;

    public LottieAnimationView noPictureView;

    /**
     * Checked by onDraw to scatter pieces over the view size on the first draw; startPuzzle turns
     * it off so the board it builds is drawn without scattering.
     */
    public boolean needsLayout = true;

    /**
     * The selected piece; the four pieces below are refreshed from it by onTouchEvent and read by
     * onScroll to keep the dragged group in bounds.
     */
    public PuzzlePiece oCurrent = null;
    public PuzzlePiece oDown = null;
    public PuzzlePiece oLeft = null;
    public PuzzlePiece oRight = null;
    public PuzzlePiece oUp = null;
    /**
     * Values copied from those pieces: originalUp and originalLeft hold x positions, and
     * originalDown and originalRight hold y positions, as set in onTouchEvent and onScroll.
     */
    public int originalDown;
    public int originalLeft;
    public int originalRight;
    public int originalUp;
    public ScaleGestureDetector scaleDetector;
    /**
     * Pending ten-second retry started after unit 1 fails to load; release() cancels it.
     */
    public CountDownTimer retryTimer;
    public ImageView solvedImage = null;
    public RelativeLayout mPuzzleSolvedLayout = null;
    public Button shareButton;
    /**
     * Canvas scale applied in onDraw; touch coordinates are divided by it to get board
     * coordinates.
     */
    public float zoom = 1.0f;

    /**
     * Drag limits filled by initBounds from the screen size; EDGE_MARGIN is the top limit for a
     * group's y.
     */
    public static int MAX_SCROLLY;
    public static int MIN_SCROLLX;
    public static int MAX_SCROLLX;
    public static int EDGE_MARGIN;
    /**
     * Static game state: 0.0 while playing and 1.0 once solved, which stops flings, taps and group
     * drags and makes onPieceFinished skip the solved check.
     */
    public static double completion;
    /**
     * Incremented in onTouchEvent on each ACTION_UP while a piece is selected, and shown in the
     * result panel.
     */
    public int moves = 0;
    public TextView solvedCounter;
    public String solvedText = "";
    public TextView timeView;
    public String time = "";

    public Pv(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    public Pv(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context,attributeSet,defStyleAttr);
    }

    // Computes the drag limits for pieces from the screen size.
    public static void initBounds(){
        // With a 1080 x 1920 screen this gives MIN_SCROLLX = 18, MAX_SCROLLX = 1010 and
        // MAX_SCROLLY = 1820; Math.max keeps the minimum at 0 or above.
        MIN_SCROLLX = Math.max(App.screenWidth / 60, 0);
        MAX_SCROLLX = Math.abs(App.screenWidth) - 70;
        EDGE_MARGIN = 10;
        MAX_SCROLLY = App.screenHeight - 100;
    }

    /**
     * Null check lets release() run before any retry timer exists.
     */
    public final void cancelTimer(CountDownTimer timer){
        if (timer != null){
            timer.cancel();
        }
    }
    /**
     * Clears placed so the snap sound and vibration in onPieceFinished fire once per attachment.
     */
    public final void resetMovedFlag(PuzzlePiece piece){
        piece.placed = false;
    }
    /**
     * Moves the piece's whole group to the end of the board list, keeping the members' relative
     * order; for pieces [A, B, C, D] with B and D grouped and B touched, the list becomes [A, C,
     * B, D]. onDown scans from the end, so these pieces are hit first.
     */
    public static void moveToFront(PuzzlePiece puzzlePiece){
        List<PuzzlePiece> pieces = puzzleBoard.pieces;
        // A copy is scanned so indexes stay stable while the live list is edited below.
        ArrayList<PuzzlePiece> clone = (ArrayList<PuzzlePiece>) puzzleBoard.getPieces().clone();
        ArrayList<Integer> groupIndexes = new ArrayList<>();
        ArrayList<PuzzlePiece> groupMembers = new ArrayList<>();
        for (PuzzlePiece other : clone) {
            if (puzzlePiece.getGroup().isSameGroup(puzzlePiece, other)) {
                groupIndexes.add(Integer.valueOf(clone.indexOf(other)));
            }
        }
        // With more than one match, members are gathered in list order, removed and appended
        // together; otherwise only the touched piece is moved to the end.
        if (groupIndexes.size() > 1) {
            int index = 0;
            while (index < clone.size()) {
                for (int k = 0; k < groupIndexes.size(); k++) {
                    if (groupIndexes.get(k).intValue() == index) {
                        groupMembers.add(pieces.get(index));
                    }
                }
                index++;
            }
            for (int j = 0; j < groupMembers.size(); j++) {
               pieces.remove(groupMembers.get(j));
            }
            pieces.addAll(groupMembers);
            return;
        }
        pieces.remove(puzzlePiece);
        pieces.add(puzzlePiece);
    }

    //Check View/Board completion......
    public final void checkSolved(){
        // Solved only when getGroupingRatio reports exactly 1.0; any smaller ratio returns without
        // change.
        if (puzzleBoard.getGroupingRatio() == 1.0d){
          playCelebration();
          if (celebrationView != null) {
                celebrationView.setVisibility(View.VISIBLE);
            }

            // Adds this session's play time to the running total that the result panel formats.
            PlayingActivity.elapsedTime += System.currentTimeMillis() - PlayingActivity.sessionStartTime;
            if (PlayingActivity.soundEnabled){
                SoundManager.playSound(2);
            }
            // Setting completion to 1.0 blocks further drags and taps and stops onPieceFinished
            // from calling this again.
            completion = 1.0d;
            // Position 99999 skips saving progress; otherwise the 1-based position picks the list
            // entry that is set to "2", and both lists are saved to preferences.
            if (PlayingActivity.position != 99999) {
                ArrayList<String> jigsawList = PlayingActivity.jigsawList;
                if (jigsawList != null && jigsawList.size() >= PlayingActivity.position - 1) {
                    if (jigsawList.get(PlayingActivity.position - 1) != null) {
                        jigsawList.set(PlayingActivity.position - 1, "2");
                        PlayingActivity.jigsawStatusList.add("");
                        AppPrefs prefs = new AppPrefs(getContext());
                        prefs.putStringList("jigsaw", jigsawList);
                        prefs.putStringList("jigsaw_status", PlayingActivity.jigsawStatusList);
                    }
                }
            }
            // The end of this fade calls onAnimationEnd, which shows the result panel.
            fadeOut();
        }

    }

    public final void fadeOut(){
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(4000);
        fadeOut.setAnimationListener(this);
        startAnimation(fadeOut);
    }

    /**
     * Draws the picture onto a new ARGB_8888 bitmap of the same size, then draws the overlay
     * chosen by mMask on top, stretched to fill it; for an 800 x 600 picture and a 400 x 300
     * overlay the scale is 2 by 2.
     */
    public final Bitmap maskedCopy(Bitmap picture){
        int width = picture.getWidth();
        int height = picture.getHeight();
        Bitmap compose = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Flag 7 combines anti-aliasing, bitmap filtering and dithering.
        Paint paint = new Paint(7);
        Canvas c = new Canvas(compose);
        c.drawBitmap(picture, 0.0f, 0.0f, paint);
        Bitmap bitmap;
        switch (mMask) {
            case 3:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask33);
                break;
            case 4:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask44);
                break;
            case 5:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask55);
                break;
            case 9:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask99);
                break;
            case 10:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask1010);
                break;
            case 15:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask1515);
                break;
            case 20:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask2020);
                break;
            default:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask44);
                break;
        }
        float y = ((float) height) / ((float) bitmap.getHeight());
        float x = ((float) width) / ((float) bitmap.getWidth());
        Matrix matrix = new Matrix();
        matrix.postScale(x, y);
        matrix.mapRect(new RectF(0.0f, 0.0f, (float) width, (float) height));
        matrix.postTranslate(0.0f, 0.0f);
        c.drawBitmap(bitmap, matrix, paint);
        // The overlay is needed only for this draw, so its memory is freed now; the returned copy
        // keeps the result.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return compose;
    }

    public final void playCelebration(){
        // Any exception is ignored, so a failing animation does not stop the solved sequence.
        try {
            if (celebrationView != null) {
                celebrationView.isHardwareAccelerated();
                celebrationView.enableMergePathsForKitKatAndAbove(true);
                Random random = new Random();
                // nextInt(2) returns 0 or 1: 0 loads the coft animation and 1 loads troph2.
                int choice = random.nextInt(2);
                if (choice == 0) {
                    this.celebrationView.setAnimation(R.raw.coft);
                } else if (choice != 1) {
                    this.celebrationView.setAnimation(choice != 2 ? R.raw.coft : R.raw.win1);
                } else {
                    this.celebrationView.setAnimation(R.raw.troph2);
                }
            }
        } catch (Exception e) {
        }
    }
    public void onDraw(Canvas canvas){
        // Scatters the pieces over the view size once, on the first draw after the view has its
        // size.
        if (needsLayout){
            needsLayout = false;
            puzzleBoard.scatterPieces(getWidth(), getHeight());
        }
        // Scaling the canvas zooms every piece; onDown and onScroll divide by zoom to match.
        canvas.scale(zoom, zoom);
        puzzleBoard.drawPieces(canvas);
    }
    public final void onPieceFinished(PuzzlePiece piece){
        // Feedback (sound 5 and a 75 ms vibration) plays only for a piece flagged placed while the
        // game is unsolved.
        if (piece.placed && completion != 1.0d){
            if (PlayingActivity.soundEnabled){
                SoundManager.playSound(5);
            }
            PlayingActivity.vibrate(getContext(), 75);
            resetMovedFlag(piece);
        }
        // Only an unsolved game is checked, so the solved sequence runs once.
        if (completion == 0.0d){
            checkSolved();
        }
    }
    /**
     * Tries to attach each piece in the same group as the given one to any left, right, lower or
     * upper neighbour it touches, passing each attached piece to onPieceFinished, and returns true
     * if any attach happened. A null piece or one with a non-zero margin does nothing and returns
     * false.
     */
    public final boolean snapPiece(PuzzlePiece piece) {
        boolean attached = false;
        if (piece != null && piece.getMargin() == 0) {
            for (PuzzlePiece other : puzzleBoard.getPieces()) {
                if (other.getGroup().isSameGroup(other, piece)) {
                    if (other.hitsLeft()) {
                        other.attachTo(other.getLeftNeighbor());
                        onPieceFinished(other);
                        attached = true;
                    }
                    if (other.hitsRight()) {
                        other.attachTo(other.getRightNeighbor());
                        onPieceFinished(other);
                        attached = true;
                    }
                    if (other.hitsBelow()) {
                        other.attachTo(other.getDownNeighbor());
                        onPieceFinished(other);
                        attached = true;
                    }
                    if (other.hitsAbove()) {
                        other.attachTo(other.getUpNeighbor());
                        onPieceFinished(other);
                        attached = true;
                    }
                }
            }
        }
        return attached;
    }
    /**
     * Formats milliseconds as mm:ss with two-digit padding: 125000 ms gives 125 s, which is 2
     * minutes and 5 seconds, so "02:05", and 754000 ms gives "12:34".
     */
    public final String formatTime(long totalTime){
        long seconds = totalTime / 1000;
        long minutes = seconds / 60;
        long remainingSeconds = seconds % 60;
        int m = (int) minutes;
        int s = (int) remainingSeconds;
        String str = "";
        String minuteFormatted = m == 0 ? str + "00" : (m <= 0 || m >= 10) ? str + m : str + "0" + m;
        // Seconds of 10 or more return unpadded, 1 to 9 get a leading 0, and 0 becomes "00".
        if (s != 0) {
            if (s <= 0 || s >= 10) {
                return (minuteFormatted+ ":") + s;
            }
            minuteFormatted = minuteFormatted+":";
            str = "0" + s;
        } else {
            minuteFormatted = minuteFormatted + ":";
            str = "00";
        }
        return minuteFormatted+str;
    }
    //=====================ANimations ================================
    public void onAnimationEnd(Animation animation){
        // Runs when the 4 s fade started by fadeOut ends, so the result panel replaces the board
        // only after the fade.
        puzzleBoard.attachAllDelayed();
        if (solvedImage != null) {
            // With a usable picture, the masked copy is shown and sharing is offered; otherwise
            // the no-picture animation takes its place.
            if (bitmap != null && !bitmap.isRecycled()) {
                solvedImage.setImageBitmap(maskedCopy(bitmap));
                try {
                    solvedImage.setVisibility(View.VISIBLE);
                } catch (Exception unused) {
                }
                // The frame is sized from the shorter side: on a portrait screen 1080 wide it is
                // 864 wide and 720 high.
                if (App.screenWidth > App.screenHeight) {
                    solvedImage.getLayoutParams().width = (App.screenHeight * 8) / 10;
                    solvedImage.getLayoutParams().height = (App.screenHeight * 8) / 12;
                } else {
                    solvedImage.getLayoutParams().width = (App.screenWidth * 8) / 10;
                    solvedImage.getLayoutParams().height = (App.screenWidth * 8) / 12;
                }
                if (shareButton != null) {
                    shareButton.setVisibility(View.VISIBLE);
                }
            } else{
                try {
                    noPictureView.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
                if (App.screenWidth > App.screenHeight) {
                    noPictureView.getLayoutParams().width = (App.screenHeight * 8) / 10;
                    noPictureView.getLayoutParams().height = (App.screenHeight * 8) / 12;
                } else {
                    noPictureView.getLayoutParams().width = (App.screenWidth * 8) / 10;
                    noPictureView.getLayoutParams().height = (App.screenWidth * 8) / 12;
                }
            }
            // Shows the move count and the total time from PlayingActivity.elapsedTime, then hides
            // the celebration and this view.
            solvedCounter.setText(solvedText + " " + moves);
            timeView.setText(time + " " + formatTime(PlayingActivity.elapsedTime));
            mPuzzleSolvedLayout.setVisibility(View.VISIBLE);
            celebrationView.setVisibility(View.GONE);
            solvedImage.requestLayout();
            this.setVisibility(View.INVISIBLE);
        }
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
        if (backgroundButton != null) {
            backgroundButton.setVisibility(View.INVISIBLE);
        }
       // Shows the interstitial only if one finished loading; the ad's full-screen callback clears
       // it after showing.
       showInterstitial(this.activity);

        Runtime.getRuntime().gc();
    }

    public void onAnimationRepeat(Animation animation){

    }

    public void onAnimationStart(Animation animation){

    }

    /**
     * Double taps are consumed without any action.
     */
    public boolean onDoubleTap(MotionEvent motionEvent){
        return true;
    }

    public boolean onDoubleTapEvent(MotionEvent motionEvent){
        return true;
    }

    /**
     * Finds the topmost piece under the finger, in board coordinates. hit 0 means
     * nothing was hit and the selection is cleared. 1 means the current piece was hit again and is
     * kept without reordering. 2 means a new piece is brought to the front and selected.
     */
    public boolean onDown(MotionEvent motionEvent){
        PuzzlePiece chosen = null;
        int hit = 0;

        // Scans from the end of the list, where moveToFront places groups, so the piece moved last
        // wins when pieces overlap.
        for (int i = puzzleBoard.getPieces().size() - 1; i >= 0; i--){
            PuzzlePiece puzzlePiece = puzzleBoard.getPieces().get(i);
            // Divides by zoom to undo the canvas scale applied in onDraw.
            if (puzzlePiece.contains((int) (motionEvent.getX() / zoom), (int) (motionEvent.getY() / zoom))){
                if (puzzlePiece == oCurrent){
                    hit = 1;
                    break;
                }
                moveToFront(puzzlePiece);
                invalidate();
                chosen = puzzlePiece;
                hit = 2;
                break;
            }
        }
        if (hit == 0){
            oCurrent = null;
        } else if (hit == 2){
            oCurrent = chosen;
        }
        return true;
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2){
        // Flings are consumed while playing and declined once the game is solved.
        return (completion == 1.0d ? false : true);
    }

    public void onLongPress(MotionEvent motionEvent){

    }

    /**
     * zoom changes by the pinch factor at each step and builds up: two steps of 1.2 take it from
     * 1.0 to 1.44.
     */
    public boolean onScale(ScaleGestureDetector scaleGestureDetector){
        zoom *= scaleGestureDetector.getScaleFactor();
        invalidate();
        return true;
    }

    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector){
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector){

    }
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float dx, float dy){
        //check piece selection.
        boolean value = false;
        // With nothing selected, the drag pans the whole board, but only when scaling is enabled.
        if (oCurrent == null){
            if (mbScaleEnable){
                puzzleBoard.shiftAll(dx/ zoom, dy / zoom);
            }
        } else if (completion != 1.0d){
            // Without scaling, the group is kept inside MIN_SCROLLX, MAX_SCROLLX, EDGE_MARGIN and
            // MAX_SCROLLY; this relies on oDown, oRight, oUp and oLeft having been set by
            // onTouchEvent on an earlier event of the same gesture.
            if (!mbScaleEnable){
                // originalUp and originalLeft get the selected piece's x, originalDown gets its y,
                // and originalRight gets the y of the piece findNeighbors returned as lowest.
                originalUp = oDown.getX();
                originalLeft = oRight.getX();
                originalDown = oUp.getY();
                originalRight = oLeft.getY();
                // Keep the group inside the screen limits.
                if (originalUp <= MIN_SCROLLX && dx >= 0.0f) {
                    if (originalDown <= EDGE_MARGIN && dy >= 0.0f || originalRight >= MAX_SCROLLY && dy <= 0.0f) {
                        oCurrent.getGroup().shift(0, 0);
                    } else {
                        oCurrent.getGroup().shift(0, (int) (dy / zoom));
                    }
                } else if (originalLeft >= MAX_SCROLLX && dx <= 0.0f) {
                    if (originalDown <= EDGE_MARGIN && dy >= 0.0f || originalRight >= MAX_SCROLLY && dy <= 0.0f) {
                        oCurrent.getGroup().shift(0, 0);
                    } else {
                        oCurrent.getGroup().shift(0, (int) (dy / zoom));
                    }
                } else if (originalDown <= EDGE_MARGIN && dy >= 0.0f || originalRight >= MAX_SCROLLY && dy <= 0.0f) {
                    oCurrent.getGroup().shift((int) dx, 0);
                } else {
                    oCurrent.getGroup().shift((int) (dx / zoom), (int) (dy / zoom));
                }

            } else{
                // With scaling enabled, the group moves without limits.
                oCurrent.getGroup().shift((int) (dx / zoom), (int) (dy / zoom));
            }
            // True only when a selected group was handled while unsolved.
            value = true;
        }
        invalidate();

        return value;

    }

    public void onShowPress(MotionEvent motionEvent){

    }

    /**
     * Once solved, taps are declined; otherwise the selected piece's group tries to snap.
     */
    public boolean onSingleTapConfirmed(MotionEvent motionEvent){
        if (completion == 1.0d){
            return false;
        }
        if (snapPiece(oCurrent)){
            invalidate();
        }
        return true;

    }

    public boolean onSingleTapUp(MotionEvent motionEvent){
        if (completion == 1.0d){
            return false;
        }
        if (snapPiece(oCurrent)){
            onPieceFinished(oCurrent);
            invalidate();
        }
        return true;
    }

    public boolean onTouchEvent(MotionEvent motionEvent){
        // Pinch events reach the scale detector only when scaling is enabled; the gesture detector
        // then runs onDown, onScroll and the tap callbacks, which may change oCurrent before it is
        // read below.
        if (mbScaleEnable){
            scaleDetector.onTouchEvent(motionEvent);
        }
        gestureDetector.onTouchEvent(motionEvent);
        if (oCurrent != null){
            // oDown, oUp and oRight all point at the selected piece; oLeft is index 3 of
            // findNeighbors, the lower of the selected piece and its group's first piece.
            oDown = oCurrent;
            originalUp = oCurrent.getX();
            oUp = oCurrent;
            originalDown = oUp.getY();
            oRight = oCurrent;
            originalLeft = oRight.getX();
            oLeft = findNeighbors(oCurrent)[3];
            originalRight = oLeft.getY();
            // Each finger lift with a piece selected counts as one move and tries a snap.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                moves++;
               if( snapPiece(oCurrent)) {
                    invalidate();
               }
            }

        }
        return true;
    }

    /**
     * Returns four pieces with focused at index 0. Index 3 is the group's first member when its y
     * is greater than focused's, otherwise focused; indexes 1 and 2 choose between the two by x,
     * then by y. With focused at (100, 200) and the first member at (150, 260), index 1 is focused
     * and indexes 2 and 3 are the member. An empty group gives focused in all four slots.
     */
    public final PuzzlePiece[] findNeighbors(PuzzlePiece focused){
        PuzzlePiece returnCurrent, returnRight, returnDown;
        int leftXMargin = focused.getX();
        int rightXMargin = focused.getX();
        int upYMargin = focused.getY();
        int downYMargin = focused.getY();

        // Only the first piece of the group is compared with the focused piece.
        Iterator<PuzzlePiece> iterator = focused.getGroup().pieces.iterator();
        if (iterator.hasNext()) {
            PuzzlePiece puzzlePiece = iterator.next();
            if (puzzlePiece.getX() < leftXMargin) {
                leftXMargin = puzzlePiece.getX();
            }
            if (puzzlePiece.getX() > rightXMargin) {
                rightXMargin = puzzlePiece.getX();
                returnCurrent = focused;
                returnRight = puzzlePiece;
            } else if (puzzlePiece.getY() < upYMargin) {
                upYMargin = puzzlePiece.getY();
                returnCurrent = puzzlePiece;
                returnRight = focused;
            } else {
                returnCurrent = returnRight = focused;
            }
            if (puzzlePiece.getY() > downYMargin) {
                downYMargin = puzzlePiece.getY();
                returnDown = puzzlePiece;
            } else {
                returnDown = focused;
            }
        } else {
            returnCurrent = returnRight = returnDown = focused;
        }
        return new PuzzlePiece[]{focused,returnCurrent,returnRight,returnDown};
    }

    /**
     * Looks up the result-panel views and texts in the activity, so activity must be set first; it
     * resets the static completion to 0 for a new game and, when online, starts the ad chain with
     * unit 3.
     */
    public final void bindViews() {
        this.celebrationView = this.activity.findViewById(R.id.animation_view_playing_activity);
        this.noPictureView = this.activity.findViewById(R.id.Pv_no_picture);
        this.backgroundButton = this.activity.findViewById(R.id.background_change);
        this.backButton = this.activity.findViewById(R.id.Playing_back);
        this.shareButton = this.activity.findViewById(R.id.share_picture);
        this.solvedImage = this.activity.findViewById(R.id.solved_imv);
        this.mPuzzleSolvedLayout = this.activity.findViewById(R.id.solve_llHolder);
        this.solvedCounter = this.activity.findViewById(R.id.solved_counter);
        this.timeView = this.activity.findViewById(R.id.solved_Time);
        this.solvedText = this.activity.getString(R.string.NoOfMoves);
        this.time = this.activity.getString(R.string.txtTime);
        completion = 0.0d;

        if (App.isNetworkAvailable(this.activity)) {
           loadAdUnit3(this.activity);
        }
    }

    //===================== Load and init puzzle  =============================================

    public void startPuzzle(String selectedPuzzleImage,int maskSelected, Boolean scaleEnabled, Activity context){
        // Builds the board from the named image; needsLayout is cleared so the board is drawn as
        // built, and the piece id counter is reset after the board is made.
        this.activity = context;
        bindViews();
        mMask=maskSelected;
        mbScaleEnable = scaleEnabled;
        gestureDetector = new GestureDetector(getContext(),this);
        gestureDetector.setIsLongpressEnabled(false);
        scaleDetector = new ScaleGestureDetector(getContext(),this);
        puzzleBoard = new PuzzleBoard(getContext(),selectedPuzzleImage,activity);
        needsLayout = false;
        PuzzlePiece.resetIdCounter();
    }

    /**
     * Builds a new board from the bitmap, keeps the bitmap for the solved picture, and saves the
     * board with its piece images under the given name. needsLayout is left as it is, so a new
     * view scatters the pieces on its first draw.
     */
    public void startFromBitmap(Bitmap newBitmap, PuzzleSource puzzleSource, String selectedPuzzleImage, int maskSelected, boolean scaleEnabled, Activity context){
        this.activity = context;
        bindViews();

        try {
            // Crashlytics breadcrumbs record whether a bitmap arrived; logging errors are ignored.
            FirebaseCrashlytics.getInstance().log("pv image is: " + newBitmap);
            if (newBitmap == null){
                FirebaseCrashlytics.getInstance().log(" PV image is null");
            } else {
                FirebaseCrashlytics.getInstance().log(" PV image is not null");
            }
        } catch (Exception e) {
        }

        bitmap = newBitmap;
        mMask = maskSelected;
        mbScaleEnable = scaleEnabled;
        gestureDetector = new GestureDetector(getContext(), this);
        gestureDetector.setIsLongpressEnabled(false);
        scaleDetector = new ScaleGestureDetector(getContext(), this);
        PuzzleBoard board =
                new BoardBuilder(getContext()).build(getContext(),bitmap,puzzleSource,selectedPuzzleImage,maskSelected,context);
        puzzleBoard = board;
        board.save(getContext(),selectedPuzzleImage,true);
        PuzzlePiece.resetIdCounter();

        try {
            if (bitmap == null){
                FirebaseCrashlytics.getInstance().log(" PV image_output is null");
            } else{
                FirebaseCrashlytics.getInstance().log(" PV image_output is not null");
            }
        } catch (Exception e2) {

        }
    }

    public void savePuzzle(String path){
        // Saves the current board to the given folder, without the piece images.
        puzzleBoard.save(getContext(),path,false);
    }
    /**
     * Cancels a pending ad retry and drops the stored ad, so none is shown later.
     */
    public void release() {
        cancelTimer(retryTimer);
        interstitialAd = null;
    }
    public final void showInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    /**
     * Loads unit 1; InterstitialLoader stores the result or schedules the 10 s retry of unit 3.
     */
    public final void loadAdUnit1(Activity context) {
       InterstitialAd.load(context,context.getString(R.string.admob_interstitial_ad_unit_id1), ConsentSDK.getAdRequest(context),new InterstitialLoader(this,context));
           }
    public final void loadAdUnit2(Activity context) {
        // Loads unit 2; a loaded ad is stored and cleared once shown or dismissed, and a failure
        // falls back to unit 1 when online.
        InterstitialAd.load(context, context.getString(R.string.admob_interstitial_ad_unit_id2), ConsentSDK.getAdRequest(context), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
               setInterstitialAd(Pv.this,interstitialAd);
                getInterstitialAd(Pv.this).setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        setInterstitialAd(Pv.this,null);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        setInterstitialAd(Pv.this,null);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                setInterstitialAd(Pv.this,null);
                if (App.isNetworkAvailable(context)) {
                       reloadAdUnit1(Pv.this,context);
                }
            }
        });
    }

    public final void loadAdUnit3(Activity context) {
        // Loads unit 3, the first unit in the chain; a failure falls back to unit 2 when online.
        InterstitialAd.load(context,context.getString(R.string.admob_interstitial_ad_unit_id3),ConsentSDK.getAdRequest(context),new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                setInterstitialAd(Pv.this,null);
                if (App.isNetworkAvailable(context)) {
                     reloadAdUnit2(Pv.this,context);
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                setInterstitialAd(Pv.this,interstitialAd);
                getInterstitialAd(Pv.this).setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        setInterstitialAd(Pv.this,null);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        setInterstitialAd(Pv.this,null);
                    }
                });
            }
        });
    }

}
