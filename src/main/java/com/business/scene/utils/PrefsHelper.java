/*
 * Reads and writes values in the private "business_scene" preferences file, choosing the typed
 * getter or putter from the runtime class of the default or value.
 */
package com.business.scene.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lock-screen module's preferences. A value is read back as the type of its default.
 */
public class PrefsHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("business_scene", Context.MODE_PRIVATE);
    }

    /**
     * Integer, Long and Boolean defaults pick the matching getter and any other default goes to
     * getString, so get(ctx, k, 5) returns an Integer. A key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = prefs(context);
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        return prefs.getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Values that are not Integer, Long or Boolean are stored as their String.valueOf
            // text.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
