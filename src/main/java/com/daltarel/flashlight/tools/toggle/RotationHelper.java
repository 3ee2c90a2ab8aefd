/*
 * Reads and writes the system auto-rotate setting, where 1 means on; a missing value reads as 0,
 * so off.
 */
package com.daltarel.flashlight.tools.toggle;

import android.provider.Settings;

import com.ox.component.AppContext;

/**
 * The system's auto-rotate setting.
 */
public class RotationHelper {

    public boolean isAutoRotate() {
        return Settings.System.getInt(AppContext.get().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public void setAutoRotate(boolean autoRotate) {
        // Writing a system setting needs the write-settings permission.
        Settings.System.putInt(AppContext.get().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, autoRotate ? 1 : 0);
    }
}
