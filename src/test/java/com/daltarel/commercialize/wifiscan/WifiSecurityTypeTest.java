/*
 * Checks how WifiConnectionMonitor classifies the security of the current Wi-Fi network. Networks
 * are first saved through the Robolectric WifiManager with a chosen key management, then Wi-Fi.set
 * pairs the current connection with an SSID and a saved network id, and getSecurityType is
 * compared with a code. The codes expected are 0 when the first flag of Wifi.set is false, 1 for
 * open or unmatched networks, 2 for WEP, 3 for WPA-PSK and 4 for WPA-EAP and IEEE 802.1X.
 */
package com.daltarel.commercialize.wifiscan;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiManager;

import com.daltarel.commercialize.wifiscan.function.wifi.WifiConnectionMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WifiSecurityTypeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @Test
    public void securityTypeOfTheCurrentNetwork() {
        int open = save("Cafe", KeyMgmt.NONE, null);
        // Key management NONE plus a first WEP key is the WEP case; without the key it is the open
        // case above.
        int wep = save("Old", KeyMgmt.NONE, "\"12345\"");
        int psk = save("Home", KeyMgmt.WPA_PSK, null);
        int eap = save("Work", KeyMgmt.WPA_EAP, null);
        int dot1x = save("Lab", KeyMgmt.IEEE8021X, null);
        WifiConnectionMonitor monitor = WifiConnectionMonitor.getInstance();
        Wifi.set(app, false, "Home", psk);
        assertEquals(0, monitor.getSecurityType());
        assertEquals(1, typeOf(monitor, "Cafe", open));
        assertEquals(2, typeOf(monitor, "Old", wep));
        assertEquals(4, typeOf(monitor, "Work", eap));
        assertEquals(4, typeOf(monitor, "Lab", dot1x));
        // an unsaved network, and a saved SSID under another network id, count as open
        assertEquals(1, typeOf(monitor, "Guest", -1));
        assertEquals(1, typeOf(monitor, "Home", eap));
        // The PSK code 3 comes only when the SSID is paired with the id of its own saved config.
        assertEquals(3, typeOf(monitor, "Home", psk));
        // The current SSID keeps the double quotes of the stored config; the unquoted variant
        // strips them.
        assertEquals("\"Home\"", monitor.getCurrentSsid());
        assertEquals("Home", monitor.getCurrentSsidUnquoted());
    }

    private int save(String ssid, int keyMgmt, String wepKey) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration keeps SSIDs in double quotes, so the monitor sees and matches the
        // quoted form.
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(keyMgmt);
        config.wepKeys[0] = wepKey;
        // The returned network id is what typeOf hands to Wifi.set, so saves must come before any
        // typeOf call.
        return wifi.addNetwork(config);
    }

    private int typeOf(WifiConnectionMonitor monitor, String ssid, int networkId) {
        // A true first flag marks the network as connected, so the result depends on the saved
        // config that matches.
        Wifi.set(app, true, ssid, networkId);
        return monitor.getSecurityType();
    }
}
