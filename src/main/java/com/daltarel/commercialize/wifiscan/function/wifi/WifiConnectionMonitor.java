/*
 * Holds one app-wide receiver for Wi-Fi network state changes and passes CONNECTED and
 * DISCONNECTED states to registered WifiStateListener objects such as SpeedTester. The singleton
 * is built on the first getInstance call and reads the Application from WifiScanSettings, so
 * WifiScanSettings.init must already have run. It also answers queries about the current
 * connection: whether Wi-Fi is connected, the SSID with or without quotes, and a numeric security
 * type. The security type comes from matching the connection against the saved network
 * configurations.
 */
package com.daltarel.commercialize.wifiscan.function.wifi;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.business.scene.scenes.EventReporter;
import com.daltarel.commercialize.batmobi.config.model.AdConfigSource;
import com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch.WifiSwitchDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi管理类，获取必要的Wi-Fi信息和开启Wi-Fi扫描监听
 */
public class WifiConnectionMonitor {

    private Context context = null;
    public WifiManager wifiManager = null;
    private WifiStateReceiver stateReceiver;
    private NotificationManager notificationManager;
    private static WifiConnectionMonitor instance;

    /**
     * Not synchronized. addListener and removeListener keep it free of duplicates, and the
     * receiver walks a copy.
     */
    private ArrayList<WifiStateListener> listeners;

    private WifiConnectionMonitor() {
        context = WifiScanSettings.getApplication().getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        stateReceiver = new WifiStateReceiver();
        listeners = new ArrayList<>();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered on the application context, and nothing in this class unregisters it.
        context.registerReceiver(stateReceiver, filter);
    }

    public void enableSwitchDetection(String adSource, AdConfigSource.AdConfigInfo info) {
        WifiSwitchDetector.getInstance().setEnabled(true, adSource, info);
    }

    /**
     * Only cancels the switch detector. The receiver below does not call it; it calls the
     * listeners' onConnected instead.
     */
    public void onConnected() {

        WifiSwitchDetector.getInstance().cancel();
    }

    public static synchronized WifiConnectionMonitor getInstance() {
        if (instance == null) {
            instance = new WifiConnectionMonitor();
        }
        return instance;
    }

    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //使用getNetworkInfo(int networkType)得到NetworkInfo对象, 判断是否为TYPE_WIFI 等等
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing NetworkInfo counts as not connected. Only State.CONNECTED returns true, so
        // CONNECTING does not.
        return networkInfo == null ? false : networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    public void addListener(WifiStateListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(WifiStateListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    public int getSecurityType() {
        if (!isWifiConnected()) {
            return 0;//NONE
        } else {
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            // A match needs both the unquoted SSID and the network id to agree, so two saved
            // networks with the same name are told apart by id.
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            if (wifiinfo == null || list == null) {
                return 0;
            }
            for (WifiConfiguration config : list) {
                if (config.SSID != null) {
                    String configSsid = config.SSID.replace("\"", "");// 去除两边可能有的引号
                    String currentSsid = wifiinfo.getSSID();
                    if (currentSsid == null) {
                        continue;
                    }
                    currentSsid = currentSsid.replace("\"", "");
                    if (currentSsid.equals(configSsid)) {
                        int actualNetworkId = wifiinfo.getNetworkId();
                        int configNetworkId = config.networkId;
                        if (actualNetworkId == configNetworkId) {
                            // Checks run in order: PSK before EAP, and EAP before a WEP key. A
                            // config allowing both PSK and EAP therefore reports 3.
                            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                                return 3;//WPA/WPA2
                            }

                            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                                return 4;//EAP
                            }

                            return config.wepKeys[0] != null ? 2 : 1; //WEP;NONE
                        }
                    }
                }
            }
            // Also reached when no saved configuration matches the current connection.
            return 1;//SSID不一致，则返回None
        }
    }

    /**
     * Returns the SSID as Android reports it, normally wrapped in double quotes. Returns an empty
     * string when there is no connection info or SSID.
     */
    public String getCurrentSsid() {
        String ssid;
        WifiInfo currentWifi = wifiManager.getConnectionInfo();
        if (currentWifi != null) {
            ssid = currentWifi.getSSID();
            if (ssid == null)
                ssid = "";
        } else {
            ssid = "";
        }
        return ssid;
    }

    public String getCurrentSsidUnquoted() {
        WifiInfo currentWifi = wifiManager.getConnectionInfo();
        if (currentWifi != null) {
            String ssid = currentWifi.getSSID();
            // replace removes every quote character, not just the outer pair.
            return ssid == null ? "" : ssid.replace("\"", "");
        }
        return "";
    }

    /**
     * 广播接收者，监听WIFI状态
     */
    private final class WifiStateReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    NetworkInfo.State state = info.getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        //WiFi连接成功
                        EventReporter.report("wifi", new String[]{"action", "connected"});
                        String ssid = getCurrentSsid();
                        // Android reports this placeholder when the SSID cannot be read. Such a
                        // connection is logged but not passed to the listeners.
                        if ("<unknown ssid>".equals(ssid)) {
                            return;
                        }
                        // A snapshot: SpeedTester adds itself while a listener handles this
                        // connection, and must not be told of it (its onConnected resets the test).
                        for (WifiStateListener listener : new ArrayList<>(listeners)) {
                            if (listener != null) {
                                listener.onConnected();
                            }
                        }
                    } else if (state == NetworkInfo.State.DISCONNECTED) {
                        EventReporter.report("wifi", new String[]{"action", "disconnected"});
                        //WIFI连接断开
                        // A snapshot: SpeedTester removes itself here, which would skip the next.
                        for (WifiStateListener listener : new ArrayList<>(listeners)) {
                            if (listener != null) {
                                listener.onDisconnected();
                            }
                        }
                    }
                }

            }

        }
    }

    public void addCallback(WifiCallbackRegistry.WifiCallback callback) {
        WifiCallbackRegistry.register(callback);
    }

    public interface WifiStateListener {
        void onConnected();

        void onDisconnected();
    }

}
