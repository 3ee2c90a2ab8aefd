/*
 * Wraps the private "wifi_scan" SharedPreferences file with typed getters and setters. Each getter
 * falls back to its default when the key is absent, and each setter commits a one-key edit.
 */
package com.daltarel.commercialize.wifiscan.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Wi-Fi scan module's preferences.
 */
public class WifiScanPrefs {
    private final SharedPreferences prefs;

    public WifiScanPrefs(Context context) {
        prefs = context.getSharedPreferences("wifi_scan", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and disk in the background, so a following get sees the
        // value.
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
