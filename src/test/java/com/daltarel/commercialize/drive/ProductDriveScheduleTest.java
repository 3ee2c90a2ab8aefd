/*
 * Starts the app with remote config 25 already stored and a media provider that reports one fresh
 * photo, then follows the notifications ProductDrive schedules from that config. Time is moved
 * with the Phone helper: about an hour in, the day-1 notification is up, tapping it opens the
 * item's store link, and whether later days post depends on how often the scene-2502 dialog was
 * shown. StoredConfigApp writes the preferences and registers the provider before
 * super.onCreate(), so both exist when the start runs.
 */
package com.daltarel.commercialize.drive;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.daltarel.commercialize.batmobi.R;
import com.daltarel.flashlight.Phone;
import com.daltarel.flashlight.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A stored remote config (id 25) and the scheduled day-1..3 notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDriveScheduleTest {
    /**
     * 86,400,000 ms plus 60,000 ms makes 86,460,000 ms, so each advance ends a minute past the
     * full-day mark instead of exactly on it.
     */
    private static final long DAY = 24 * 3600 * 1000L + 60 * 1000L;
    /**
     * Scene 2502 is the dialog item (display type 1); 2508, 2507 and 2506 are notification items
     * (type 2) titled for days 1 to 3.
     */
    private static final String CONFIG = "{'configs':[" + item(2502, 1, "") + "," + item(2508, 2, "Day 1") + ","
            + item(2507, 2, "Day 2") + "," + item(2506, 2, "Day 3") + "]}";

    private static String item(int scene, int type, String title) {
        return "{'scene_id':'" + scene + "','displaytype':" + type + ",'clickregion':0,'title':'" + title
                + "','gppackage':'p.q','gplink':'market://details?id=p.q'}";
    }

    // The app starting with config 25 stored by the remote config service and a recent photo
    public static class StoredConfigApp extends AppApplication {
        @Override
        public void onCreate() {
            getSharedPreferences("remote_config", 0).edit().putString("25", CONFIG).commit();
            // Queries under the "media" authority, where MediaStore URIs point, land here and
            // always get one row: the current time in seconds, then a camera path.
            ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
                public boolean onCreate() {
                    return true;
                }

                public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                    // addRow supplies two values, so the cursor fits only a query that asks for
                    // exactly two columns in that order.
                    MatrixCursor photos = new MatrixCursor(columns);
                    photos.addRow(new Object[]{System.currentTimeMillis() / 1000, "/sdcard/DCIM/a.jpg"});
                    return photos;
                }

                public String getType(Uri uri) {
                    return null;
                }

                public Uri insert(Uri uri, ContentValues values) {
                    return null;
                }

                public int delete(Uri uri, String selection, String[] args) {
                    return 0;
                }

                public int update(Uri uri, ContentValues values, String selection, String[] args) {
                    return 0;
                }
            });
            super.onCreate();
        }
    }

    // ProductDrive's own clock (System.currentTimeMillis) follows Robolectric's only when instrumented
    @Test
    @Config(application = StoredConfigApp.class, instrumentedPackages = "com.daltarel.commercialize.drive")
    public void scheduledNotificationsFollowTheStoredConfig() throws Exception {
        // Phone's advance and settle are used below to move time and run pending work.
        Phone phone = new Phone();
        assertEquals("Day 1", ProductDrive.fetchProduct(2508).getTitle());
        // 2510 is not in config 25, so there is no item for it.
        assertNull(ProductDrive.fetchProduct(2510));

        // The job the start added runs hourly until it shows its first notification
        phone.advance(3660 * 1000L);
        NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 100 is the notification id checked for every ProductDrive notification, here and in
        // ProductDriveTest.
        Notification day1 = shadowOf(nm).getNotification(100);
        assertEquals("Day 1", day1.extras.getString(Notification.EXTRA_TITLE));
        // Sending the content intent and then settling lets the tap's handler run, which starts
        // the store activity and removes notification 100.
        day1.contentIntent.send();
        phone.settle();
        Intent store = shadowOf(phone.app).getNextStartedActivity();
        assertEquals("market://details?id=p.q", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertNull(shadowOf(nm).getNotification(100));

        // Two dialog shows leave room for the day-2 notification; the third reaches the limit
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each show of the scene-2502 dialog is counted; after two the day-2 notification still
        // posts.
        showDialogs(activity, 2);
        phone.advance(DAY);
        assertEquals("Day 2", shadowOf(nm).getNotification(100).extras.getString(Notification.EXTRA_TITLE));
        // Cancelled so that the null check after the next day proves nothing new was posted.
        nm.cancel(100);
        showDialogs(activity, 1);
        phone.advance(DAY);
        // After a third dialog show, the day-3 notification does not appear.
        assertNull(shadowOf(nm).getNotification(100));
    }

    private static void showDialogs(Activity activity, int times) {
        for (int i = 0; i < times; i++) {
            ProductDrive.showProductByType(activity, "gift", ProductDrive.fetchProduct(2502), R.layout.base_product_drive_view, null);
        }
    }
}
