/*
 * Checks the lock screen's two buttons while the keyguard is not locked: each tap starts its
 * activity at once and finishes the lock screen. The first opens the dialer, and the second, with
 * no camera app installed, opens that app's store page.
 */
package com.daltarel.commercialize.batmobi;

import android.app.Application;
import android.content.Intent;

import com.batmobi.chargelock.LockScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.daltarel.commercialize.batmobi.LockScreenTest.screenOff;
import static com.daltarel.commercialize.batmobi.LockScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: the lock screen's buttons tapped while the phone is unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenButtonsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dialStartsAtOnce() {
        // screenOff sends the screen-off broadcast and builds the lock screen that the SDK
        // started.
        LockScreenActivity lockScreen = screenOff(app);
        tap(lockScreen, 0);
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(lockScreen.isFinishing());
    }

    @Test
    public void cameraWithoutTheCameraAppOpensItsStorePage() {
        LockScreenActivity lockScreen = screenOff(app);
        tap(lockScreen, 1);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The intent targets the store app's package and names the promoted app in the URL's id
        // query parameter.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("com.photolab.camera", store.getData().getQueryParameter("id"));
        assertTrue(lockScreen.isFinishing());
    }
}
