/*
 * Follows the unlock ad through a launched Phone. The fill is keyed by the SDK's scene key, and
 * the clock moves 5 hours to pass the limiter's initial delay. Screen off then loads the ad
 * without showing it, and user present starts the interstitial with that key.
 */
package com.daltarel.commercialize.batmobi;

import android.app.Application;
import android.content.Intent;

import com.ad.loader.AdRequest;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.daltarel.commercialize.batmobi.ui.activity.InterstitialActivity;
import com.daltarel.flashlight.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: the unlock ad, loaded at screen off and shown at user present. The SDK's package is
 * instrumented so that its clock (System.currentTimeMillis) is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.daltarel.commercialize.batmobi")
public class UnlockAdTest {

    /**
     * Drains the started-activity queue and returns the first InterstitialActivity intent, or null
     * once the queue is empty; the intents it skips, such as the lock screen's, are consumed.
     */
    private static Intent nextInterstitial(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (InterstitialActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void loadsAtScreenOffAndShowsAtUserPresent() {
        Phone phone = new Phone();
        phone.launch();
        String placement = BatmobiSdk.getSdkConfig().getSceneKey();
        AdRequest.setFill(placement, new BatNativeAd(Collections.singletonList(new Ad("u1", "Unlock", "", "", ""))));
        // The frequency limiter allows the first ad 4 hours after the SDK's start.
        ShadowSystemClock.advanceBy(Duration.ofHours(5));

        phone.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        phone.settle();
        assertTrue(UnlockAdLoader.isAdReady());
        // At screen off the ad is only loaded: it is ready, but no interstitial has started yet.
        assertNull(nextInterstitial(phone.app));

        phone.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        phone.settle();
        Intent interstitial = nextInterstitial(phone.app);
        // The interstitial finds its ad by the placement key in its "key" extra.
        assertEquals(placement, interstitial.getStringExtra("key"));
    }
}
