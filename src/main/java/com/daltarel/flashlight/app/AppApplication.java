/*
 * Starts the app's parts once at process start. onCreate stores the instance for the static
 * accessors and initializes the app context, the ad SDK and the Wi-Fi scan settings. It also
 * starts the schedule service, schedules the product-drive notifications and registers the screen
 * receiver. Finally it wires the lock screen to the config manager and to a listener whose only
 * work is supplying a fallback product.
 */
package com.daltarel.flashlight.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.business.scene.LockListener;
import com.business.scene.common.ConfigManager;
import com.ox.component.AppContext;
import com.ox.component.app.BaseApplication;
import com.ox.component.service.ScheduleJobService;
import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.commercialize.batmobi.LockScreenManager;
import com.daltarel.commercialize.batmobi.UnlockAdLoader;
import com.daltarel.commercialize.batmobi.dilute.ScreenStatusBroadcastReceiver;
import com.daltarel.commercialize.drive.DriveConfig;
import com.daltarel.commercialize.drive.ProductDrive;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanSettings;

/**
 * The application: it sets the app's parts going.
 */
public class AppApplication extends BaseApplication {
    /**
     * Set in onCreate. getAppContext and getInstallTime dereference it, so calling them before the
     * application is created throws a NullPointerException.
     */
    private static AppApplication instance;
    /**
     * Bound to the main looper, so postDelayed runs its runnable on the main thread whichever
     * thread posts it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private boolean flashOn;
    private boolean active;

    public static AppApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * The time the app was first installed.
     */
    public static long getInstallTime() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Zero when the package manager cannot find this app's own package.
            return 0;
        }
    }

    public void setFlashOn(boolean flashOn) {
        this.flashOn = flashOn;
    }

    /**
     * The main screen shows the light on.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate and before every init call below, so code started by
        // those calls can already use the static accessors.
        instance = this;
        AppContext.init(this);
        BatmobiSdk.init(this);
        startService(new Intent(this, ScheduleJobService.class));
        // The day-1, day-2 and day-3 notifications of the product drive
        ProductDrive.scheduleShowProduct(this, 2508, 2507, 2506);
        WifiScanSettings.init(this, false);
        ScreenStatusBroadcastReceiver.register(this);
        ConfigManager.getInstance().setLockListener(LockScreenManager.getInstance());
        LockScreenManager.getInstance().setLockListener(new LockListener() {
            @Override
            public void onLocked(int lockId) {
            }

            @Override
            public void onUnLocked(int lockId, boolean unLockByUser) {
            }

            /**
             * The lock screen's product when it has no ad.
             */
            @Override
            public Bundle getProductDriveBundle() {
                // A null item means there is no product, and the listener then returns null rather
                // than an empty bundle.
                DriveConfig.ConfigItem item = ProductDrive.fetchProduct(2510);
                if (item == null) {
                    return null;
                }
                // The product's fields are copied under fixed string keys; for example, getGpLink
                // fills click_url.
                Bundle bundle = new Bundle();
                bundle.putString("cover_url", item.getImage());
                bundle.putString("icon_url", item.getIcon());
                bundle.putString("title", item.getTitle());
                bundle.putString("body", item.getDescription());
                bundle.putString("call2action", item.getButtonText());
                bundle.putString("click_url", item.getGpLink());
                return bundle;
            }
        });
        LockScreenManager.getInstance().addLockBottomButtons();
        // Reads the scene key through BatmobiSdk, which was initialized at the top of this method.
        UnlockAdLoader.initWithScene(BatmobiSdk.getSdkConfig().getSceneKey());
    }
}
