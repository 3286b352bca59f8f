/*
 * Shows a level picker that reads the player's progress and sound setting from default shared
 * preferences, gives the buttons of levels below that progress a different background, and starts
 * the Game activity with the chosen level number as an extra. onCreate binds the seven buttons,
 * loads preferences, repaints the buttons and wires each one to a launcher that compares the level
 * against passedLevel. A locked choice shows a toast naming the stored progress instead of
 * starting anything. Pressing back returns to Select_category.
 */
package com.allevia.islamicarts.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class Game_Level extends Activity {
    /**
     * Replaced in loadPreferences, where a missing key gives true, so this false is only seen
     * before onCreate runs.
     */
    public boolean soundEnabled = false;
    public Toast mToast;
    /**
     * Level k can be launched when passedLevel > k - 1, so the stored value is the highest level
     * open; the default of 1 opens only level 1.
     */
    public int passedLevel;
    
    public Button levelButton1, levelButton2, levelButton3, levelButton4, levelButton5, levelButton6, levelButton7;

    /**
     * Level 1 has no check and always opens. The shared intent is reused, so putExtra overwrites
     * any level written by an earlier click before the game starts.
     */
    private void launchLevel1(Intent intent, View v) {
        intent.putExtra("level", 1);
        if (soundEnabled) SoundManager.playSound(4);
        finish();
        startActivity(intent);
    }

    private void launchLevel2(Intent intent, View v) {
        // With passedLevel 2, levels 1 and 2 open, and a click on level 3 falls to the locked
        // message below.
        if (passedLevel > 1) {
            intent.putExtra("level", 2);
            if (soundEnabled) SoundManager.playSound(4);
            finish();
            startActivity(intent);
        }
        else showLockedLevelMessage();
    }

    private void launchLevel3(Intent intent, View v) {
        if (passedLevel > 2) {
            intent.putExtra("level", 3);
            if (soundEnabled) SoundManager.playSound(4);
            finish();
            startActivity(intent);
        }
        else showLockedLevelMessage();
    }

    private void launchLevel4(Intent intent, View v) {
        if (passedLevel > 3) {
            intent.putExtra("level", 4);
            if (soundEnabled) SoundManager.playSound(4);
            finish();
            startActivity(intent);
        }
        else showLockedLevelMessage();
    }

    private void launchLevel5(Intent intent, View v) {
        if (passedLevel > 4) {
            intent.putExtra("level", 5);
            if (soundEnabled) SoundManager.playSound(4);
            finish();
            startActivity(intent);
        }
        else showLockedLevelMessage();
    }

    private void launchLevel6(Intent intent, View v) {
        if (passedLevel > 5) {
            intent.putExtra("level", 6);
            if (soundEnabled) SoundManager.playSound(4);
            finish();
            startActivity(intent);
        }
        else showLockedLevelMessage();
    }

    private void launchLevel7(Intent intent, View v) {
        if (passedLevel > 6) {
            intent.putExtra("level", 7);
            if (soundEnabled) SoundManager.playSound(4);
            finish();
            startActivity(intent);
        }
        else showLockedLevelMessage();
    }

    /**
     * Each case lists its own buttons and breaks, so nothing falls through: passedLevel 5 repaints
     * buttons 1 to 4, and 1 or any value outside 2 to 8 repaints none. Buttons are never reset, so
     * a lower value later leaves earlier backgrounds in place.
     */
    public final void updateLevelButtons() {
        switch (passedLevel) {
            case 8:
                levelButton1.setBackgroundResource(R.drawable.forrst);
                levelButton2.setBackgroundResource(R.drawable.forrst);
                levelButton3.setBackgroundResource(R.drawable.forrst);
                levelButton4.setBackgroundResource(R.drawable.forrst);
                levelButton5.setBackgroundResource(R.drawable.forrst);
                levelButton6.setBackgroundResource(R.drawable.forrst);
                levelButton7.setBackgroundResource(R.drawable.forrst);
                break;
            case 7:
                levelButton1.setBackgroundResource(R.drawable.forrst);
                levelButton2.setBackgroundResource(R.drawable.forrst);
                levelButton3.setBackgroundResource(R.drawable.forrst);
                levelButton4.setBackgroundResource(R.drawable.forrst);
                levelButton5.setBackgroundResource(R.drawable.forrst);
                levelButton6.setBackgroundResource(R.drawable.forrst);
                break;
            case 6:
                levelButton1.setBackgroundResource(R.drawable.forrst);
                levelButton2.setBackgroundResource(R.drawable.forrst);
                levelButton3.setBackgroundResource(R.drawable.forrst);
                levelButton4.setBackgroundResource(R.drawable.forrst);
                levelButton5.setBackgroundResource(R.drawable.forrst);
                break;
            case 5:
                levelButton1.setBackgroundResource(R.drawable.forrst);
                levelButton2.setBackgroundResource(R.drawable.forrst);
                levelButton3.setBackgroundResource(R.drawable.forrst);
                levelButton4.setBackgroundResource(R.drawable.forrst);
                break;
            case 4:
                levelButton1.setBackgroundResource(R.drawable.forrst);
                levelButton2.setBackgroundResource(R.drawable.forrst);
                levelButton3.setBackgroundResource(R.drawable.forrst);
                break;
            case 3:
                levelButton1.setBackgroundResource(R.drawable.forrst);
                levelButton2.setBackgroundResource(R.drawable.forrst);
                break;
            case 2:
                levelButton1.setBackgroundResource(R.drawable.forrst);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the category screen explicitly and closes this one, so back always leads there.
        Intent i = new Intent(Game_Level.this, Select_category.class);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // On API 26 the orientation is left unspecified; every other version is locked to
            // portrait, and any exception from the request is ignored.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            else
                setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_level);

        // Buttons
        levelButton1 = findViewById(R.id.Level_button1);
        levelButton2 = findViewById(R.id.Level_button2);
        levelButton3 = findViewById(R.id.Level_button3);
        levelButton4 = findViewById(R.id.Level_button4);
        levelButton5 = findViewById(R.id.Level_button5);
        levelButton6 = findViewById(R.id.Level_button6);
        levelButton7 = findViewById(R.id.Level_button7);

        // Must run before updateLevelButtons, which reads the passedLevel set here.
        loadPreferences();
        updateLevelButtons();

        // One intent serves all seven listeners; each launcher writes its own level extra just
        // before starting.
        Intent intent = new Intent(getApplicationContext(), Game.class);
        // NEW_TASK with CLEAR_TASK clears the current task, so Game starts as its new root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        levelButton1.setOnClickListener(v -> launchLevel1(intent, v));
        levelButton2.setOnClickListener(v -> launchLevel2(intent, v));
        levelButton3.setOnClickListener(v -> launchLevel3(intent, v));
        levelButton4.setOnClickListener(v -> launchLevel4(intent, v));
        levelButton5.setOnClickListener(v -> launchLevel5(intent, v));
        levelButton6.setOnClickListener(v -> launchLevel6(intent, v));
        levelButton7.setOnClickListener(v -> launchLevel7(intent, v));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a request; the runtime may ignore it.
        Runtime.getRuntime().gc();
    }

    public final void loadPreferences() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        passedLevel = pref.getInt("passed_level", 1);
        soundEnabled = pref.getBoolean("sound_state", true);
    }

    /**
     * Reuses a single Toast so repeated taps replace its text rather than queueing new toasts; on
     * API 25 it returns without showing anything.
     */
    public final void showToast(String text) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            try {
                if (!isFinishing()) {
                    // throws while no usable toast exists, so a new one is made below
                    mToast.getView().isShown();
                    mToast.setText(text);
                }
            } catch (Exception e) {
                // Reached on the first call, when mToast is still null, or whenever the old toast
                // fails; no toast is made once the activity is finishing.
                if (!isFinishing()) {
                    mToast = Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT);
                }
            }
            if (!isFinishing()) {
                try {
                    // A failure to show is only logged, so a click never crashes the screen.
                    mToast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void showLockedLevelMessage() {
        // Appends the stored progress, so with passedLevel 3 the message ends in " 3".
        showToast(getString(R.string.need_pass_level_message) + " " + passedLevel);
    }
}
