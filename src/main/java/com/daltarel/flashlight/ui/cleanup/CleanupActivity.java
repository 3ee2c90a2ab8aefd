/*
 * Builds the intent that opens the speed-up screen; the new-task flag lets a context that is not
 * an activity start it.
 */
package com.daltarel.flashlight.ui.cleanup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The speed-up screen.
 */
public class CleanupActivity extends Activity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, CleanupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
