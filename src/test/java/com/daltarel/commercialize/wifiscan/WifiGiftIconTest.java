/*
 * Runs the flashlight app from its Wi-Fi gift icon through to the Wi-Fi ad screen. Preferences
 * switch the gift strategy on and make the install five days old, an ad fill is queued for
 * "wifi_gift", and Wi-Fi is reported connected. After the icon tap and the connect broadcast, the
 * speed test fetches four pages through PageServer, and the ad activity is expected to start
 * showing the measured speed and the ad. The screen is then laid out and its back button is tapped
 * with real touch events.
 */
package com.daltarel.commercialize.wifiscan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ad.loader.AdRequest;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanAdActivity;
import com.daltarel.flashlight.Phone;
import com.daltarel.flashlight.ui.FlashlightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// SpeedTester times pages with System.currentTimeMillis(), which follows Robolectric's clock (moved
// by PageServer) only in instrumented classes.
@Config(instrumentedPackages = "com.daltarel.commercialize.wifiscan.function.wifi.SpeedTester")
public class WifiGiftIconTest {

    @Test
    // A phone of the common 360 x 640 dp size: the 470 dp of Robolectric's default screen are less
    // than the action bar, the speed and the ad's card need
    @Config(qualifiers = "w360dp-h640dp")
    public void wifiGiftIconShowsTheWifiAdWithTheMeasuredSpeed() throws Exception {
        Phone phone = new Phone();
        // The gift box was opened before and its strategy (remote config 6) is on; installed 5 days ago
        prefs(phone.app, "APP_SP_FILE").edit().putBoolean("is_gifbox_clicked", true).commit();
        // Remote config 6 holds one strategy whose value starts with wifi_gift, switched on, with
        // no minimum gap and a daily limit of 9.
        prefs(phone.app, "remote_config").edit().putString("6",
                "{\"configs\":[{\"value\":\"wifi_gift,b,c\",\"switch\":1,\"min_gap\":0,\"daily_limit\":9}]}").commit();
        long start = System.currentTimeMillis();
        SharedPreferences scan = prefs(phone.app, "wifi_scan");
        // Five days before now is past the four calendar days that WifiScanSettingsTest shows a
        // scan waits for.
        scan.edit().putLong("KEY_FIRST_START_APP_TIME", start - 5 * 86400000L).commit();
        // One native ad is queued for the "wifi_gift" slot, so the ad screen has something to
        // show.
        AdRequest.setFill("wifi_gift", new BatNativeAd(Collections.singletonList(
                new Ad("1", "Fast VPN", "Safe Wi-Fi", null, null))));
        // Set before the broadcast below, so receivers read a connected network with the known
        // SSID "Home".
        Wifi.set(phone.app, true, "Home", 1);

        FlashlightActivity activity = phone.launch().get();
        View wifiIcon = activity.findViewById(com.daltarel.flashlight.R.id.ad_star_wifi);
        assertEquals(View.VISIBLE, wifiIcon.getVisibility());
        wifiIcon.performClick();
        // Created after the click and before the broadcast, so the proxy properties are in place
        // when the speed test starts; it serves four pages of 1000 bytes.
        PageServer server = new PageServer(PageServer.page(1000), PageServer.page(1000),
                PageServer.page(1000), PageServer.page(1000));
        Wifi.broadcast(phone.app, true);

        Intent shown = null;
        // Up to 500 polls of 20 ms (about 10 s), each idling the main looper, until an activity
        // start appears.
        for (int i = 0; i < 500 && shown == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(phone.app).getNextStartedActivity();
        }
        // Closed before the assertions, so the server stops even when they fail.
        server.close();
        assertNotNull(shown);
        assertEquals(WifiScanAdActivity.class.getName(), shown.getComponent().getClassName());
        WifiScanAdActivity adScreen = Robolectric.buildActivity(WifiScanAdActivity.class, shown).setup().get();
        // 1000 bytes in 10 ms on each of the four pages
        assertEquals("100.0KB/s", text(adScreen, R.id.tv_speed));
        assertEquals("Fast VPN", text(adScreen, R.id.ad_tv_title));
        // The ad's card shows below the speed, and a tap at the back button's place closes the screen
        View speed = adScreen.findViewById(R.id.tv_speed);
        assertTrue(top(adScreen.findViewById(R.id.ad_custum_content)) >= top(speed) + speed.getHeight());
        View back = adScreen.findViewById(R.id.ib_back);
        View decor = adScreen.getWindow().getDecorView();
        // Down and up share the down time t, and the up comes 50 ms later, as in a quick tap.
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // The center of the back button in window coordinates, which are the decor view's own
        // coordinates.
        int x = at[0] + back.getWidth() / 2;
        int y = at[1] + back.getHeight() / 2;
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The idle lets the click posted on ACTION_UP run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adScreen.isFinishing());
        // The flow counts one scan today and stores a last scan time no earlier than the test's
        // start.
        assertEquals(1, scan.getInt("KEY_SCAN_TIME_OF_DAY", 0));
        assertTrue(scan.getLong("KEY_LAST_SCAN_TIME", 0) >= start);
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static String text(WifiScanAdActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
