package com.daltarel.umeng;

/**
 * Notification toolbar events, reported through UmengAnalytics.
 */
public class StatsHelper {
    public static void onEvent(String event) {
        UmengAnalytics.logEvent("notify_" + event);
    }
}
