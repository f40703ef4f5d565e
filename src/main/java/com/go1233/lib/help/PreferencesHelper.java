/*
 * Wraps one private SharedPreferences file, opened by name, for storing and reading strings.
 */
package com.go1233.lib.help;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in a named SharedPreferences file.
 */
public class PreferencesHelper {

    private final SharedPreferences preferences;

    private PreferencesHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferencesHelper getInstance(Context context, String name) {
        // A new wrapper is created each time, but wrappers with the same name share one underlying
        // file.
        return new PreferencesHelper(context, name);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as "", so use contains to tell a missing key from an empty value.
        return preferences.getString(key, "");
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
