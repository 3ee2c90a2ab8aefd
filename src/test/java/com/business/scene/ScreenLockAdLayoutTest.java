/*
 * Drives the lock screen's ad panel under Robolectric. The placement id is stored in preferences
 * and AdRequest.setFill decides what the load returns. Results are read from the panel frame's
 * visibility, from started intents and from log lines found with reported. The helpers build the
 * activity and drain its looper, wait for a filled panel to show, and replay a horizontal swipe
 * with drawn frames so the panel settles.
 */
package com.business.scene;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ad.loader.AdRequest;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.batmobi.chargelock.LockScreenActivity;
import com.business.newscene.R;
import com.business.tools.ad.mediation.AdWrapper;
import com.business.scene.utils.PrefsHelper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

import static com.daltarel.commercialize.batmobi.LockScreenTest.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: the lock screen's ad panel as the lock screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockAdLayoutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private LockScreenActivity lockScreen() {
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // Draining the main looper lets the work the activity posted during setup, such as
        // starting the ad load, finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The lock screen with a Batmobi ad whose creative is a local image, once the panel shows.
     */
    private LockScreenActivity lockScreenWithAd() throws Exception {
        File image = File.createTempFile("creative", ".png");
        image.deleteOnExit();
        // The creative has to be an image that really decodes, so a 24 by 12 PNG is written to a
        // temp file and used through its file URL.
        ImageIO.write(new BufferedImage(24, 12, BufferedImage.TYPE_INT_RGB), "png", image);
        PrefsHelper.put(app, "sp_key_placement_id_screen_lock", "lock_panel");
        AdRequest.setFill("lock_panel", new BatNativeAd(Collections.singletonList(
                new Ad("c7", "Ad name", "desc", "", "file://" + image.getAbsolutePath()))));
        LockScreenActivity activity = lockScreen();
        View frame = activity.findViewById(R.id.lock_ad_frame);
        assertEquals(View.INVISIBLE, frame.getVisibility());
        // Polls at most 100 times. Each pass sleeps 20 ms of real time for the work off the main
        // thread and advances the looper by 100 ms, so a panel that never shows fails after about
        // 2 s real and 10 s looper time.
        for (int i = 0; i < 100 && frame.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals("Ad name", ((TextView) activity.findViewById(R.id.adName)).getText().toString());
        return activity;
    }

    /**
     * Drags the panel by dx through touch events, then lets it settle.
     */
    private static void swipe(LockScreenActivity activity, int dx) {
        View panel = activity.findViewById(R.id.lock_ad_panel);
        long t = SystemClock.uptimeMillis();
        int x = panel.getWidth() / 2;
        int y = panel.getHeight() / 2;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart step evenly toward dx: for dx = 200 the offsets are 20, 40 and so
        // on up to 200, and for -200 they mirror exactly, since 200 * i always divides by 10.
        for (int i = 1; i <= 10; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Frames: the window draws its views, which runs the panel's computeScroll.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give the settle animation run from computeScroll about 960 ms, each
        // frame drawn into a bitmap the size of the decor view.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    @Test
    public void noStoredPlacementRequestsNothing() {
        View frame = lockScreen().findViewById(R.id.lock_ad_frame);
        // With no placement id stored, the load stops before any request and reports the null unit
        // id.
        assertTrue(reported("EventReporter", "unit_id_null"));
        assertFalse(reported("EventReporter", "ad_request"));
        assertEquals(View.INVISIBLE, frame.getVisibility());
    }

    @Test
    public void swipeRightOpensTheAd() throws Exception {
        LockScreenActivity activity = lockScreenWithAd();
        swipe(activity, 200);
        // A 200 px drag to the right counts as a click on the ad, and that click also hides the
        // frame.
        assertTrue(reported("EventReporter", "[ad_status, click, batmobi]"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lock_ad_frame).getVisibility());
        // once, for the ad's campaign, though the panel drew again before it hid
        int clicks = 0;
        // Counts the HttpRequest log lines that contain the "|103|" marker, and the assertion
        // below ties that single line to campaign c7.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpRequest")) {
            clicks += item.msg.contains("|103|") ? 1 : 0;
        }
        assertEquals(1, clicks);
        assertTrue(reported("HttpRequest", "c7|103|"));
    }

    @Test
    public void swipeLeftDeletesTheAd() throws Exception {
        LockScreenActivity activity = lockScreenWithAd();
        swipe(activity, -200);
        // A 200 px drag to the left logs the "|104|1|" request and reports no click.
        assertTrue(reported("HttpRequest", "|104|1|"));
        assertFalse(reported("EventReporter", "ad_click"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lock_ad_frame).getVisibility());
    }

    @Test
    public void admobAndMopubAdsShowOnThePanel() {
        PrefsHelper.put(app, "sp_key_placement_id_screen_lock", "lock_panel");
        // Each wrapped network view yields its own show event, with a fresh lock screen built for
        // each fill.
        AdRequest.setFill("lock_panel", new AdWrapper("admob", new NativeExpressAdView(app, new AdSize(300, 250))));
        lockScreen();
        assertTrue(reported("EventReporter", "show_admob_native"));
        AdRequest.setFill("lock_panel", new AdWrapper("mopub", new MoPubView(app)));
        lockScreen();
        assertTrue(reported("EventReporter", "show_mopub_banner"));
    }

    @Test
    public void failedLoadShowsTheLockScreenProduct() throws Exception {
        // The product's images are remote: they go to a local server that closes each connection
        // (the proxy stays set for the loads that run after the test).
        final ServerSocket server = new ServerSocket(0);
        // Closing each connection at once makes remote image fetches fail quickly. The loop ends
        // when server.close() in the finally block makes accept throw, and that exception is
        // swallowed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        socket.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }).start();
        // Both the http and https proxy properties point at the local server's port, so
        // connections that use the default proxy settings reach it.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getLocalPort()));
        }
        try {
            PrefsHelper.put(app, "sp_key_placement_id_screen_lock", "lock_panel");
            // A null fill makes the load fail, and that failure switches the panel to the product
            // promotion.
            AdRequest.setFill("lock_panel", null);
            LockScreenActivity activity = lockScreen();
            assertTrue(reported("EventReporter", "show_product_drive"));
            // The action button starts a store view intent whose URL names the promoted package
            // and the lock screen middle button as its source.
            activity.findViewById(R.id.adAction).performClick();
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().contains("id=com.photolab.camera")
                    && store.getDataString().contains("lockscreen_middle_button"));
        } finally {
            server.close();
        }
    }
}
