/*
 * Checks when RateAdLoader loads and shows its ad. state() stores the count of switch-on clicks in
 * DEFAULT_SP_FILE and sets the install time in the package info. load() asks for the ad, idles the
 * main looper so the posted result arrives, and reports whether placement p1 is cached. The config
 * sets count 2 and days 3, and the cases fall on both sides of each limit.
 */
package com.daltarel.flashlight.ui.ad;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;

import com.ad.loader.AdRequest;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.daltarel.commercialize.ad.AdLoader;
import com.daltarel.commercialize.batmobi.ui.activity.InterstitialDailySentenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateAdLoaderTest {
    /**
     * Three days in milliseconds, matching the config's days value. DAYS - 60_000 lies one minute
     * inside that window.
     */
    private static final long DAYS = 3 * DateUtils.DAY_IN_MILLIS;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Switch-on clicks so far and the time since install.
     */
    private void state(int clicks, long installedAgo) {
        app.getSharedPreferences("DEFAULT_SP_FILE", 0).edit().putInt("CLICK_SWITCH_BUTTON_ON", clicks).commit();
        // firstInstallTime is measured back from System.currentTimeMillis, so installedAgo 0 means
        // the app was installed just now.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - installedAgo;
    }

    private boolean load() {
        RateAdLoader.getInstance().loadAd(app);
        shadowOf(Looper.getMainLooper()).idle();
        return AdLoader.getInstance().isAvailable("p1");
    }

    @Test
    public void loadAndShowWindows() {
        AdRequest.setFill("p1", new BatNativeAd(Collections.singletonList(new Ad("1", "Rate", "us", null, null))));
        // Without a strategy the load fails; a failed load is retried even past the click count
        state(2, 0);
        assertFalse(load());
        app.getSharedPreferences("remote_config", 0).edit()
                .putString("6", "{\"configs\":[{\"value\":\"p0,p1,p2\",\"switch\":1,\"count\":2,\"days\":3}]}").commit();
        // With the strategy stored and 3 clicks, the load succeeds on p1, the second placement in
        // p0,p1,p2.
        state(3, 0);
        assertTrue(load());
        AdLoader.getInstance().removeAd("p1");

        // After a successful load, 3 clicks is past the count of 2, so no new load happens. With 2
        // clicks, an install exactly 3 days ago gives no load, while one minute later gives a
        // load.
        assertFalse(load());
        state(2, DAYS);
        assertFalse(load());
        state(2, DAYS - 60_000);
        assertTrue(load());

        // showAd follows the same day window. Nothing opens at exactly 3 days, while one minute
        // inside the window opens the daily-sentence interstitial.
        state(2, DAYS);
        RateAdLoader.getInstance().showAd(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        state(2, DAYS - 60_000);
        RateAdLoader.getInstance().showAd(app);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialDailySentenceActivity.class.getName(), shown.getComponent().getClassName());
    }
}
