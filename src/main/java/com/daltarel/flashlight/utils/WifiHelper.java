/*
 * Reads and sets Wi-Fi state through a Wi-Fi manager taken from the application context on each
 * call, rather than from the context passed in, and opens the Wi-Fi settings screen in a new task.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class WifiHelper {
    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isEnabled(Context context) {
        return wifi(context).isWifiEnabled();
    }

    /**
     * False when the system refused.
     */
    public static boolean setEnabled(Context context, boolean enabled) {
        return wifi(context).setWifiEnabled(enabled);
    }

    public static int getState(Context context) {
        // Returns the manager's state constant, which also covers the transitional enabling and
        // disabling states.
        return wifi(context).getWifiState();
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
