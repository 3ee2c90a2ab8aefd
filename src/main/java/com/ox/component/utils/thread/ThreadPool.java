package com.ox.component.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * runDelayed runs work on the main thread after a delay.
 */
public class ThreadPool {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
