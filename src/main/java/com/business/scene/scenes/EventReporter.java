package com.business.scene.scenes;

import android.util.Log;

import java.util.Arrays;

/**
 * Scene events. Their server can't be had, so each event is written to the Android log.
 */
public class EventReporter {
    public static void report(String scene, String[] params) {
        Log.i("EventReporter", scene + " " + Arrays.toString(params));
    }
}
