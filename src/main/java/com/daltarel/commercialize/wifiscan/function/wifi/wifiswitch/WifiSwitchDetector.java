package com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch;

import android.content.Context;
import android.text.TextUtils;

import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.commercialize.batmobi.config.model.AdConfigSource;
import com.daltarel.commercialize.wifiscan.function.wifi.SpeedTester;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiAdManager;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiConnectionMonitor;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * While the Wi-Fi switch setting or the gift box enables it, a Wi-Fi connection that
 * WifiScanSettings allows a scan for starts a speed test and loads the Wi-Fi ad; when the test
 * ends, the ad shows with the measured speed and the scan is recorded.
 */
public class WifiSwitchDetector implements WifiConnectionMonitor.WifiStateListener {
    private static WifiSwitchDetector instance;

    private boolean enabledByGift;
    private String adSource;
    private AdConfigSource.AdConfigInfo config;
    private String sourceSet;
    private boolean listening;

    public static synchronized WifiSwitchDetector getInstance() {
        if (instance == null) {
            instance = new WifiSwitchDetector();
        }
        return instance;
    }

    /**
     * The gift box's enabling, with the placement and config of its Wi-Fi ad.
     */
    public void setEnabled(boolean on, String adSource, AdConfigSource.AdConfigInfo config) {
        this.enabledByGift = on;
        this.adSource = adSource;
        this.config = config;
        updateState();
    }

    /**
     * Ends a running speed test and the gift box's enabling.
     */
    public void cancel() {
        SpeedTester.getInstance().stop();
        enabledByGift = false;
        updateState();
    }

    public void updateState() {
        boolean on = enabledByGift || WifiScanSettings.isWifiSwitchOn();
        if (on != listening) {
            listening = on;
            if (on) {
                WifiConnectionMonitor.getInstance().addListener(this);
                EventBus.getDefault().register(this);
            } else {
                WifiConnectionMonitor.getInstance().removeListener(this);
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Override
    public void onConnected() {
        boolean allowed = enabledByGift ? WifiScanSettings.shouldScan() : WifiScanSettings.shouldScanNow();
        if (!allowed) {
            return;
        }
        Context context = WifiScanSettings.getApplication();
        WifiAdManager adManager = WifiAdManager.getInstance();
        String source = enabledByGift ? adSource : BatmobiSdk.getInstance().getAppKey();
        // A new source starts a new frequency limiter, so it is set only when it changes.
        if (!TextUtils.equals(source, sourceSet)) {
            sourceSet = source;
            adManager.setSource(source);
        }
        if (enabledByGift) {
            adManager.requestAd(context, adSource, config, true);
        } else {
            adManager.loadAd(context);
        }
        SpeedTester.getInstance().start(enabledByGift ? 1 : 0);
    }

    @Override
    public void onDisconnected() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiSwitchRequest(WifiSwitchRequest request) {
        if (request.isNetworkLost()) {
            cancel();
            return;
        }
        Context context = WifiScanSettings.getApplication();
        if (WifiAdManager.getInstance().isAdReady(context)) {
            WifiAdManager.getInstance().showAd(context);
        }
        WifiScanSettings.recordScan();
    }
}
