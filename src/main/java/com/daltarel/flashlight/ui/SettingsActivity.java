/*
 * Shows one switch bound to the notification toolbar flag; each change is stored and then passed
 * to the flash control service.
 */
package com.daltarel.flashlight.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.service.FlashControlService;
import com.daltarel.flashlight.settings.ProfileSettings;

/**
 * The settings screen: the notification toolbar's switch. Once shown, the main screen's red dot
 * is gone.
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
        // Stored before the layout is set up, so the flag is recorded as soon as the screen is
        // created, even if the user changes nothing.
        ProfileSettings.getInstance().setHadShowSettings(true);
        setContentView(R.layout.activity_settings);
        Switch notificationSwitch = (Switch) findViewById(R.id.notification_switch);
        // Set before the listener is attached, so loading the stored value neither stores it again
        // nor messages the service.
        notificationSwitch.setChecked(ProfileSettings.getInstance().isNotificationEnabled());
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ProfileSettings.getInstance().setNotificationEnabled(isChecked);
                FlashControlService.sendDismissNotify(SettingsActivity.this, isChecked);
            }
        });
    }
}
