/*
 * Keeps a process-wide list of Wi-Fi callbacks, adding each non-null callback at most once.
 */
package com.daltarel.commercialize.wifiscan.function.wifi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered Wi-Fi callbacks.
 */
public class WifiCallbackRegistry {
    /**
     * Copy-on-write, so iterating the list never raises a concurrent-modification error while
     * another thread registers.
     */
    private static final List<WifiCallback> callbacks = new CopyOnWriteArrayList<>();

    public static void register(WifiCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public interface WifiCallback {
    }
}
