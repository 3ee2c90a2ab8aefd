/*
 * Opens the in-call flash setting screen in a new task, so it can be started from any context, not
 * only an activity.
 */
package com.daltarel.flashlight.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The in-call screen flash setting.
 */
public class InCallSettingActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, InCallSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
