/*
 * Stand-in for the Cocos2d-x engine's helper (the engine is not rebuilt): the string settings the
 * game keeps, in the app's preferences, as the engine's UserDefault keeps them.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static SharedPreferences preferences;

    static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
