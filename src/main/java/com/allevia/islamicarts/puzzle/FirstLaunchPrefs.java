/*
 * Remembers in a private preferences file whether this is the first launch. isFirstTimeLaunch
 * reports true until setFirstTimeLaunch stores a value.
 */
package com.allevia.islamicarts.puzzle;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstLaunchPrefs {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public FirstLaunchPrefs(Context context) {
        preferences = context.getSharedPreferences("intro_slider-welcome",Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime){
        editor.putBoolean("IsFirstTimeLaunch",isFirstTime);
        // commit writes synchronously, so the flag is on disk before this method returns.
        editor.commit();
    }

    public boolean isFirstTimeLaunch(){
        return preferences.getBoolean("IsFirstTimeLaunch",true);
    }
}
