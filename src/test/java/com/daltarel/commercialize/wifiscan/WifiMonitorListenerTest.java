/*
 * Checks how WifiConnectionMonitor's singleton calls its listeners on connect and disconnect
 * broadcasts, including a listener added twice and one that removes itself while it is being
 * called. Each event is recorded as the listener's name followed by "+" or "-".
 */
package com.daltarel.commercialize.wifiscan;

import android.app.Application;

import com.daltarel.commercialize.wifiscan.function.wifi.WifiConnectionMonitor;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiConnectionMonitor.WifiStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WifiMonitorListenerTest {
    private final List<String> told = new ArrayList<>();

    @Test
    public void connectAndDisconnectReachTheListenersInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        final WifiConnectionMonitor monitor = WifiConnectionMonitor.getInstance();
        // a leaves on its first disconnect, as SpeedTester does
        WifiStateListener a = new Listener("a") {
            @Override
            public void onDisconnected() {
                super.onDisconnected();
                monitor.removeListener(this);
            }
        };
        monitor.addListener(a);
        monitor.addListener(new Listener("b"));
        // Adding a again leaves a single entry, since the expected list has a told once per event.
        monitor.addListener(a);
        Wifi.set(app, true, "Home", 1);
        Wifi.broadcast(app, true);
        // On this disconnect a removes itself during its call, and b is still told after it.
        Wifi.broadcast(app, false);
        // without a known SSID a connection is not told
        Wifi.set(app, true, null, -1);
        Wifi.broadcast(app, true);
        // This later disconnect reaches only b.
        Wifi.broadcast(app, false);
        // Listeners are told in the order they were added: a before b.
        assertEquals(Arrays.asList("a+", "b+", "a-", "b-", "b-"), told);
    }

    private class Listener implements WifiStateListener {
        private final String name;

        Listener(String name) {
            this.name = name;
        }

        @Override
        public void onConnected() {
            told.add(name + "+");
        }

        @Override
        public void onDisconnected() {
            told.add(name + "-");
        }
    }
}
