package com.daltarel.commercialize.tracker;

import android.content.Context;
import android.util.Log;

/**
 * Commerce tracking. Its server can't be had, so each track is written to the Android log.
 */
public class CommerceTracker {
    public static void track(Context context) {
        Log.i("CommerceTracker", "track " + context.getPackageName());
    }
}
