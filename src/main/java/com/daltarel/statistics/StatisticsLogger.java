/*
 * Writes statistics events to the Android info log under one tag; log and logAction only delegate.
 * The array form prints params as a list and ignores realTime, and the four-string form labels
 * channel and source.
 */
package com.daltarel.statistics;

import android.util.Log;

import java.util.Arrays;

/**
 * Statistics events. The statistics server can't be had, so each event is written to the Android
 * log.
 */
public class StatisticsLogger {
    private static final String TAG = "StatisticsLogger";

    public static void log(String category, String name, boolean realTime, String[] params) {
        logEvent(category, name, realTime, params);
    }

    public static void logEvent(String category, String name, boolean realTime, String[] params) {
        // With params null, Arrays.toString prints the word null rather than failing.
        Log.i(TAG, category + "/" + name + " " + Arrays.toString(params));
    }

    public static void logEvent(String scene, String action, String channel, String source) {
        Log.i(TAG, scene + "/" + action + " channel=" + channel + " source=" + source);
    }

    public static void logAction(String scene, String action, String channel, String source) {
        logEvent(scene, action, channel, source);
    }
}
