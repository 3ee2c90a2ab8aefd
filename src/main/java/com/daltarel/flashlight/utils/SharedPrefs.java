/*
 * Wraps one named private preferences file, looked up through the application context when of is
 * called; each call returns a new wrapper. Writes use apply, so reads see them at once while the
 * disk write finishes later.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ox.component.AppContext;

/**
 * A preferences file by name.
 */
public class SharedPrefs {
    private final SharedPreferences prefs;

    private SharedPrefs(String name) {
        prefs = AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPrefs of(String name) {
        return new SharedPrefs(name);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
