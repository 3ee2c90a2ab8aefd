package com.daltarel.commercialize.batmobi;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.batmobi.chargelock.LockScreenActivity;
import com.business.newscene.R;
import com.daltarel.commercialize.drive.ProductDrive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: the lock screen shown at screen off. The app's screen receiver registers once per JVM,
 * so the test that needs it has this class to itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    public static boolean reported(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static void broadcast(Application app, String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the screen off and builds the lock screen the ad SDK starts then.
     */
    public static LockScreenActivity screenOff(Application app) {
        broadcast(app, Intent.ACTION_SCREEN_OFF);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
    }

    public static void tap(LockScreenActivity lockScreen, int button) {
        ((ViewGroup) lockScreen.findViewById(R.id.lock_buttons)).getChildAt(button).performClick();
    }

    public static void keyguard(Application app, boolean locked) {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
    }

    @Test
    public void dialTappedWhileLockedStartsAtUnlock() {
        Application app = RuntimeEnvironment.getApplication();
        LockScreenActivity lockScreen = screenOff(app);
        assertTrue(reported(LockScreenManager.class.getName(), "locked"));
        assertTrue(reported("EventReporter", "sys_lock"));
        assertEquals(2, ((ViewGroup) lockScreen.findViewById(R.id.lock_buttons)).getChildCount());

        keyguard(app, true);
        tap(lockScreen, 0);
        assertTrue(lockScreen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        broadcast(app, Intent.ACTION_USER_PRESENT);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // started from the SDK's application context, so in a task of its own
        assertTrue((dial.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the system camera, with the camera app's promotion off, the same way
        ProductDrive.setEnabled(false);
        tap(screenOff(app), 1);
        broadcast(app, Intent.ACTION_USER_PRESENT);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, camera.getAction());
        assertTrue((camera.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
