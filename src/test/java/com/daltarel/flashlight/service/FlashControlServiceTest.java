/*
 * Each test builds a fresh Phone, launches the app so that FlashControlService gets started, and
 * registers on the default EventBus to record every FlashStateEvent. Commands reach the service in
 * three ways: events posted on the bus, broadcasts sent through send, and static helpers such as
 * startService, stopService and queryState. Results are read from the camera torch, the recorded
 * states, system settings and shadows, and the icons inside the last foreground notification of
 * the service.
 */
package com.daltarel.flashlight.service;

import android.app.Dialog;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import com.daltarel.commercialize.drive.ProductDrive;
import com.daltarel.flashlight.Phone;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.event.CameraHoldEvent;
import com.daltarel.flashlight.event.FlashEvents;
import com.daltarel.flashlight.event.FlashForceStopEvent;
import com.daltarel.flashlight.event.FlashPeriodEvent;
import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.ui.FlashlightActivity;
import com.daltarel.flashlight.ui.SettingsActivity;
import com.daltarel.flashlight.ui.cleanup.CleanupActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The flash service as the app starts it: its controls on the bus and by intent, and its
 * notification toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashControlServiceTest {
    private Phone phone;
    private FlashControlService service;
    /**
     * Appended in arrival order; tests read the last entry as the current state.
     */
    private final List<FlashStateEvent> states = new ArrayList<>();

    @Subscribe
    public void onState(FlashStateEvent event) {
        states.add(event);
    }

    @Before
    public void setUp() {
        phone = new Phone();
        phone.launch();
        // Read after launch, which has already settled the looper and run the services started
        // during start-up.
        service = phone.flashService();
        // Registered after launch, so states posted during start-up are not recorded.
        EventBus.getDefault().register(this);
    }

    private void send(String action) {
        phone.app.sendBroadcast(new Intent(action));
        // settle delivers the broadcast on the main looper and runs any service start or stop it
        // caused.
        phone.settle();
    }

    private void restartService() {
        // Stop before start makes Phone destroy the old instance and build a new one, so the field
        // has to be read again.
        FlashControlService.stopService(phone.app);
        FlashControlService.startService(phone.app);
        phone.settle();
        service = phone.flashService();
    }

    /**
     * Inflates the RemoteViews of the last foreground notification into a throwaway parent and
     * returns the resource id its drawable came from, for comparison with R.drawable ids.
     */
    private int icon(int viewId) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        FrameLayout parent = new FrameLayout(phone.app);
        ImageView view = notification.contentView.apply(phone.app, parent).findViewById(viewId);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void busAndToolbarSwitchTheTorch() {
        // createSwitch(false, 0) toggles the torch; delivery on the bus switches it on without a
        // settle.
        EventBus.getDefault().post(FlashEvents.createSwitch(false, 0));
        assertTrue(phone.torchOn());
        FlashStateEvent last = states.get(states.size() - 1);
        assertTrue(last.lightOn);
        assertEquals(R.drawable.notification_icon_light_on, icon(R.id.notify_img_third));

        send(FlashControlService.ACTION_NOTIFY_FLASH_ON_OFF);
        // The switch-off from the toolbar takes effect within 100 ms.
        phone.advance(100);
        assertFalse(phone.torchOn());
        assertTrue(states.get(states.size() - 1).lightOff);
        assertEquals(R.drawable.notification_icon_light_off, icon(R.id.notify_img_third));

        states.clear();
        // Counted from a cleared list, queryState brings exactly one FlashStateEvent.
        FlashControlService.queryState(phone.app);
        phone.settle();
        assertEquals(1, states.size());
    }

    @Test
    public void theControlActionsNeedTheAppsSignature() throws Exception {
        String permission = null;
        // Finds the receiver that handles ACTION_FORCE_STOP; the permission it requires of senders
        // must have signature protection.
        for (ShadowApplication.Wrapper receiver : shadowOf(phone.app).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(FlashControlService.ACTION_FORCE_STOP)) {
                permission = receiver.broadcastPermission;
            }
        }
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
                phone.app.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
    }

    @Test
    public void periodBlinksUntilForceStopped() {
        // 100 ms on, 300 ms off: the torch is off at 100 ms and on again at 400 ms.
        EventBus.getDefault().post(new FlashPeriodEvent(100, 300));
        assertTrue(phone.torchOn());
        phone.advance(100);
        assertFalse(phone.torchOn());
        phone.advance(300);
        assertTrue(phone.torchOn());
        assertTrue(states.get(states.size() - 1).blinking);

        EventBus.getDefault().post(new FlashForceStopEvent());
        // After the force stop the torch stays off for a full second, longer than one period.
        phone.advance(1000);
        assertFalse(phone.torchOn());

        // A blink broadcast with LEVEL 3 sets the gear, which the next switch-on reports in its
        // state.
        Intent blink = new Intent(FlashControlService.ACTION_BLINK).putExtra("LEVEL", 3);
        phone.app.sendBroadcast(blink);
        phone.settle();
        EventBus.getDefault().post(FlashEvents.createSwitch(false, 0));
        assertEquals(3, states.get(states.size() - 1).gear);
        // The broadcast form of force stop turns the torch off like the bus event.
        send(FlashControlService.ACTION_FORCE_STOP);
        assertFalse(phone.torchOn());

        EventBus.getDefault().post(new CameraHoldEvent(true));
        assertFalse(states.get(states.size() - 1).available);
    }

    @Test
    public void toolbarTogglesTheSettingsAndItsIconsFollow() {
        WifiManager wifi = (WifiManager) phone.app.getSystemService(Context.WIFI_SERVICE);
        // The toggle starts from whatever state Robolectric has, so the check compares against the
        // opposite.
        boolean wifiOn = wifi.isWifiEnabled();
        send(FlashControlService.ACTION_CHANGE_WIFI);
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        // The Wi-Fi icon is checked after a state broadcast that reports enabled.
        Intent wifiState = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);
        phone.app.sendBroadcast(wifiState);
        phone.settle();
        assertEquals(R.drawable.notification_icon_wifi_on, icon(R.id.notify_img_first));

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        send(FlashControlService.ACTION_CHANGE_BLUETOOTH);
        assertTrue(bluetooth.isEnabled());
        // Right after enabling, the icon shows the opening state; a Bluetooth state broadcast
        // moves it to on.
        assertEquals(R.drawable.notification_icon_bluetooth_opening, icon(R.id.notify_img_fifth));
        send(BluetoothAdapter.ACTION_STATE_CHANGED);
        assertEquals(R.drawable.notification_icon_bluetooth_on, icon(R.id.notify_img_fifth));

        send(FlashControlService.ACTION_NOTIFY_SCREEN_ROTATION);
        assertEquals(1, Settings.System.getInt(phone.app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(R.drawable.notification_icon_auto_rotate, icon(R.id.notify_img_fourth));

        TelephonyManager tm = (TelephonyManager) phone.app.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM, the data toggle shows the no_sim_card toast within 200 ms; with a ready SIM
        // it opens the data roaming settings screen and the icon turns to opening.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        send(FlashControlService.ACTION_CHANGE_DATAFLOW);
        phone.advance(200);
        assertEquals(phone.app.getString(R.string.no_sim_card), ShadowToast.getTextOfLatestToast());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        send(FlashControlService.ACTION_CHANGE_DATAFLOW);
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(phone.app).getNextStartedActivity().getAction());
        assertEquals(R.drawable.notification_icon_netword_opening, icon(R.id.notify_img_second));
    }

    @Test
    public void cameraShowsTheProductAndSpeedUpOpensCleanup() {
        send(FlashControlService.ACTION_NOTIFY_CAMERA);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // The toolbar of a new start shows Bluetooth and auto-rotate as they are
        BluetoothAdapter.getDefaultAdapter().enable();
        Settings.System.putInt(phone.app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // With ProductDrive disabled, the speed-up action opens CleanupActivity; it is enabled
        // again at the end of the test.
        ProductDrive.setEnabled(false);
        restartService();
        assertEquals(R.drawable.notification_icon_bluetooth_on, icon(R.id.notify_img_fifth));
        assertEquals(R.drawable.notification_icon_auto_rotate, icon(R.id.notify_img_fourth));
        send(FlashControlService.ACTION_NOTIFY_SPEEDUP);
        Intent started = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(CleanupActivity.class.getName(), started.getComponent().getClassName());
        ProductDrive.setEnabled(true);
    }

    private Switch toolbarSwitch() {
        // A fresh SettingsActivity on each call, so the switch shows the stored choice at that
        // moment.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.notification_switch);
    }

    @Test
    public void settingsSwitchHidesAndShowsTheToolbarAndScreenOpensTheApp() {
        Switch toolbar = toolbarSwitch();
        assertTrue(toolbar.isChecked());
        // Unchecking stops the foreground state of the service, yet the torch still toggles
        // through the bus.
        toolbar.performClick();
        phone.settle();
        assertTrue(shadowOf(service).isForegroundStopped());
        EventBus.getDefault().post(FlashEvents.createSwitch(false, 0));
        assertTrue(phone.torchOn());
        EventBus.getDefault().post(FlashEvents.createSwitch(false, 0));
        assertFalse(phone.torchOn());

        // The choice stays after a restart
        restartService();
        // A restarted service posts no foreground notification, which shows the off choice
        // persisted.
        assertNull(shadowOf(service).getLastForegroundNotification());
        toolbar = toolbarSwitch();
        assertFalse(toolbar.isChecked());
        toolbar.performClick();
        phone.settle();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        EventBus.getDefault().post(FlashEvents.createSwitch(false, 0));
        // The screen action turns the torch off and starts FlashlightActivity with the extra mode
        // set to 2.
        send(FlashControlService.ACTION_NOTIFY_SCREEN);
        assertFalse(phone.torchOn());
        Intent started = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(FlashlightActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("mode", 0));
    }
}
