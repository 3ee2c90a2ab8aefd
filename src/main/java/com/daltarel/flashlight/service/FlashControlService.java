/*
 * Runs as a started Android service that owns the flashlight presenter and a custom foreground
 * notification with quick toggles for the flashlight, Wi-Fi, mobile data, Bluetooth, screen
 * rotation and a cleanup or camera entry. Commands arrive three ways: EventBus events handled by
 * the @Subscribe methods, broadcasts handled by the inner receiver (including taps on the
 * notification's buttons), and start intents handled in onStartCommand. Each command ends in calls
 * on the FlashPresenter, which reports state back through onFlashStateChange to the StateNotifier.
 * The notification object is shared state: every toggle or system change edits its RemoteViews in
 * place and reposts it under one id. onCreate sets up the settings, helpers, registrations,
 * notification and presenter, and onDestroy undoes them.
 */
package com.daltarel.flashlight.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ox.component.AppContext;
import com.daltarel.commercialize.drive.ProductDrive;
import com.daltarel.commercialize.tracker.CommerceTracker;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.core.control.FlashContract;
import com.daltarel.flashlight.core.control.FlashPresenter;
import com.daltarel.flashlight.core.control.notify.StateNotifier;
import com.daltarel.flashlight.core.device.FlashDevice;
import com.daltarel.flashlight.core.device.FlashParams;
import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.event.CameraHoldEvent;
import com.daltarel.flashlight.event.FlashControllerEvent;
import com.daltarel.flashlight.event.FlashEvents;
import com.daltarel.flashlight.event.FlashForceEvent;
import com.daltarel.flashlight.event.FlashForceStopEvent;
import com.daltarel.flashlight.event.FlashPeriodEvent;
import com.daltarel.flashlight.event.FlashQueryEvent;
import com.daltarel.flashlight.tools.toggle.BluetoothHelper;
import com.daltarel.flashlight.tools.toggle.RotationHelper;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.ui.FlashlightActivity;
import com.daltarel.flashlight.ui.cleanup.CleanupActivity;
import com.daltarel.flashlight.utils.ActivityUtils;
import com.daltarel.flashlight.utils.MobileDataHelper;
import com.daltarel.flashlight.utils.MobileDataListener;
import com.daltarel.flashlight.utils.ServiceUtils;
import com.daltarel.flashlight.utils.SharedPrefs;
import com.daltarel.flashlight.utils.SoundHelper;
import com.daltarel.flashlight.utils.ToastUtils;
import com.daltarel.flashlight.utils.WifiHelper;
import com.daltarel.umeng.StatsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the presenter's view, receiving its state callbacks, and as the mobile-data listener
 * whose callback refreshes the data icon.
 */
public class FlashControlService extends Service implements FlashContract.View, MobileDataListener {

    private static final String TAG = "FlashControlService";

    /**
     * Relays presenter state and answers state queries; it is created in onCreate and set to null
     * in onDestroy, so the state callback checks it first.
     */
    private StateNotifier stateNotifier;
    /**
     * Created with the service, so it posts to the thread that built the service; it is used only
     * to delay the notification's flash toggle.
     */
    private Handler handler = new Handler();
    /**
     * The foreground notification whose content view is edited in place. It stays null while the
     * notification setting is off and after a dismiss, and setNotificationImage checks for that.
     */
    private Notification notification;

    /**
     * Partial wake lock held while the light is on or blinking, so the CPU keeps running with the
     * screen off.
     */
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    private MobileDataHelper mobileDataHelper;

    /**
     * Built in onCreate; handlers either log and return or throw when it is null, depending on the
     * handler.
     */
    private FlashPresenter flashPresenter;
    //保存上次取得的频闪间隔 滴答时间
    private static int lastPeriod = 0;
    /**
     * Singleton settings, read for whether the notification is enabled.
     */
    private ProfileSettings config;
    private BluetoothHelper bluetoothHelper;
    private RotationHelper rotationHelper;
    /**
     * Watches the system auto-rotate setting so the rotation icon follows changes made outside the
     * app.
     */
    private FlashContentObserver rotationObserver;

    public FlashControlService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts without an action, so onStartCommand only passes through to the base class.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, FlashControlService.class);
        context.startService(intent);
    }

    /**
     * Skips the start command when the service is already found running.
     */
    public static void startServiceIfNotRunning(Context context) {
        if (!isRunning(context)) {
            startService(context);
        }
    }

    /**
     * Looks the service up through ServiceUtils by the TAG string.
     */
    public static boolean isRunning(Context context) {
        return ServiceUtils.isServiceRunning(context, TAG);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, FlashControlService.class);
        context.stopService(intent);
    }

    /**
     * Makes the running, or newly started, service publish its current flash state through the
     * StateNotifier; a null context is ignored.
     */
    public static void queryState(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, FlashControlService.class);
            intent.setAction(ACTION_QUERY_STATE);
            context.startService(intent);
        }
    }

    /**
     * isShow true rebuilds the foreground notification if none exists; false removes it (see
     * setForegroundState).
     */
    public static void sendDismissNotify(Context context, boolean isShow) {
        Intent intent = new Intent(context, FlashControlService.class);
        intent.setAction(ACTION_DISMISS_NOTIFY);
        intent.putExtra(FlashControlService.NOTIFICATION, isShow);
        context.startService(intent);
    }

    /**
     * Order matters: config and the Bluetooth, rotation and mobile-data helpers must exist before
     * showNotification reads them for the initial icons, and the receiver must be created before
     * registerActions registers it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate:");

        config = ProfileSettings.getInstance();

        mobileDataHelper = new MobileDataHelper(getBaseContext());
        mobileDataHelper.setListener(this);

        bluetoothHelper = new BluetoothHelper();
        rotationHelper = new RotationHelper();
        rotationObserver = new FlashContentObserver();
        // Passing true also reports changes under descendant URIs; the observer's handler is built
        // here, so onChange runs on this thread.
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true,
                rotationObserver);

        // After this the @Subscribe methods below start receiving bus events.
        EventBus.getDefault().register(this);

        createReceiver();
        registerActions();
        showNotification();

        // Created before the presenter, whose state callbacks it relays.
        stateNotifier = new StateNotifier(this);
        stateNotifier.start();

        flashPresenter = new FlashPresenter(
                FlashDevice.getInstance(this), this);
        flashPresenter.start();

        // Used only when the light turns on and acquireWakeLock creates the lock.
        powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Read on every call, so a changed setting applies from the next notification update.
     */
    private boolean isNotificationEnabled() {
        return config.isNotificationEnabled();
    }

    private void showNotification() {
        if (isNotificationEnabled()) {
            // The layout's default images stand for Wi-Fi and data unless they are found on here;
            // both checks are done once, and later changes come through broadcasts and the data
            // listener.
            RemoteViews page = new RemoteViews(getPackageName(), R.layout.notify_page);

            // Wi-Fi counts as on while enabling as well as enabled.
            if (isWifiOn()) {
                page.setImageViewResource(R.id.notify_img_first,
                        R.drawable.notification_icon_wifi_on);
            }

            if (isMobileDataOn()) {
                page.setImageViewResource(R.id.notify_img_second, R.drawable.notification_icon_netword_on);
            }

            setClickAction(page, R.id.notify_item_first, ACTION_CHANGE_WIFI);
            setClickAction(page, R.id.notify_item_second, ACTION_CHANGE_DATAFLOW);
            setClickAction(page, R.id.notify_item_third, ACTION_NOTIFY_FLASH_ON_OFF);
            setClickAction(page, R.id.notify_item_screen, ACTION_NOTIFY_SCREEN_ROTATION);
            setClickAction(page, R.id.notify_item_fourth, ACTION_CHANGE_BLUETOOTH);

            // Exactly one of the cleanup and camera buttons gets a click action; the other is
            // hidden.
            if (!ProductDrive.isEnabled()) {
                setClickAction(page, R.id.notify_item_fifth, ACTION_NOTIFY_SPEEDUP);
                page.setViewVisibility(R.id.notify_item_camera, View.GONE);
            } else {
                setClickAction(page, R.id.notify_item_camera, ACTION_NOTIFY_CAMERA);
                page.setViewVisibility(R.id.notify_item_fifth, View.GONE);
            }

            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setContent(page)
                    .setTicker(getResources().getString(R.string.noti_on))
                    .setSmallIcon(getNotificationIcon())
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
            // FLAG_NO_CLEAR stops the user from clearing the notification.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // Both calls write into notification.contentView and repost it, so they must follow
            // the assignment above; before it, setNotificationImage returns early.
            updateBluetoothIcon();
            updateRotationIcon();

            // Every post in this class uses the id 4617, so each call replaces the same
            // notification rather than adding one.
            startForeground(4617, notification);

            StatsHelper.onEvent("display");
        }
    }

    /**
     * Each button gets a broadcast PendingIntent with request code 0 and no component; the actions
     * differ, so the PendingIntents stay distinct, and delivery goes to the receiver registered
     * for that action.
     */
    private void setClickAction(RemoteViews page, int resId, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        page.setOnClickPendingIntent(resId,
                PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Before Lollipop the launcher image is used as the small icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        // Lollipop and newer use the status bar icon
        return useWhiteIcon ? R.drawable.status_bar_icon_flashlight : R.drawable.ic_launcher_120_120;
    }

    /**
     * One receiver instance serves both registrations made in registerActions.
     */
    private FlashStateReceiver screenReceiver;

    private void createReceiver() {
        screenReceiver = new FlashStateReceiver();
    }

    /**
     * The receiver is registered twice, once per filter; the single unregisterReceiver call in
     * onDestroy removes both registrations.
     */
    private void registerActions() {
        // Build filters: the system's broadcasts, and the app's own actions, which only senders
        // holding the app's signature permission reach
        IntentFilter intentFilter = new IntentFilter();
        IntentFilter controlFilter = new IntentFilter();

        controlFilter.addAction(ACTION_FLASH_ON_OFF);

        controlFilter.addAction(ACTION_NOTIFY_FLASH_ON_OFF);

        controlFilter.addAction(ACTION_BLINK);

        controlFilter.addAction(ACTION_NOTIFY_SCREEN);

        controlFilter.addAction(ACTION_APP_HOME);

        controlFilter.addAction(ACTION_QUERY_STATE);

        controlFilter.addAction(ACTION_NOTIFY_SCREEN_ROTATION);

        controlFilter.addAction(ACTION_FORCE_STOP);

        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        controlFilter.addAction(ACTION_DISMISS_NOTIFY);

        controlFilter.addAction(ACTION_CHANGE_BLUETOOTH);

        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        controlFilter.addAction(ACTION_CHANGE_DATAFLOW);

        controlFilter.addAction(ACTION_NOTIFY_SPEEDUP);

        controlFilter.addAction(ACTION_NOTIFY_CAMERA);

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // This action is a system broadcast, so it belongs to the filter without a permission.
        intentFilter.addAction(ACTION_AIRPLANE_MODE);

        controlFilter.addAction(ACTION_CHANGE_WIFI);

        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        registerReceiver(screenReceiver, intentFilter);
        // Broadcasts matching this filter reach the receiver only when their sender holds
        // PERMISSION_FLASH_CONTROL.
        registerReceiver(screenReceiver, controlFilter, PERMISSION_FLASH_CONTROL, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: ");
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (action == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        switch (action) {
            case ACTION_QUERY_STATE:
                sendFlashState();
                break;
            case ACTION_DISMISS_NOTIFY:
                // A missing extra counts as show.
                setForegroundState(intent.getBooleanExtra(NOTIFICATION, true));
                break;
            default:
                Log.w(TAG, "onStartCommand: unknown action name of "+action);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The notifier may already be null after onDestroy, so it is checked before relaying the
     * presenter's state.
     */
    @Override
    public void onFlashStateChange(FlashContract.State state) {
        if (stateNotifier != null) {
            stateNotifier.notifyState(state);
        }
    }

    /**
     * Nothing changes unless at least one flag is set; on or blinking wins over off. For example,
     * blinking=true with lightOff=true takes the on path, and only lightOff=true takes the off
     * path.
     */
    public void onFlashStateEvent(FlashStateEvent event) {
        if (event.lightOff || event.lightOn || event.blinking) {
            if (event.lightOn || event.blinking) {
                onFlashOn();
            }else {
                onFlashOff();
            }
        }
    }

    /**
     * Releases the wake lock, records the off state app-wide, then swaps the flashlight button to
     * its off images and reposts.
     */
    private void onFlashOff() {
        releaseWakeLock();
        AppApplication.getInstance().setFlashOn(false);
        if (isNotificationEnabled()) {
            notification.contentView.setImageViewResource(R.id.notify_flashlight_bg, R.drawable.notification_icon_bg_off);
            notification.contentView.setImageViewResource(R.id.notify_img_third, R.drawable.notification_icon_light_off);
            startForeground(4617, notification);
        }
    }

    /**
     * Mirrors onFlashOff: takes the wake lock, records the on state and shows the on images.
     */
    private void onFlashOn() {
        acquireWakeLock();
        AppApplication.getInstance().setFlashOn(true);
        if (isNotificationEnabled()) {
            notification.contentView.setImageViewResource(R.id.notify_flashlight_bg, R.drawable.notification_item_bg_flashlight);
            notification.contentView.setImageViewResource(R.id.notify_img_third, R.drawable.notification_icon_light_on);
            startForeground(4617, notification);
        }
    }

    /**
     * True only in strobe mode while on with an off time of zero. For example, strobe on with
     * offTime 0 gives true, while offTime 50 gives false. Period events are ignored while this
     * holds.
     */
    private boolean isStrobeActive() {
        FlashContract.State state = flashPresenter.getState();
        FlashParams.Params params = flashPresenter.getParams();
        return (state.mode == FlashContract.State.MODE_STROBE && state.on) && (params.getOffTime() == 0);
    }

    /**
     * Reuses an existing lock. The isHeld check matters because wake locks count references by
     * default, so a second acquire would need a second release.
     */
    private void acquireWakeLock() {
        if (wakeLock == null)
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE
                    , "PowerChangedReciever");
        if (!wakeLock.isHeld())
            wakeLock.acquire();
    }

    /**
     * Drops the reference after releasing, so the next acquire builds a new lock; it does nothing
     * when no lock is held.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * on=true replaces the params with a fresh Params that carries only the level; on=false calls
     * toggle, which switches whatever the current state is.
     */
    @Subscribe
    public void onFlashControllerEvent(FlashControllerEvent event) {
        if (flashPresenter == null) {
            Log.w(TAG, "onFlashControllerEvent: FlashLightPresenter null!!");
            return;
        }
        if (event.on)  {
            FlashParams.Params params = new FlashParams.Params();
            params.setLevel(event.level);
            flashPresenter.setParams(params);
        }else {
            flashPresenter.toggle();
        }
    }

    /**
     * Does nothing while isStrobeActive holds or when onTime is negative.
     */
    @Subscribe
    public void onFlashControllerWithPeriodEvent(FlashPeriodEvent event) {
        if (flashPresenter == null) {
            Log.e(TAG, "onFlashControllerWithPeriodEvent: FlashLightPresenter null!!");
            return;
        }
        if (isStrobeActive()) {
            return ;
        }
        if (event.onTime == 0 ) {
            // onTime 0 stops the timed blink: it first posts a period event that carries the
            // period saved when that blink started, then turns the light off.
            EventBus.getDefault().post(FlashEvents.createPeriod(true, lastPeriod));
            flashPresenter.turnOff();
        }else if (event.onTime > 0) {
            // Turning off first means the toggle below always starts from off and so turns the
            // light on.
            if (flashPresenter.isOn()) {
                flashPresenter.turnOff();
            }
            // Saves the current period so a later onTime 0 event can report it back.
            lastPeriod = flashPresenter.getPeriod();

            // For example, onTime 200 with offTime 300 gives level 200 and offTime 300.
            FlashParams.Params params = new FlashParams.Params();
            params.setLevel(event.onTime);
            params.setOffTime(event.offTime);
            flashPresenter.setParams(params);
            flashPresenter.toggle();
        }
    }

    /**
     * Clears the params with null before turning off. Unlike the logging handlers, this and the
     * next three throw when the presenter is missing.
     */
    @Subscribe
    public void onFlashForceStopEvent(FlashForceStopEvent event) {
        if (flashPresenter == null) {
            throw new IllegalStateException("FlashLightPresenter null!!");
        }
        flashPresenter.setParams(null);
        flashPresenter.turnOff();
    }
    /**
     * on=true clears the params and toggles only when the light is off, so a light that is already
     * on stays on; on=false turns off without clearing the params.
     */
    @Subscribe
    public void onFlashForceEvent(FlashForceEvent event) {
        if (flashPresenter == null) {
            throw new IllegalStateException("FlashLightPresenter null!!");
        }
        if (event.on) {
            flashPresenter.setParams(null);
            if (!flashPresenter.isOn()) {
                flashPresenter.toggle();
            }
        }else {
            flashPresenter.turnOff();
        }
    }
    /**
     * Replies on the bus with a FlashStateEvent; nothing is posted when the state is null.
     */
    @Subscribe
    public void onFlashStateQueryEvent(FlashQueryEvent event) {
        if (flashPresenter == null) {
            throw new IllegalStateException("FlashLightPresenter null!!");
        }
        FlashContract.State state = flashPresenter.getState();
        if (state != null) {
            EventBus.getDefault().post(new FlashStateEvent(state));
        }
    }

    @Subscribe
    public void onCameraHoldEvent(CameraHoldEvent event) {
        if (flashPresenter == null) {
            throw new IllegalStateException("FlashLightPresenter null!!");
        }
        flashPresenter.setCameraHold(event.hold);
    }

    /**
     * Unregisters from the bus first, so no event reaches the presenter after release. It also
     * cancels a pending delayed toggle, and the wake lock is released last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy:");
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(delayedTask);
        if (screenReceiver != null)
            unregisterReceiver(screenReceiver);
        if (rotationObserver != null)
            getContentResolver().unregisterContentObserver(rotationObserver);

        if (stateNotifier != null) {
            stateNotifier.stop();
            stateNotifier = null;
        }
        if (flashPresenter != null) {
            flashPresenter.release();
        }

        releaseWakeLock();
    }

    /**
     * Only changes the icon; nothing happens when no notification is shown.
     */
    @Override
    public void onMobileDataChanged(boolean isOn) {
        if (isOn)
            setNotificationImage(R.id.notify_img_second, R.drawable.notification_icon_netword_on);
        else
            setNotificationImage(R.id.notify_img_second, R.drawable.notification_icon_netword_off);
    }

    /**
     * Handles notification taps, the permission-protected app actions and system broadcasts, each
     * mapped to presenter calls or icon updates. Registered actions with no case here, such as the
     * user-present action, fall to the default branch.
     */
    class FlashStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_FLASH_ON_OFF:
                    if (flashPresenter != null) {
                        flashPresenter.toggle();
                    } else {
                        Log.w("FlashNoti$Receiver", "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
                    }
                    break;
                case ACTION_NOTIFY_FLASH_ON_OFF:
                    // The tap is counted when there are no extras or when EXTRA_IS_NEED_STATISTIC
                    // is absent or true; only an explicit false skips counting.
                    if (intent.getExtras() == null || ((intent.getExtras() != null && intent.getExtras().getBoolean(EXTRA_IS_NEED_STATISTIC, true)))) {
                        incrementSwitchCount();
                    }
                    // The toggle runs after 100 ms. Each tap cancels the pending run, so several
                    // taps within that window produce one toggle.
                    scheduleDelayedFlash(100, false);
                    break;
                case ACTION_BLINK:
                    if (flashPresenter != null) {
                        // The period comes from the "LEVEL" extra and defaults to 0 when missing.
                        int period = intent.getIntExtra("LEVEL", 0);
                        flashPresenter.setParams(new FlashParams.Params(period));
                    } else {
                        Log.w("FlashNoti$Receiver", "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
                    }
                    break;
                case ACTION_APP_HOME:
                    openFlashlightActivity(context, 0);
                    break;
                case ACTION_NOTIFY_SCREEN:
                    // When the light is on, it switches to zero-period params and toggles; the
                    // activity opens in either case.
                    if (flashPresenter != null && flashPresenter.isOn()) {
                        flashPresenter.setParams(new FlashParams.Params(0));
                        flashPresenter.toggle();
                    } else {
                        Log.w("FlashNoti$Receiver", "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
                    }
                    openFlashlightActivity(context, 2);
                    break;
                // Screen on and off are forwarded on the bus as screen events, false for off and
                // true for on.
                case ACTION_SCREEN_OFF:
                    EventBus.getDefault().post(FlashEvents.createScreen(false));
                    break;
                case Intent.ACTION_SCREEN_ON:
                    EventBus.getDefault().post(FlashEvents.createScreen(true));
                    break;
                case ACTION_QUERY_STATE:
                    sendFlashState();
                    break;
                // Does the same as onFlashForceStopEvent.
                case ACTION_FORCE_STOP:
                    if (flashPresenter == null) {
                        throw new IllegalStateException("FlashLightPresenter null!!");
                    }
                    flashPresenter.setParams(null);
                    flashPresenter.turnOff();
                    break;
                case ACTION_CHANGE_DATAFLOW:
                    // With a SIM, Lollipop and newer open the data settings screen, while older
                    // versions switch data directly. The icon shows "opening" until
                    // onMobileDataChanged reports the result.
                    if (mobileDataHelper.hasSimCard()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            MobileDataHelper.openDataSettings(getBaseContext());
                        else
                            mobileDataHelper.toggleMobileData();
                        setNotificationImage(R.id.notify_img_second, R.drawable.notification_icon_netword_opening);
                    } else {
                        // Without a SIM, the toast is shown after 200 ms.
                        AppApplication.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(getApplicationContext(), R.string.no_sim_card);
                            }
                        }, 200);
                    }
                    // A failed status-bar collapse is only printed and does not stop the stats
                    // event.
                    try {
                        ActivityUtils.collapseStatusBar();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StatsHelper.onEvent("4g");
                    break;
                case ACTION_AIRPLANE_MODE:
                    // A missing "state" extra counts as airplane mode on. When it is off, the data
                    // icon is restored only if data is on and a SIM is present; otherwise it is
                    // left as it was.
                    boolean isAirplaneOn = intent.getBooleanExtra("state", true);
                    if (isAirplaneOn) {
                        setNotificationImage(R.id.notify_img_second, R.drawable.notification_icon_netword_off);
                    } else if (isMobileDataOn() && mobileDataHelper.hasSimCard()) {
                        setNotificationImage(R.id.notify_img_second, R.drawable.notification_icon_netword_on);
                    }
                    break;
                case ACTION_NOTIFY_OPEN_SCREEN:
                    openFlashlightScreen();
                    break;
                case ACTION_NOTIFY_SPEEDUP:
                    openCleanup();
                    break;
                case ACTION_CHANGE_WIFI:
                    toggleWifi();
                    break;
                case ACTION_CHANGE_BLUETOOTH:
                    toggleBluetooth();
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    updateBluetoothIcon();
                    break;
                case ACTION_NOTIFY_SCREEN_ROTATION:
                    toggleRotation();
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    // Only WIFI_STATE_ENABLED shows the on icon; enabling, disabling, unknown and
                    // a missing extra show off.
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                    setWifiIcon(wifiState == WifiManager.WIFI_STATE_ENABLED);
                    break;
                case ACTION_NOTIFY_CAMERA:
                    openCamera();
                    break;

                case ACTION_NOTIFY_OPEN_CLOCK:
                    openClock();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The delayed notification toggle. When the light is off, it posts a notify-toggle event and
     * sets zero-period params before toggling on; when it is on, it plays a sound and then toggles
     * off.
     */
    private class FlashDelayTask implements Runnable {

        boolean on = false;

        public void setOn(boolean on) {
            this.on = on;
        }

        @Override
        public void run() {
            if (flashPresenter != null) {
                if (!(flashPresenter.isOn())) {
                    EventBus.getDefault().post(FlashEvents.createNotifyToggle());
                    flashPresenter.setParams(new FlashParams.Params(0));
                } else {
                    SoundHelper.play(AppContext.get());
                }
                flashPresenter.toggle();
            } else {
                Log.w(TAG, "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
            }
        }
    }

    /**
     * A single instance, so removeCallbacks here and in onDestroy can cancel the pending run.
     */
    private FlashDelayTask delayedTask = new FlashDelayTask();

    /**
     * The stats event is recorded for every tap, including taps whose run is later canceled.
     */
    private void scheduleDelayedFlash(long delay, boolean on) {
        delayedTask.setOn(on);
        handler.removeCallbacks(delayedTask);
        handler.postDelayed(delayedTask, delay);
        StatsHelper.onEvent("flash");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because a service context has no task to start an activity
     * in.
     */
    private void openFlashlightScreen() {
        Intent intent = FlashlightActivity.createIntent(getBaseContext(), 2, 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        try {
            ActivityUtils.collapseStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openClock() {

    }

    /**
     * Opens the cleanup screen, collapses the status bar and records a stats event.
     */
    private void openCleanup() {
        startActivity(CleanupActivity.createIntent(getApplicationContext()));
        try {
            ActivityUtils.collapseStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatsHelper.onEvent("clean");
    }

    private void setWifiIcon(boolean isOn){
        if (isOn)
            setNotificationImage(R.id.notify_img_first, R.drawable.notification_icon_wifi_on);
        else
            setNotificationImage(R.id.notify_img_first, R.drawable.notification_icon_wifi_off);
}

    /**
     * Flips the current Wi-Fi state and opens the Wi-Fi settings when the helper reports failure.
     * The icon is not changed here; it follows the WIFI_STATE_CHANGED broadcast.
     */
    private void toggleWifi() {
        boolean value = !WifiHelper.isEnabled(this);
        boolean result = WifiHelper.setEnabled(this, value);
        if (!result) {
            WifiHelper.openSettings(this);
        }
        StatsHelper.onEvent("wifi");
    }

    /**
     * Shows the "opening" icon at once; the final icon comes from the Bluetooth state broadcast
     * through updateBluetoothIcon.
     */
    private void toggleBluetooth() {
        if (bluetoothHelper != null) {
            bluetoothHelper.setEnabled(!bluetoothHelper.isEnabled());
        }
        setNotificationImage(R.id.notify_img_fifth, R.drawable.notification_icon_bluetooth_opening);
        StatsHelper.onEvent("bluetooth");
    }

    /**
     * An opening adapter takes precedence over the enabled check.
     */
    private void updateBluetoothIcon() {
        if(bluetoothHelper.isOpening()) {
            setNotificationImage(R.id.notify_img_fifth, R.drawable.notification_icon_bluetooth_opening);
        }else if (bluetoothHelper.isEnabled()) {
            setNotificationImage(R.id.notify_img_fifth, R.drawable.notification_icon_bluetooth_on);
        }else{
            setNotificationImage(R.id.notify_img_fifth, R.drawable.notification_icon_bluetooth_off);
        }
    }

    /**
     * Refreshes the icon right away; the content observer refreshes it again when the setting
     * change lands.
     */
    private void toggleRotation() {
        if (rotationHelper != null) {
            rotationHelper.setAutoRotate(!rotationHelper.isAutoRotate());
        }
        updateRotationIcon();
        StatsHelper.onEvent("rotate");
    }

    private void updateRotationIcon() {
        if (rotationHelper.isAutoRotate()) {
            setNotificationImage(R.id.notify_img_fourth, R.drawable.notification_icon_auto_rotate);
        }else {
            setNotificationImage(R.id.notify_img_fourth, R.drawable.notification_icon_portrait);
        }
    }

    private void openCamera() {
        ProductDrive.showProduct(this, "notify_tool", ProductDrive.fetchProduct(2512));
        CommerceTracker.track(AppContext.get());
        StatsHelper.onEvent("camera");
    }

    /**
     * Sends the presenter's current state through the notifier with the flag set to true.
     */
    private void sendFlashState() {
        if (flashPresenter != null) {
            FlashContract.State flashState = flashPresenter.getState();
            FlashStateEvent event = new FlashStateEvent(flashState);
            stateNotifier.sendState(event, true);
        } else {
            Log.w(TAG, "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
        }
    }

    /**
     * Every icon change goes through here. It returns quietly without a notification, and
     * otherwise reposts under the same id so the shown notification updates.
     */
    private void setNotificationImage(int viewId, int res) {
        if (notification == null || notification.contentView == null) {
            return;
        }
        notification.contentView.setImageViewResource(viewId, res);
        startForeground(4617, notification);
    }

    private boolean isWifiOn() {
        int state = WifiHelper.getState(this);
        return (state == WifiManager.WIFI_STATE_ENABLED) ||
                 state == WifiManager.WIFI_STATE_ENABLING;
    }

    /**
     * Data counts as on only when getDataState() returns 1 and a SIM card is present.
     */
    private boolean isMobileDataOn() {
        return mobileDataHelper.getDataState() == 1 && mobileDataHelper.hasSimCard();

    }

    /**
     * Counts only while the light is on, which for a notification tap means just before the
     * delayed toggle turns it off. The count is read and then written back plus one under
     * "CLICK_SWITCH_BUTTON_ON" in "DEFAULT_SP_FILE".
     */
    private void incrementSwitchCount() {
        if (flashPresenter != null && flashPresenter.isOn()) {
            int click = SharedPrefs.of("DEFAULT_SP_FILE").getInt("CLICK_SWITCH_BUTTON_ON", 0);
            SharedPrefs.of("DEFAULT_SP_FILE").putInt("CLICK_SWITCH_BUTTON_ON", click + 1);
        }
    }

    /**
     * These action strings are shared with the notification's PendingIntents and with outside
     * senders; changing a value cuts off any sender still using the old string.
     */
    public static final String ACTION_FLASH_ON_OFF = "com.supmax.ledflashlightpro.flashlight.on.off";
    public static final String ACTION_NOTIFY_FLASH_ON_OFF = "com.supmax.ledflashlightpro.flashlight.notify.on.off";
    public static final String ACTION_BLINK = "com.supmax.ledflashlightpro.flashlight.blink";
    public static final String ACTION_NOTIFY_SCREEN = "com.supmax.ledflashlightpro.flashlight.screen";
    public static final String ACTION_NOTIFY_OPEN_SCREEN = "com.supmax.ledflashlightpro.flashlight.notify.screen";
    public static final String ACTION_NOTIFY_SCREEN_ROTATION = "com.supmax.ledflashlightpro.flashlight.notify.screenrotation";
    public static final String ACTION_APP_HOME = "com.supmax.ledflashlightpro.flashlight.app.home";
    public static final String ACTION_FORCE_STOP = "com.supmax.ledflashlightpro.flashlight.force.stop";
    public static final String ACTION_SCREEN_OFF = Intent.ACTION_SCREEN_OFF;
    public static final String ACTION_DISMISS_NOTIFY = "com.supmax.ledflashlightpro.flashlight.dismiss_notify";
    public static final String ACTION_QUERY_STATE = "com.supmax.ledflashlightpro.flashlight.query.state";
    public static final String ACTION_CHANGE_BLUETOOTH = "com.supmax.ledflashlightpro.flashlight.change.bluetooth";
    public static final String ACTION_CHANGE_DATAFLOW = "com.supmax.ledflashlightpro.flashlight.change.dataflow";
    public static final String ACTION_NOTIFY_SPEEDUP = "com.supmax.ledflashlightpro.flashlight.notify.speedup";
    public static final String ACTION_NOTIFY_CAMERA = "com.supmax.ledflashlightpro.flashlight.notify.camera";
    public static final String ACTION_AIRPLANE_MODE = "android.intent.action.AIRPLANE_MODE";
    public static final String ACTION_CHANGE_WIFI = "com.supmax.ledflashlightpro.flashlight.change.wifi";
    public static final String ACTION_NOTIFY_OPEN_CLOCK = "com.supmax.ledflashlightpro.flashlight.open.clock";
    /**
     * Extra key for the boolean sent by sendDismissNotify.
     */
    public static final String NOTIFICATION = "NOTIFICATION";
    /**
     * Permission that senders of the actions in controlFilter must hold.
     */
    public static final String PERMISSION_FLASH_CONTROL = "com.daltarel.flashlight.permission.FLASH_CONTROL";
    /**
     * When this extra is false, a notification flash tap is not counted.
     */
    public static final String EXTRA_IS_NEED_STATISTIC = "EXTRA_IS_NEED_STATISTIC";

    /**
     * Its handler is created on the thread that builds the observer, and every change, including
     * self changes, refreshes the rotation icon from the current setting.
     */
    class FlashContentObserver extends ContentObserver {

        public FlashContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            updateRotationIcon();

        }
    }

    public long lastUpdateTime = -1;

    /**
     * on=true rebuilds only when no notification exists, and still only if the setting allows it.
     * on=false clears the reference, and stopForeground(true) also removes the shown notification,
     * so later icon updates do nothing until it is rebuilt.
     */
    private void setForegroundState(boolean on) {
        if (on) {
            if (notification == null)
                showNotification();

        } else {
            if (notification != null) {
                notification = null;
                stopForeground(true);
            }
        }
    }

    /**
     * Starts the activity as a new task with the given mode, then collapses the status bar; a
     * failed collapse is only printed.
     */
    private void openFlashlightActivity(Context context, int mode) {
        Intent intent = FlashlightActivity.createIntent(context, mode, 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        //关闭信息条
        try {
            ActivityUtils.collapseStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
