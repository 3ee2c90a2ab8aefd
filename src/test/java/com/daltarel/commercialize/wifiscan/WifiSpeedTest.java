/*
 * Drives SpeedTester against a local PageServer of four pages and checks the speed text it leaves.
 * The test registers on the default EventBus, so the WifiSwitchRequest that signals a finished
 * test lands in the done queue. measure waits up to 10 seconds on that queue before it reads
 * getSpeedText. Each measure call opens its own server, expects exactly four requests and closes
 * the server even when an assertion throws.
 */
package com.daltarel.commercialize.wifiscan;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.daltarel.commercialize.wifiscan.function.wifi.SpeedTester;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanAdActivity;
import com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch.WifiSwitchRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.daltarel.commercialize.wifiscan.PageServer.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// SpeedTester reads Robolectric's clock (which PageServer moves 10 ms a page) only when instrumented
@Config(instrumentedPackages = "com.daltarel.commercialize.wifiscan.function.wifi.SpeedTester")
public class WifiSpeedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled on the EventBus delivery thread and drained by poll on the test thread, so the
     * blocking queue carries the hand-off.
     */
    private final BlockingQueue<WifiSwitchRequest> done = new LinkedBlockingQueue<>();

    @Subscribe
    public void onSpeedTestDone(WifiSwitchRequest request) {
        done.add(request);
    }

    @Test
    public void speedIsTheAverageOfTheSuccessfulPages() throws Exception {
        // Registering before any start keeps the end-of-test event from being missed.
        EventBus.getDefault().register(this);
        SpeedTester tester = SpeedTester.getInstance();
        // Wi-Fi down: no test, also not on the retry 500 ms later, and the ad screen reads 0KB/s
        Wifi.set(app, false, "Home", 1);
        assertFalse(tester.start(0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(tester.isRunning());
        assertNull(done.poll(100, TimeUnit.MILLISECONDS));
        // The ad screen is read after the failed start and before any measurement, so it shows the
        // empty result.
        WifiScanAdActivity screen = Robolectric.buildActivity(WifiScanAdActivity.class,
                new Intent(app, WifiScanAdActivity.class)).setup().get();
        assertEquals("0KB/s", ((TextView) screen.findViewById(R.id.tv_speed)).getText().toString());

        Wifi.set(app, true, "Home", 1);
        // 100, 101 (1019 bytes in 10 ms, truncated) and 101 KB/s; an empty page fails: 302 / 3
        assertEquals("100.7KB/s", measure(page(1000), page(1019), page(1010), ""));
        // two successes suffice; an average of 50 or less is multiplied by ten
        assertEquals("500.0KB/s", measure(page(500), null, page(500), null));
        // 510 and 500 bytes give 51 and 50; the average of 50.5 is above 50, so it stays as it is.
        assertEquals("50.5KB/s", measure(page(510), null, page(500), null));
        // one success gives no result
        assertEquals("0KB/s", measure(page(1000), null, null, null));
    }

    private String measure(String... pages) throws Exception {
        PageServer server = new PageServer(pages);
        try {
            assertEquals(true, SpeedTester.getInstance().start(0));
            assertNotNull(done.poll(10, TimeUnit.SECONDS));
            // hits counts the requests PageServer received; four means every page was fetched,
            // failed ones included.
            assertEquals(4, server.hits);
            return SpeedTester.getInstance().getSpeedText();
        } finally {
            // Closing in finally frees the server even when an assertion throws, so the next
            // measure can open a new one.
            server.close();
        }
    }
}
