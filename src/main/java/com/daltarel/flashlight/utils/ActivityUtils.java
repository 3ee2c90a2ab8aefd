/*
 * Collapses the status bar through the notification helper, using the application context.
 */
package com.daltarel.flashlight.utils;

import com.ox.component.AppContext;
import com.daltarel.commercialize.notification.NotificationHelper;

public class ActivityUtils {
    public static void collapseStatusBar() {
        NotificationHelper.collapseStatusBar(AppContext.get());
    }
}
