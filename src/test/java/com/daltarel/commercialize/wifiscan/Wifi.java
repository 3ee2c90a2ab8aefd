/*
 * Sets the Wi-Fi state that the ConnectivityManager and WifiManager shadows report, and sends the
 * network-state broadcast that receivers listen for. set only changes what queries return;
 * broadcast notifies receivers and idles the main looper so they run before it returns. Tests call
 * set first, so receivers that query during the broadcast read the new state.
 */
package com.daltarel.commercialize.wifiscan;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's Wi-Fi as Robolectric's shadows report it, and the broadcast Android sends when it
 * changes.
 */
class Wifi {
    /**
     * ssid null: the system does not know it (WifiInfo reports "<unknown ssid>").
     */
    static void set(Context app, boolean connected, String ssid, int networkId) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's Wi-Fi entry carries the same connected flag that broadcast sends.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(connected));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(wifiInfo).setSSID(ssid);
        }
        shadowOf(wifiInfo).setNetworkId(networkId);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    static void broadcast(Context app, boolean connected) {
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info(connected)));
        // Idling delivers the broadcast on the main looper before the call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both DetailedState and State come from one flag, with type Wi-Fi, subtype 0 and the network
     * available.
     */
    private static NetworkInfo info(boolean connected) {
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
