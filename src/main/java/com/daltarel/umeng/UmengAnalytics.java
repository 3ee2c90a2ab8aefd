package com.daltarel.umeng;

import android.util.Log;

/**
 * Umeng analytics events. The analytics server can't be had, so each event is written to the
 * Android log.
 */
public class UmengAnalytics {
    private static final String TAG = "UmengAnalytics";

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logGuideEvent(String event) {
        Log.i(TAG, "guide_" + event);
    }

    public static void onEvent(String event) {
        logEvent(event);
    }
}
