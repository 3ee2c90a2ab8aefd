/*
 * Chooses between two gift-box flows from a persisted clicked flag. Once it is set and the current
 * strategy is enabled, taps and pauses go to the Wi-Fi connection monitor; otherwise taps start
 * the timed gift-box interstitial and pauses stop it.
 */
package com.daltarel.flashlight.ui.ad;

import android.app.Activity;

import com.ox.component.log.Logger;
import com.daltarel.commercialize.batmobi.config.model.AdConfigSource.AdConfigInfo;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiConnectionMonitor;
import com.daltarel.flashlight.utils.SharedPrefs;
import com.daltarel.umeng.UmengAnalytics;

public class GiftBox {

    private static final String TAG = GiftBox.class.getName();
    /**
     * Read once when the class loads; markClicked updates it and the stored value together.
     */
    private static boolean clicked = SharedPrefs.of("APP_SP_FILE").getBoolean("is_gifbox_clicked", false);

    public static boolean isGiftBoxAvailable() {
        // Only a clicked state triggers a strategy reload; an unclicked state returns false
        // without touching AdManager.
        if (clicked) {
            AdManager adManager = AdManager.getInstance();
            adManager.reload();
            AdConfigInfo strategy = adManager.getStrategy();
            if (strategy == null || !strategy.isEnabled()) return false;
        }
        return clicked;
    }

    public static void onClick(Activity act) {
        if (isGiftBoxAvailable()) {
            AdManager adManager = AdManager.getInstance();
            adManager.reload();
            WifiConnectionMonitor.getInstance().enableSwitchDetection(adManager.getPlacementId(0), adManager.getStrategy());
        } else {
            GiftBoxInterstitial.show2(act);
            Logger.info(TAG, "statistic click giftbox icon");

            UmengAnalytics.onEvent("giftbox");
        }
    }

    public static void markClicked() {
        clicked = true;
        SharedPrefs.of("APP_SP_FILE").putBoolean("is_gifbox_clicked", clicked);
    }

    public static void onPause(Activity activity) {
        if (isGiftBoxAvailable()) {
            WifiConnectionMonitor.getInstance().onConnected();
        } else {
            if (GiftBoxInterstitial.isActive()) {
                GiftBoxInterstitial.stop(activity);
            }
        }
    }
}
