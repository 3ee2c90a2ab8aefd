package com.daltarel.commercialize.batmobi;

import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import com.batmobi.chargelock.LockScreenActivity;
import com.daltarel.commercialize.drive.ProductDrive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static com.daltarel.commercialize.batmobi.LockScreenTest.broadcast;
import static com.daltarel.commercialize.batmobi.LockScreenTest.keyguard;
import static com.daltarel.commercialize.batmobi.LockScreenTest.reported;
import static com.daltarel.commercialize.batmobi.LockScreenTest.screenOff;
import static com.daltarel.commercialize.batmobi.LockScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LockScreenManager's deferral of the buttons' launches, through the screen broadcasts (one test:
 * the app's screen receiver registers once per JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenManagerRulesTest {

    @Test
    public void launchesWaitForUnlockAndEachLockClearsThem() {
        Application app = RuntimeEnvironment.getApplication();
        // With the product drive off the camera button defers the system camera.
        ProductDrive.setEnabled(false);
        keyguard(app, true);

        // Both tapped while locked: the dialer wins, and no unlock ad is tried.
        LockScreenActivity lockScreen = screenOff(app);
        tap(lockScreen, 1);
        tap(lockScreen, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLog.clear();
        broadcast(app, Intent.ACTION_USER_PRESENT);
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(reported("EventReporter", "_show_ad_"));

        // The next lock drops the pending dial: the camera alone starts.
        tap(screenOff(app), 1);
        broadcast(app, Intent.ACTION_USER_PRESENT);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());

        // A lock without taps drops the camera too: nothing starts and the unlock ad is tried.
        screenOff(app);
        ShadowLog.clear();
        broadcast(app, Intent.ACTION_USER_PRESENT);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(reported("EventReporter", "unlock_sys_show_ad_"));
    }
}
