/*
 * Reads and writes boolean flags in one private preferences file, looked up through the
 * application context on each call, so AppContext must be set before any method runs. Writes go
 * through apply, so they reach memory at once and disk later.
 */
package com.daltarel.flashlight.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.ox.component.AppContext;

/**
 * The app's flags, kept in the "profile_settings" preferences.
 */
public class ProfileSettings {
    /**
     * Built eagerly; it holds no state of its own, so every caller shares the same preferences
     * file.
     */
    private static final ProfileSettings INSTANCE = new ProfileSettings();

    public static ProfileSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("profile_settings", Context.MODE_PRIVATE);
    }

    private void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * There is no setter for this flag in this class, so here it reads false unless something
     * stores true.
     */
    public boolean isSettingEverClicked() {
        return prefs().getBoolean("setting_ever_clicked", false);
    }

    public boolean isSiderRedEverShown() {
        return prefs().getBoolean("sider_red_ever_shown", false);
    }

    public void setSiderRedEverShown(boolean shown) {
        put("sider_red_ever_shown", shown);
    }

    /**
     * Defaults to true, unlike the other flags, so the in-call guide counts as shown until false
     * is stored.
     */
    public boolean isShowIncallScreenGuide() {
        return prefs().getBoolean("show_incall_screen_guide", true);
    }

    public void setShowIncallScreenGuide(boolean show) {
        put("show_incall_screen_guide", show);
    }

    public boolean isHadShowSettings() {
        return prefs().getBoolean("had_show_settings", false);
    }

    public void setHadShowSettings(boolean shown) {
        put("had_show_settings", shown);
    }

    public boolean isLightOnStart() {
        return prefs().getBoolean("light_on_start", false);
    }

    public void setLightOnStart(boolean lightOnStart) {
        put("light_on_start", lightOnStart);
    }

    /**
     * The notification toolbar is on unless turned off.
     */
    public boolean isNotificationEnabled() {
        return prefs().getBoolean("notification_enabled", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        put("notification_enabled", enabled);
    }
}
