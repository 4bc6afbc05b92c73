/*
 * Reads and writes strings in one private SharedPreferences file, chosen by name when the object
 * is built.
 */
package com.zaltaro.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in one named SharedPreferences file.
 */
public class AppSharedPreferences {

    private final SharedPreferences preferences;

    public AppSharedPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getString right after it sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
