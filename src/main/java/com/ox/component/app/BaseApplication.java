package com.ox.component.app;

import android.app.Application;

/**
 * Application base: the app marks itself active while it is in use.
 */
public class BaseApplication extends Application {
    private static boolean appActive;

    public static boolean isAppActive() {
        return appActive;
    }

    public void setActive(boolean active) {
        appActive = active;
    }
}
