package com.daltarel.flashlight.utils;

import android.content.Intent;

import com.ox.component.AppContext;

/**
 * Tells the app's other parts, such as its widgets, that the flash changed.
 */
public class FlashHelper {
    public static final String ACTION_FLASH_CHANGED = "com.daltarel.flashlight.FLASH_CHANGED";

    public static void notifyFlashChanged() {
        Intent intent = new Intent(ACTION_FLASH_CHANGED);
        intent.setPackage(AppContext.get().getPackageName());
        AppContext.get().sendBroadcast(intent);
    }
}
