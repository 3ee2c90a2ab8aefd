/*
 * Writes debug messages to the Android log; logMessage uses the tag "AdLogger".
 */
package com.business.scene.utils;

import android.util.Log;

public class AdLogger {
    public static boolean isDebug = false;

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logMessage(String msg) {
        log("AdLogger", msg);
    }
}
