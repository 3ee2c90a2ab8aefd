/*
 * Runs the rate ad end to end from the main screen. The first switch-on preloads the p1 ad.
 * Switching off shows it in the daily-sentence interstitial once the stored switch-on count
 * reaches the configured count of 2. The install time is set to now so that the 3-day window is
 * open.
 */
package com.daltarel.flashlight.ui.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ad.loader.AdRequest;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.daltarel.commercialize.ad.AdLoader;
import com.daltarel.commercialize.batmobi.ui.activity.InterstitialDailySentenceActivity;
import com.daltarel.flashlight.Phone;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.ui.FlashlightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateAdTest {

    @Test
    public void switchingOffShowsThePreloadedRateAdFromTheSecondClick() {
        Phone phone = new Phone();
        // Installed now: within the configured days
        shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        phone.app.getSharedPreferences("remote_config", 0).edit()
                .putString("6", "{\"configs\":[{\"value\":\"p0,p1,p2\",\"switch\":1,\"count\":2,\"days\":3}]}").commit();
        AdRequest.setFill("p1", new BatNativeAd(Collections.singletonList(new Ad("1", "Rate", "us", null, null))));
        FlashlightActivity activity = phone.launch().get();
        ShadowDialog.getLatestDialog().dismiss();
        View sw = activity.findViewById(R.id.main_btn_flash_open);

        // The first switch-on makes the count 1 and is expected to load the ad into p1.
        sw.performClick();
        phone.settle();
        assertTrue(AdLoader.getInstance().isAvailable("p1"));
        sw.performClick();
        phone.settle();
        // One click is below the configured count: preloaded, not shown
        assertNull(shadowOf(phone.app).getNextStartedActivity());

        // The second on makes the count 2, so the following off opens the interstitial with key
        // p1.
        sw.performClick();
        phone.settle();
        sw.performClick();
        phone.settle();
        assertEquals(2, phone.app.getSharedPreferences("DEFAULT_SP_FILE", 0).getInt("CLICK_SWITCH_BUTTON_ON", 0));
        Intent shown = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(InterstitialDailySentenceActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("p1", shown.getStringExtra("key"));
        // Back closes the interstitial, and the torch must still be off afterwards.
        Activity screen = Robolectric.buildActivity(InterstitialDailySentenceActivity.class, shown).setup().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertFalse(phone.torchOn());
    }
}
