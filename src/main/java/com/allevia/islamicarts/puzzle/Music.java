/*
 * Plays the correct-answer sound through a new MediaPlayer when the sound_state preference read
 * via Shared.context is on, and releases each player once its playback completes.
 */
package com.allevia.islamicarts.puzzle;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

public class Music{
public static void releasePlayer(MediaPlayer player){
        player.reset();
        player.release();
        }
public static void playCorrectSound(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Shared.context);
        boolean soundEnabled = prefs.getBoolean("sound_state", true);
        if (soundEnabled) {
        MediaPlayer player = MediaPlayer.create(Shared.context, R.raw.correct_answer);
        player.setOnCompletionListener(Music::releasePlayer);
        player.start();
        }
        }
        }
