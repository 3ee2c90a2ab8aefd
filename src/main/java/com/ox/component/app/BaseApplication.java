package com.ox.component.app;

import android.app.Application;

/**
 * Application base: the app is active once it has been created.
 */
public class BaseApplication extends Application {
    private static boolean appActive;

    public static boolean isAppActive() {
        return appActive;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appActive = true;
    }
}
