/*
 * Checks that InstalledReceiver passes package-added and package-removed broadcasts to the
 * listeners registered with addListener, in arrival order. Broadcasts are addressed to the
 * receiver class and delivered by idling the main looper.
 */
package com.daltarel.commercialize.receiver;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstalledReceiverTest {

    @Test
    public void packageBroadcastsReachTheListeners() {
        Application app = RuntimeEnvironment.getApplication();
        // With no listener yet the event is dropped
        app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED, "a.b"));
        // The looper is idled before the listener is added, so this first broadcast cannot reach
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> events = new ArrayList<>();
        InstalledReceiver.addListener(new InstalledReceiver.PackageListener() {
            public void onPackageAdded(String packageName) {
                events.add("+" + packageName);
            }

            public void onPackageRemoved(String packageName) {
                events.add("-" + packageName);
            }
        });
        // Both broadcasts are queued before a single idle and must arrive as added, then removed.
        app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED, "p.q"));
        app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED, "p.q"));
        shadowOf(Looper.getMainLooper()).idle();
        // The names reach the listener only through the "package:" URI, so the receiver takes them
        // from the intent's data.
        assertEquals(Arrays.asList("+p.q", "-p.q"), events);
    }

    // Robolectric drops the <data android:scheme="package"/> of manifest receivers (robolectric
    // issue 4001), so the system's broadcast is addressed to the declared receiver
    private static Intent packageIntent(String action, String pkg) {
        return new Intent(action, Uri.parse("package:" + pkg))
                .setClass(RuntimeEnvironment.getApplication(), InstalledReceiver.class);
    }
}
