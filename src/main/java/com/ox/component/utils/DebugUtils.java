package com.ox.component.utils;

import android.content.pm.ApplicationInfo;

import com.ox.component.AppContext;

public class DebugUtils {
    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebug() {
        return AppContext.get() != null
                && (AppContext.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
