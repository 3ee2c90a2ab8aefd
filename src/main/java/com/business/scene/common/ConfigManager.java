/*
 * Keeps one process-wide set of lock-screen settings, reached through getInstance: the lock
 * listener the app sets, an AdStatusListener that turns each ad step into an EventReporter event,
 * and one AdManager shared by every caller.
 */
package com.business.scene.common;

import com.business.scene.LockListener;
import com.business.scene.scenes.AdStatusListener;
import com.business.scene.scenes.EventReporter;
import com.business.tools.ad.mediation.AdManager;

/**
 * The lock-screen module's settings: the app's lock listener, the listener of the scenes' ad
 * status (by default it reports each step) and the mediation ad manager.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * Null until setLockListener runs, and getLockListener returns it as is, so callers get null
     * before then.
     */
    private LockListener lockListener;
    private final AdManager adManager = new AdManager();
    /**
     * Each event is the scene plus a three-item array of "ad_status", the step name and the
     * source. A fill in scene s from source x logs s [ad_status, fill, x].
     */
    private AdStatusListener adStatusListener = new AdStatusListener() {
        @Override
        public void onAdRequest(String scene, String source) {
            EventReporter.report(scene, new String[]{"ad_status", "request", source});
        }

        @Override
        public void onAdFill(String scene, String source) {
            EventReporter.report(scene, new String[]{"ad_status", "fill", source});
        }

        // The error step puts the error text in the third field, where the other steps put the
        // source.
        @Override
        public void onAdError(String scene, String source, String error) {
            EventReporter.report(scene, new String[]{"ad_status", "error", error});
        }

        @Override
        public void onAdShown(String scene, String source) {
            EventReporter.report(scene, new String[]{"ad_status", "show", source});
        }

        @Override
        public void onAdClicked(String scene, String source) {
            EventReporter.report(scene, new String[]{"ad_status", "click", source});
        }
    };

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public LockListener getLockListener() {
        return lockListener;
    }

    public void setLockListener(LockListener lockListener) {
        this.lockListener = lockListener;
    }

    public AdStatusListener getAdStatusListener() {
        return adStatusListener;
    }

    public AdManager getAdManager() {
        return adManager;
    }
}
