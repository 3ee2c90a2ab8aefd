/*
 * Tests the gift box that the star on the main screen starts. A tap sends a RandomFlightView
 * flying over the content view, and 10 seconds later one of three things happens: the
 * daily-sentence interstitial opens with the giftbox ad, a product dialog from the remote config
 * appears, or the no-ad dialog appears. JUnit makes a new instance for each test, so the phone
 * field is fresh each time. AdRequest keeps its fills in a static map, so the @After hook clears
 * the giftbox fill and removes any cached giftbox ad before the next test.
 */
package com.daltarel.flashlight.ui.ad;

import android.app.Dialog;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ad.loader.AdRequest;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.daltarel.commercialize.ad.AdLoader;
import com.daltarel.commercialize.batmobi.ui.activity.InterstitialDailySentenceActivity;
import com.daltarel.flashlight.Phone;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.ui.FlashlightActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftBoxTest {
    private final Phone phone = new Phone();

    @After
    public void clearFill() {
        AdRequest.setFill("giftbox", null);
        AdLoader.getInstance().removeAd("giftbox");
    }

    /**
     * Launches the activity and dismisses the in-call guide shown on the first resume, so that
     * later lookups of the latest dialog only find gift box dialogs.
     */
    private FlashlightActivity start() {
        FlashlightActivity activity = phone.launch().get();
        ShadowDialog.getLatestDialog().dismiss();
        return activity;
    }

    /**
     * settle() lets the load that the tap started deliver its result before the test checks
     * anything.
     */
    private void tapStar(FlashlightActivity activity) {
        activity.findViewById(R.id.ad_star).performClick();
        phone.settle();
    }

    /**
     * The flight view is added as a direct child of android.R.id.content. Its presence there is
     * how these tests tell that the gift box is running.
     */
    private static boolean flying(FlashlightActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof RandomFlightView) {
                return true;
            }
        }
        return false;
    }

    private void fill() {
        AdRequest.setFill("giftbox", new BatNativeAd(Collections.singletonList(new Ad("1", "Gift", "Box", null, null))));
    }

    @Test
    public void starShowsTheDailySentenceAdAfterTenSeconds() {
        // The fill is set before the tap so the tap's load can succeed. After settle, the ad must
        // already be cached.
        fill();
        FlashlightActivity activity = start();
        tapStar(activity);
        assertTrue(flying(activity));
        assertTrue(AdLoader.getInstance().isAvailable("giftbox"));
        // Nothing starts at 9 seconds. At 10 seconds the interstitial opens with key giftbox.
        phone.advance(9_000);
        assertNull(shadowOf(phone.app).getNextStartedActivity());
        phone.advance(1_000);
        Intent shown = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(InterstitialDailySentenceActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("giftbox", shown.getStringExtra("key"));
        // Pressing back finishes the interstitial, and the flight view must be gone from the main
        // screen.
        Activity screen = Robolectric.buildActivity(InterstitialDailySentenceActivity.class, shown).setup().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertFalse(flying(activity));
        // The DailySentenceEvent reached the main screen, which marked the gift box clicked
        assertTrue(phone.app.getSharedPreferences("APP_SP_FILE", 0).getBoolean("is_gifbox_clicked", false));
    }

    /**
     * ProductDrive is instrumented so that its clock is Robolectric's.
     */
    @Test
    @Config(instrumentedPackages = "com.daltarel.commercialize.drive")
    public void withoutAdTheProductDialogThenTheNoAdDialog() {
        // A product config naming com.photolab.camera is stored before the launch. No giftbox fill
        // is set in this test.
        phone.app.getSharedPreferences("remote_config", 0).edit().putString("25",
                "{\"configs\":[{\"scene_id\":\"2502\",\"gppackage\":\"com.photolab.camera\",\"switch\":\"1\",\"title\":\"Photo Lab\"}]}").commit();
        // The product config read at the app's start is kept for 8 hours
        ShadowSystemClock.advanceBy(Duration.ofHours(9));
        FlashlightActivity activity = start();
        // Without an ad, after 10 seconds the product dialog shows the title from the config, and
        // the flight has ended.
        tapStar(activity);
        phone.advance(10_000);
        Dialog product = ShadowDialog.getLatestDialog();
        assertEquals("Photo Lab", ((TextView) product.findViewById(R.id.title)).getText().toString());
        assertFalse(flying(activity));
        product.dismiss();

        // Once that package is installed, the second tap is expected to end in GiftBoxNoAdDialog
        // and to start no activity.
        PackageInfo camera = new PackageInfo();
        camera.packageName = "com.photolab.camera";
        shadowOf(phone.app.getPackageManager()).installPackage(camera);
        tapStar(activity);
        phone.advance(10_000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftBoxInterstitial.GiftBoxNoAdDialog);
        assertNull(shadowOf(phone.app).getNextStartedActivity());
    }

    @Test
    public void backPressStopsTheGiftBox() {
        fill();
        FlashlightActivity activity = start();
        tapStar(activity);
        // Back during the flight stops the gift box instead of closing the screen. The activity
        // does not finish, the flight view is removed, and no interstitial opens at 10 seconds.
        activity.onBackPressed();
        phone.settle();
        assertFalse(activity.isFinishing());
        assertFalse(flying(activity));
        phone.advance(10_000);
        assertNull(shadowOf(phone.app).getNextStartedActivity());
    }
}
