/*
 * Keeps one process-wide SoundPool with six preloaded effects that any screen can play by index
 * through static methods. playSound does nothing until loadSounds has run.
 */
package com.allevia.islamicarts.puzzle;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager  extends Activity  {
 
 public static  SoundPool soundPool;
 public static int[] soundIds;
 public static Context appContext = null;


 
 //We then will load the sound file :
 public static void loadSounds(Context ctx) {
	 appContext = ctx;
	 // Up to seven sounds can play at once on the music stream.
	 soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
	 soundIds = new int[6];
 soundIds[0] = soundPool.load(appContext, R.raw.btn_clk, 1);
	 soundIds[1] = soundPool.load(appContext, R.raw.btn_clk1, 1);
	 soundIds[2] = soundPool.load(appContext, R.raw.win, 1);
	 soundIds[3] = soundPool.load(appContext, R.raw.wrong_move, 1);
	 soundIds[4] = soundPool.load(appContext, R.raw.start_game, 1);
	 soundIds[5] = soundPool.load(appContext, R.raw.piece_tapped, 1);

	 System.out.println(soundIds[0]);
	 System.out.println(soundIds[1]);
	 System.out.println(soundIds[2]);
	 System.out.println(soundIds[3]);
	 System.out.println(soundIds[4]);
	 System.out.println(soundIds[5]);
 
 }
 
 public static void playSound(int index) {
	 // Skips playback until soundIds is filled; index must be 0 to 5, matching the six loads
	 // above.
	 if(soundIds!=null)
		 soundPool.play(soundIds[index], 1, 1, 1, 0, 1f);
 }
 }
