/*
 * Stand-in for the Batmobi SDK's statistics upload (its server can't be had): the record goes to
 * the Android log.
 */
package com.batmobi.chargelock;

import android.content.Context;
import android.util.Log;

public class HttpRequest {
    public static void uploadStatisticData(Context context, String data) {
        Log.i("HttpRequest", "statistic: " + data);
    }
}
