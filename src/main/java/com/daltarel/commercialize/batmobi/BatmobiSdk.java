package com.daltarel.commercialize.batmobi;

import android.content.Context;

import com.batmobi.chargelock.LockScreenActivity;
import com.business.scene.widget.BottomButtonListener;

/**
 * The app's hold on the ad SDK: the context and start time, the app's keys and placements at the
 * SDK, the region and gate flags, and the lock screen's bottom buttons.
 */
public class BatmobiSdk {
    private static final BatmobiSdk INSTANCE = new BatmobiSdk();
    private static final SdkConfig SDK_CONFIG = new SdkConfig("flashlight_unlock");

    private static Context context;
    private static long startTime;
    private static boolean regionAllowed = true;
    private static boolean gateOpen = true;
    private static boolean testMode;

    public static BatmobiSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK: the start time is now, and its lock screen follows the screen.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        startTime = System.currentTimeMillis();
        LockScreenActivity.register(context);
    }

    public static Context getContext() {
        return context;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static SdkConfig getSdkConfig() {
        return SDK_CONFIG;
    }

    public static String getSceneName() {
        return "unlock";
    }

    public static String getChannel() {
        return "gp";
    }

    public static boolean isRegionAllowed() {
        return regionAllowed;
    }

    public static void setRegionAllowed(boolean allowed) {
        regionAllowed = allowed;
    }

    public static boolean isGateOpen() {
        return gateOpen;
    }

    public static void setGateOpen(boolean open) {
        gateOpen = open;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void addLockButton(int iconRes, int labelRes, BottomButtonListener listener) {
        LockScreenActivity.setBottomButton(0, iconRes, labelRes, listener);
    }

    public static void addSecondLockButton(int iconRes, int labelRes, BottomButtonListener listener) {
        LockScreenActivity.setBottomButton(1, iconRes, labelRes, listener);
    }

    /**
     * The app key, also the Wi-Fi ad's config id and first placement.
     */
    public String getAppKey() {
        return "flashlight_wifi";
    }

    /**
     * The main screen's strategy position.
     */
    public String getPlacementId() {
        return "flashlight_main";
    }

    /**
     * The gift box's config id.
     */
    public String getPlacement() {
        return "flashlight_giftbox";
    }

    /**
     * The gift box's placement when its config names none.
     */
    public String getDefaultPlacement() {
        return "giftbox";
    }

    public static class SdkConfig {
        private final String sceneKey;

        SdkConfig(String sceneKey) {
            this.sceneKey = sceneKey;
        }

        /**
         * The unlock ad's config id and first placement.
         */
        public String getSceneKey() {
            return sceneKey;
        }
    }
}
