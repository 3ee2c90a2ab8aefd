package com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch;

/**
 * Posted when a speed test ends: with networkLost when Wi-Fi went down during it.
 */
public class WifiSwitchRequest {
    private boolean networkLost;

    public void setNetworkLost(boolean networkLost) {
        this.networkLost = networkLost;
    }

    public boolean isNetworkLost() {
        return networkLost;
    }
}
