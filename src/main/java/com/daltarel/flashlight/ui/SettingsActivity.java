package com.daltarel.flashlight.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltarel.flashlight.settings.ProfileSettings;

/**
 * The settings screen; once shown, the main screen's red dot is gone.
 */
public class SettingsActivity extends Activity {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProfileSettings.getInstance().setHadShowSettings(true);
    }
}
