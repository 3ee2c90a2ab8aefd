package com.daltarel.analytics;

import android.util.Log;

/**
 * Page views. The analytics server can't be had, so each page start and end is written to the
 * Android log.
 */
public class PageTracker {
    private static final String TAG = "PageTracker";

    public static void onPageStart(String page) {
        Log.i(TAG, "start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "end " + page);
    }
}
