/*
 * Drives ProductDrive.showProductByType through each display type with no remote config stored.
 * Type 1 opens a dialog, type 2 posts notification 100 with images loaded from local files, and
 * type 4 opens the store link directly or launches the app when it is installed. The tests also
 * cover the built-in item for scene 2502 and check that ImageBatchLoader calls each batch's
 * callback once. Image loading finishes off the main thread, so the tests poll by idling the main
 * looper between short sleeps.
 */
package com.daltarel.commercialize.drive;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltarel.commercialize.batmobi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Product promotion with no stored remote config: the built-in item and each display type.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDriveTest {
    /**
     * Every item here uses this link, and assertStore compares each started intent against it.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=p.q";
    private final Application app = RuntimeEnvironment.getApplication();

    private static DriveConfig.ConfigItem item(String json) throws Exception {
        return DriveConfig.ConfigItem.fromJson(new JSONObject(json));
    }

    @Test
    public void builtInItemHasUnescapedTexts() {
        // No config 25 is stored, so fetchProduct falls back to the built-in item, whose texts
        // come out as real characters, including a surrogate pair.
        DriveConfig.ConfigItem item = ProductDrive.fetchProduct(2502);
        assertEquals("Get it \uD83D\uDC49", item.getButtonText());
        assertTrue(item.getDescription().startsWith("Do you love\u2764\uFE0F post"));
        assertEquals(0, item.getClickRegion());
        assertEquals(1, item.getDisplayType());
        assertEquals("com.photolab.camera", item.getGpPackage());
    }

    @Test
    public void dialogOpensStoreAndCountsShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Display type 1 with a layout shows a dialog on the activity, and the button text's
        // '&amp;' is unescaped in the action view.
        ProductDrive.showProductByType(activity, "gift", item("{'displaytype':1,'clickregion':0,'gppackage':'p.q','gplink':'"
                + LINK + "','title':'T','buttontext':'Go &amp; see'}"), R.layout.base_product_drive_view, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Go & see", ((TextView) dialog.findViewById(R.id.action)).getText().toString());
        // Each show adds one to "<package>_show_dialog" in product_drive, so a first show stores
        // 1.
        assertEquals(1, app.getSharedPreferences("product_drive", 0).getInt("p.q_show_dialog", 0));
        // click region 0: the whole content is a tap target
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The tap starts the store link addressed to com.android.vending and also dismisses the
        // dialog.
        assertStore(shadowOf(app).getNextStartedActivity(), "com.android.vending");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notificationLoadsLocalImages() throws Exception {
        // Real 8x8 PNG files in the app's files dir give the loader local paths it can decode.
        String a = png("a.png");
        String b = png("b.png");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A banner that fails to load still lets the notification out; only its button is
        // tappable. The icon is the large icon.
        ProductDrive.showProductByType(app, "n", item("{'displaytype':2,'buttontext':'Go','icon':'" + a
                + "','banner':'" + a + ".none'}"), 0, null);
        Notification n = awaitNotification(nm);
        assertNotNull(n.getLargeIcon());
        assertNull(n.contentIntent);
        // Cancelled so that awaitNotification waits for the second post instead of returning the
        // first.
        nm.cancel(100);
        // A loaded banner makes the whole notification tappable
        ProductDrive.showProductByType(app, "n", item("{'displaytype':2,'buttontext':'Go','icon':'" + a
                + "','image':'file://" + a + "','banner':'" + b + "'}"), 0, null);
        n = awaitNotification(nm);
        assertNotNull(n.getLargeIcon());
        assertNotNull(n.contentIntent);
    }

    @Test
    public void imageBatchesCallBackOnceEach() throws Exception {
        String a = png("a.png");
        String b = png("b.png");
        final List<String> calls = new ArrayList<>();
        // two batches at once, with different counts of empty URLs; the second repeats a URL
        ImageBatchLoader.loadBitmaps(app, true, batch("one", calls), a, "");
        ImageBatchLoader.loadBitmaps(app, true, batch("two", calls), "", b, b, "");
        // Loops up to 500 times at 10 ms each (about 5 s), idling the main looper each time, until
        // both batches have called back.
        for (int i = 0; i < 500 && calls.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // both now come from the memory cache, while the batch starts
        ImageBatchLoader.loadBitmaps(app, true, batch("three", calls), a, b);
        // The sleep and the idle give the cached batch time to call back, and it must report both
        // images.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // Sorted because the batches may finish in either order; in string order the expected
        // entries are "one 1", "three 2", "two 1".
        Collections.sort(calls);
        // Exactly three entries also shows that no batch called back twice.
        assertEquals(Arrays.asList("one 1", "three 2", "two 1"), calls);
    }

    private static ImageBatchLoader.ImagesLoadedCallback batch(final String name, final List<String> calls) {
        return new ImageBatchLoader.ImagesLoadedCallback() {
            @Override
            public void onImagesLoaded(Map<String, Object> images) {
                calls.add(name + " " + images.size());
            }
        };
    }

    @Test
    public void storeLinkFallsBackOrLaunchesInstalledApp() throws Exception {
        final StringBuilder results = new StringBuilder();
        ProductDrive.ResultCallback callback = new ProductDrive.ResultCallback() {
            public void onSuccess() {
                results.append("ok ");
            }

            public void onFailure() {
                results.append("fail ");
            }
        };
        // Display type 4 goes straight to the store link, with no dialog and no notification.
        DriveConfig.ConfigItem item = item("{'displaytype':4,'gppackage':'p.q','gplink':'" + LINK + "'}");
        ProductDrive.showProductByType(app, "s", item, 0, callback);
        assertStore(shadowOf(app).getNextStartedActivity(), "com.android.vending");
        // No Play Store: nothing at all, then any app that views the link
        shadowOf(app).checkActivities(true);
        ProductDrive.showProductByType(app, "s", item, 0, callback);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // A browser registered for the plain ACTION_VIEW of the link lets the retry start the link
        // with no package set.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)), browser);
        ProductDrive.showProductByType(app, "s", item, 0, callback);
        assertStore(shadowOf(app).getNextStartedActivity(), null);
        // Installed: launched instead of promoted
        ComponentName main = new ComponentName("p.q", "p.q.Main");
        // A launcher activity for p.q makes the package count as installed, so the next call
        // launches p.q.Main instead of opening the link.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        ProductDrive.showProductByType(app, "s", item, 0, callback);
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        // The callbacks, in order, are for the store, for no handler, for the browser and for the
        // launch.
        assertEquals("ok fail ok ok ", results.toString());
    }

    private String png(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // mkdirs makes sure the files dir exists before ImageIO, which runs in the JVM, writes the
        // PNG.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /**
     * A null pkg means the intent must carry no target package.
     */
    private static void assertStore(Intent intent, String pkg) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(LINK, intent.getDataString());
        assertEquals(pkg, intent.getPackage());
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round, because
     * the notification posts only after its images load off the main thread; otherwise it fails
     * with an AssertionError.
     */
    private static Notification awaitNotification(NotificationManager nm) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(nm).getNotification(100);
            if (n != null) {
                return n;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no notification 100");
    }
}
