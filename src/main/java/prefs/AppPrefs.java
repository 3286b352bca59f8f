/*
 * Wraps the default SharedPreferences. String lists round-trip through a JSON array string, ints
 * are stored directly, and every write uses apply, which commits to disk in the background. Reads
 * go through the same preferences instance, so the next get sees a value just put.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's store of string lists ("jigsaw", "jigsaw_status") and ints ("selectedTabIndex"), kept
 * in the default shared preferences. A list is stored as a JSON array, so empty entries are kept.
 */
public class AppPrefs {
    public final SharedPreferences preferences;

    public AppPrefs(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return the stored list, or a new empty list when the key was never written.
     */
    public ArrayList<String> getStringList(String key) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // A key never written reads as "[]", which gives an empty list. A stored string that
            // is not a JSON array throws RuntimeException.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    public void putStringList(String key, ArrayList<String> list) {
        // Overwrites any earlier value under the key, keeping the entries in list order.
        preferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /**
     * @return the stored int, or 0 when the key was never written.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
