/*
 * Keeps the Wi-Fi scan decisions in WifiScanPrefs: whether scanning is on, whether the user
 * changed that switch, when the current version first started, and how many scans ran today. init
 * must be called first with the Application; it records the first start of a new version and sets
 * the default switch. shouldScan and shouldScanNow read these values to hold scans back for four
 * days after an upgrade and to cap scans per day. recordScan updates the values after each scan,
 * and postEvent relays objects to the default EventBus.
 */
package com.daltarel.commercialize.wifiscan.function.wifi;

import android.app.Application;

import com.ox.component.AppContext;
import com.ox.component.log.Logger;
import com.ox.component.utils.AppUtils;
import com.daltarel.commercialize.wifiscan.prefs.WifiScanPrefs;
import com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch.WifiSwitchDetector;
import com.daltarel.commercialize.wifiscan.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Wi-Fi扫描设置和决策
 */

public class WifiScanSettings {
    private final static String TAG = WifiScanSettings.class.getSimpleName();

    private static Application application;
    private static WifiScanPrefs prefs;
    private static boolean forceShow = false;
    /**
     * init does not set this; only setBuyUser does. WifiAdManager reads it to choose the ad style.
     */
    private static boolean buyUser = false;

    public static void init(Application app, boolean isBuyUser) {
        application = app;
        Logger.info(TAG, "<init>  isBuyUser:" + isBuyUser);
        prefs = new WifiScanPrefs(application);

        int versionCode =
                AppUtils.getVersionCode(getApplication(), getApplication().getPackageName());
        // 将当前的版本号和保存的版本号进行比较
        int lastScanVersion = prefs.getInt("KEY_LAST_SCAN_VERSION_CODE", 0);
        // 如果当前版本号不等于保存的版本号，说明是版本升级了，记录首次启动时间
        if (lastScanVersion != versionCode
                && prefs.getInt("KEY_FIRST_START_VERSION_CODE", 0) != versionCode) {
            // A stored version of 0 on first install also differs, which starts the four-day
            // window. The first start is recorded once per version, so later starts before a
            // scan keep it.
            prefs.putInt("KEY_SCAN_TIME_OF_DAY", 0);
            prefs.putLong("KEY_FIRST_START_APP_TIME", System.currentTimeMillis());
            prefs.putInt("KEY_FIRST_START_VERSION_CODE", versionCode);
        }

        // The default switch follows the buy-user flag until the user changes the switch. After
        // that, init leaves the saved value alone.
        if (!isWifiSwitchChangedByUser()) {
            setWifiSwitch(isBuyUser);
        }

        WifiSwitchDetector.getInstance().updateState();
    }

    public static Application getApplication() {
        return application;
    }

    public static void setBuyUser(boolean isBuyUser) {
        buyUser = isBuyUser;
    }

    public static boolean isBuyUser() {
        return buyUser;
    }

    public static void setForceShow(boolean forceShowFlag) {
        forceShow = forceShowFlag;
    }

    public static void setWifiSwitch(boolean on) {
        WifiScanSettings.getPrefs().putBoolean("KEY_WIFI_SWITCH", on);
        WifiSwitchDetector.getInstance().updateState();
    }

    public static boolean isWifiSwitchOn() {
        return WifiScanSettings.getPrefs()
                .getBoolean("KEY_WIFI_SWITCH", false);
    }

    public static void setWifiSwitchChangedByUser(boolean changed) {
        WifiScanSettings.getPrefs()
                .putBoolean("KEY_WIFI_SWITCH_CHANGED_BY_USER", changed);
    }

    public static boolean isWifiSwitchChangedByUser() {
        return WifiScanSettings.getPrefs()
                .getBoolean("KEY_WIFI_SWITCH_CHANGED_BY_USER", false);
    }

    public static int getScanTimeOfDay() {
        WifiScanPrefs settings = WifiScanSettings.getPrefs();
        long lastScanTime = settings.getLong("KEY_LAST_SCAN_TIME", 0L);
        int count = settings.getInt("KEY_SCAN_TIME_OF_DAY", 0);
        if (lastScanTime != 0 && TimeUtils.isSameDay(System.currentTimeMillis(),
                lastScanTime)) {
            // A count stored on an earlier day reads as 0, so the daily counter rolls over without
            // a write.
            return count;
        } else {
            return 0;
        }
    }

    public static WifiScanPrefs getPrefs() {
        if (prefs == null) {
            // Falls back to AppContext when init has not run yet.
            prefs = new WifiScanPrefs(AppContext.get());
        }
        return prefs;
    }


    public static boolean shouldScan() {
        WifiScanPrefs settings = WifiScanSettings.getPrefs();
        int versionCode =
                AppUtils.getVersionCode(getApplication(), getApplication().getPackageName());
        // 获取保存的版本号
        int lastScanVersion = settings.getInt("KEY_LAST_SCAN_VERSION_CODE", 0);
        // 获取首次启动应用的时间
        long firstStartTime = settings.getLong("KEY_FIRST_START_APP_TIME", 0L);
        long delta = 0;
        try {
            // 计算首次启动应用的时间和当前时间之间的差异
            delta = TimeUtils.daysBetween(System.currentTimeMillis(), firstStartTime);
        } catch (Exception e) {
            Logger.error(TAG, "time error:", e);
            // Any error from the day calculation blocks scanning.
            return false;
        }

        // 版本号有变化或用户改过wifi开关，且距首次启动应用不足四天时，不扫描
        if ((versionCode != lastScanVersion || isWifiSwitchChangedByUser())
                && delta < 4) {
            return false;
        }

        return true;
    }


    public static boolean shouldScanNow() {
        if (!isWifiSwitchOn()) {
            return false;
        }

        WifiScanPrefs settings = WifiScanSettings.getPrefs();
        int versionCode =
                AppUtils.getVersionCode(getApplication(), getApplication().getPackageName());
        int lastScanVersion = settings.getInt("KEY_LAST_SCAN_VERSION_CODE", 0);
        long firstStartTime = settings.getLong("KEY_FIRST_START_APP_TIME", 0L);
        long delta = 0;
        try {
            delta = TimeUtils.daysBetween(System.currentTimeMillis(), firstStartTime);
        } catch (Exception e) {
            Logger.error(TAG, "time error:", e);
            return false;
        }

        // Unlike shouldScan, here a user change of the switch skips the four-day wait.
        if (!isWifiSwitchChangedByUser() && versionCode != lastScanVersion
                && delta < 4) {
            return false;
        }

        long lastScanTime = settings.getLong("KEY_LAST_SCAN_TIME", 0L);

        boolean sameDayWithLastScan = TimeUtils.isSameDay(
                System.currentTimeMillis(),
                lastScanTime != 0 ? lastScanTime : firstStartTime);
        long diffWithLastScan = 0;
        try {
            diffWithLastScan = TimeUtils.daysBetween(
                    System.currentTimeMillis(),
                    lastScanTime != 0 ? lastScanTime : firstStartTime);

            if (!sameDayWithLastScan) {
                // A new day allows a scan whatever the stored count is.
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "time error:", e);
            return false;
        }

        int count = settings.getInt("KEY_SCAN_TIME_OF_DAY", 0);

        // On the same day, this returns true when no scan has run yet. Otherwise it allows at most
        // three scans, and only when diffWithLastScan is at least 1. Example: a count of 2 with a
        // diff of 0 returns false.
        return count == 0 || (count < 3 && diffWithLastScan >= 1);
    }

    public static void recordScan() {
        long currentTime = System.currentTimeMillis();
        WifiScanPrefs settings = WifiScanSettings.getPrefs();
        long lastScanTime = settings.getLong(
                "KEY_LAST_SCAN_TIME", 0L);
        boolean sameDayWithLastScan = TimeUtils.isSameDay(
                System.currentTimeMillis(),
                lastScanTime);
        int count = settings.getInt("KEY_SCAN_TIME_OF_DAY", 0);
        // A scan on the same day as the previous one adds one to the count; otherwise the count
        // restarts at 1.
        settings.putInt("KEY_SCAN_TIME_OF_DAY",
                sameDayWithLastScan ? (count + 1) : 1);
        // Storing the current version here makes the version check in shouldScan and shouldScanNow
        // pass from now on.
        settings.putInt("KEY_LAST_SCAN_VERSION_CODE",
                AppUtils.getVersionCode(getApplication(), getApplication().getPackageName()));
        settings.putLong("KEY_LAST_SCAN_TIME", currentTime);
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public static void postEvent(Object object) {
        getEventBus().post(object);
    }
}
