package com.daltarel.commercialize.buyuser.stats;

import android.util.Log;

/**
 * Bought-user statistics. Their server can't be had, so each report is written to the Android log.
 */
public class BuyUserStats {
    private static final String TAG = "BuyUserStats";

    public static void report(String event, String value) {
        Log.i(TAG, event + " " + value);
    }

    public static void report(String event, String key, int value) {
        Log.i(TAG, event + " " + key + "=" + value);
    }
}
