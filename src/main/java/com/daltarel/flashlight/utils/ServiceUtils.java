package com.daltarel.flashlight.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {
    /**
     * Whether a service of this app whose class has the given simple name is running.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().endsWith("." + serviceName)
                    && info.service.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
