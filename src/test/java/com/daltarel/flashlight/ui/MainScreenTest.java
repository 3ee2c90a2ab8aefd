/*
 * Drives FlashlightActivity under Robolectric through the Phone helper, which launches the
 * activity, moves the clock with advance, settle and await, and reports the torch state and the
 * flash service. Each test builds a fresh Phone and follows one path the user can see: the switch
 * and the gear slider against the torch, the camera permission flow, the settings red dot, the
 * in-call guide dialog, the star animation, and the two sources that fill the ad slot. The ad
 * tests seed their input before the launch, either as a fill through AdRequest.setFill and
 * AdLoader or as a config in the remote_config preferences.
 */
package com.daltarel.flashlight.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.loader.AdRequest;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.daltarel.commercialize.ad.AdLoader;
import com.daltarel.flashlight.Phone;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.event.BannerAdLoadedEvent;
import com.daltarel.flashlight.event.BlinkStateChangeEvent;
import com.daltarel.flashlight.event.FlashEvents;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.ui.flashlight.FlashlightSlideView;
import com.daltarel.flashlight.ui.flashlight.SwitchButton;
import com.daltarel.flashlight.ui.setting.InCallSettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the user meets it when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Gives the resource id that the ImageView's current drawable was created from, read through
     * Robolectric's shadow, so the tests can compare the mask against R.drawable ids instead of
     * comparing bitmaps.
     */
    private static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Pops the next intent the application started and returns its component class name. Each call
     * consumes one intent, so two calls in a row see two different starts. If nothing was started,
     * the call throws a NullPointerException.
     */
    private static String startedActivity(Phone phone) {
        return shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startShowsTheScreenAndTheToolbarNotification() {
        Phone phone = new Phone();
        FlashlightActivity activity = phone.launch().get();
        // All four controls of the main screen must be visible right after the launch, before any
        // tap.
        for (int id : new int[]{R.id.main_btn_flash_open, R.id.flash_slideview, R.id.ad_star, R.id.setting_btn}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The launch is expected to start the flash service in the foreground. Robolectric records
        // the notification passed to startForeground, and that recorded notification is what the
        // second assertion reads.
        assertNotNull(phone.flashService());
        assertNotNull(shadowOf(phone.flashService()).getLastForegroundNotification());
    }

    @Test
    public void switchTurnsTheTorchOnAndOffWithMaskAndIndicator() {
        Phone phone = new Phone();
        FlashlightActivity activity = phone.launch().get();
        SwitchButton switchButton = activity.findViewById(R.id.main_btn_flash_open);
        ImageView indicator = activity.findViewById(R.id.flash_indicator);
        ImageView mask = activity.findViewById(R.id.flash_mask);

        // After the first tap and 300 ms of clock, four things must agree that the light is on:
        // the torch, the switch state, the selected indicator and the lit mask drawable.
        switchButton.performClick();
        phone.advance(300);
        assertTrue(phone.torchOn());
        assertTrue(switchButton.isOn());
        assertTrue(indicator.isSelected());
        assertEquals(R.drawable.flashlight_main_effect_on, drawableRes(mask));

        // The second tap has to reverse the torch, the indicator and the mask. settle() runs the
        // pending work, so the test uses no fixed delay here.
        switchButton.performClick();
        phone.settle();
        assertFalse(phone.torchOn());
        assertFalse(indicator.isSelected());
        assertEquals(R.drawable.flashlight_main_effect_off, drawableRes(mask));
    }

    @Test
    public void gearBlinksTheTorchAndTheServiceGearSyncsBackOnce() {
        Phone phone = new Phone();
        FlashlightActivity activity = phone.launch().get();
        FlashlightSlideView slider = activity.findViewById(R.id.flash_slideview);
        activity.findViewById(R.id.main_btn_flash_open).performClick();
        phone.settle();

        // Gear 2 makes the torch blink every 250 ms: it is on at once, off at 250 ms and on again
        // at 500 ms. Gear 0 ends the blinking and leaves the torch steadily on, which is checked
        // 1000 ms later.
        slider.setSelectedGear(2, true);
        phone.settle();
        assertTrue(phone.torchOn());
        phone.advance(250);
        assertFalse(phone.torchOn());
        phone.advance(250);
        assertTrue(phone.torchOn());
        slider.setSelectedGear(0, true);
        phone.advance(1000);
        assertTrue(phone.torchOn());

        // These events arrive from the service side. A switch event that carries gear 3, followed
        // by a BlinkStateChangeEvent, moves the slider to gear 3. A later switch event with gear 1
        // and no BlinkStateChangeEvent after it must leave the slider at 3.
        EventBus.getDefault().post(FlashEvents.createSwitch(true, 3));
        EventBus.getDefault().post(new BlinkStateChangeEvent());
        phone.settle();
        assertEquals(3, slider.getSelectedGear());
        EventBus.getDefault().post(FlashEvents.createSwitch(true, 1));
        phone.settle();
        assertEquals(3, slider.getSelectedGear());
    }

    @Test
    public void deniedCameraToastsAndTheNextTapFindsTheFlashUnavailable() {
        // With Phone(false), the launch is expected to request permissions, so the request
        // recorded on the activity's shadow must not be empty.
        Phone phone = new Phone(false);
        FlashlightActivity activity = phone.launch().get();
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);
        String[] camera = {Manifest.permission.CAMERA};
        // The result is fed back by hand, as the platform would do after the dialog. A denial
        // answered with request code 2 must show the open_permission_first toast.
        activity.onRequestPermissionsResult(2, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.open_permission_first), ShadowToast.getTextOfLatestToast());

        // the user allows the camera at the next tap: the service restarts, but this tap still
        // finds the flash marked unavailable
        activity.findViewById(R.id.main_btn_flash_open).performClick();
        // The camera is granted on the shadow application before the result with request code 1 is
        // delivered. The toast still reports the flash as unavailable; after settle the service
        // runs again, and the next tap lights the torch.
        shadowOf(phone.app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.flashlight_inavailable_try_other_light_source),
                ShadowToast.getTextOfLatestToast());
        phone.settle();
        assertNotNull(phone.flashService());
        activity.findViewById(R.id.main_btn_flash_open).performClick();
        phone.settle();
        assertTrue(phone.torchOn());
    }

    @Test
    public void settingsButtonOpensSettingsAndTheRedDotIsGoneOnReturn() {
        Phone phone = new Phone();
        // The controller is kept so that the main screen can be paused and resumed after the
        // settings screen has run.
        ActivityController<FlashlightActivity> controller = phone.launch();
        FlashlightActivity activity = controller.get();
        // On a fresh install the red dot next to the settings button is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.red_dot).getVisibility());
        activity.findViewById(R.id.setting_btn).performClick();
        Intent settings = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Building SettingsActivity from the captured intent runs its lifecycle. On its next
        // resume, the main screen is expected to hide the red dot.
        Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.red_dot).getVisibility());
    }

    @Test
    public void inCallGuideShowsOnFirstResumeAndItsItemsOpenTheirScreens() {
        Phone phone = new Phone();
        ActivityController<FlashlightActivity> controller = phone.launch();
        // The first resume at launch shows the in-call guide. Tapping item1 must dismiss it and
        // open InCallSettingActivity.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.item1).performClick();
        assertFalse(guide.isShowing());
        assertEquals(InCallSettingActivity.class.getName(), startedActivity(phone));

        // A second resume shows no new dialog, so the latest dialog is still the guide that was
        // dismissed.
        controller.pause().resume();
        assertEquals(guide, ShadowDialog.getLatestDialog());

        // Setting the show flag back to true makes the next resume show the guide again, and its
        // item2 opens SettingsActivity.
        ProfileSettings.getInstance().setShowIncallScreenGuide(true);
        controller.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.item2).performClick();
        assertEquals(SettingsActivity.class.getName(), startedActivity(phone));
    }

    @Test
    public void cancellingTheGuideReplaysTheStarAnimation() {
        Phone phone = new Phone();
        FlashlightActivity activity = phone.launch().get();
        View star = activity.findViewById(R.id.ad_star);
        // Cancelling the guide replays the star animation after a delay. The rotation is still 0
        // at 999 ms and has moved at 1000 ms.
        ShadowDialog.getLatestDialog().cancel();
        phone.advance(999);
        assertEquals(0f, star.getRotation(), 0f);
        phone.advance(1);
        assertNotEquals(0f, star.getRotation(), 0f);
    }

    @Test
    public void adIntentFillsTheAdSlotAndABannerEventEmptiesIt() {
        Phone phone = new Phone();
        // The fill is preset for main_slot and then requested through AdLoader. AdRequest posts
        // its result to the main looper, so settle() is needed before the ad is cached under the
        // returned id.
        AdRequest.setFill("main_slot", new BatNativeAd(Collections.singletonList(new Ad("1", "Night owl", "Reads in the dark", null, null))));
        AdLoader.AdLoadListener request = AdLoader.getInstance().createRequest();
        request.setPlacementId("main_slot");
        String id = AdLoader.getInstance().requestAd(phone.app, request);
        phone.settle();
        // The intent gives the activity the cached ad's key, a layout and a title. The activity is
        // expected to render the ad into ad_layout with that title.
        Intent adIntent = new Intent(phone.app, FlashlightActivity.class)
                .putExtra("key", id)
                .putExtra("layout_id", R.layout.commercialize_ad_style_2)
                .putExtra("title", "Night owl");
        FlashlightActivity activity = phone.launch(adIntent).get();
        ViewGroup slot = activity.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals("Night owl", ((TextView) slot.findViewById(R.id.ad_tv_title)).getText().toString());

        // A BannerAdLoadedEvent hides the slot at once. Ten seconds later the id must no longer be
        // available in AdLoader.
        EventBus.getDefault().post(new BannerAdLoadedEvent());
        assertEquals(View.GONE, slot.getVisibility());
        phone.advance(10000);
        assertFalse(AdLoader.getInstance().isAvailable(id));
    }

    /**
     * ProductDrive is instrumented so that its clock is Robolectric's.
     */
    @Test
    @Config(instrumentedPackages = "com.daltarel.commercialize.drive")
    public void productBannerShowsAtStartAndItsClickOpensTheStoreAndCounts() throws Exception {
        // A one-entry product banner config is stored in remote_config under key 25 before the
        // launch. Its image is a PNG file that Phone provides.
        Phone phone = new Phone();
        JSONObject banner = new JSONObject().put("scene_id", "2503").put("image", phone.pngFile("banner.png"))
                .put("gplink", "https://play.google.com/store/apps/details?id=com.example.cam");
        phone.app.getSharedPreferences("remote_config", 0).edit().putString("25", "{\"configs\":[" + banner + "]}").commit();
        // The product config read at the app's start is kept for 8 hours
        ShadowSystemClock.advanceBy(Duration.ofHours(9));
        FlashlightActivity activity = phone.launch().get();
        final ViewGroup slot = activity.findViewById(R.id.ad_layout);
        // await waits until the banner view is added to the slot, so the test uses no fixed delay.
        phone.await(() -> slot.getChildCount() > 0);
        assertEquals(View.VISIBLE, slot.getVisibility());

        // Clicking the banner must open its link in the com.android.vending package, hide the slot
        // and store one click under click_banner_drive in DEFAULT_SP_FILE.
        slot.getChildAt(0).performClick();
        Intent store = shadowOf(phone.app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(1, phone.app.getSharedPreferences("DEFAULT_SP_FILE", Context.MODE_PRIVATE).getInt("click_banner_drive", 0));
    }
}
