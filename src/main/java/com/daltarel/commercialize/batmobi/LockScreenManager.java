/*
 * Sits between the lock-scene library and the app. It forwards lock and unlock callbacks to an
 * optional listener, reports lock events, and adds dial and camera buttons to the lock screen. A
 * button pressed while the screen is locked only sets a pending flag and finishes the lock
 * activity. handleUnlock later launches the dialer or camera for that flag, and showUnlockAd does
 * nothing while either flag is set. reportLock clears both flags when the system locks again.
 */
package com.daltarel.commercialize.batmobi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.business.scene.LockListener;
import com.business.scene.bean.SceneInfo;
import com.business.scene.scenes.EventReporter;
import com.business.scene.widget.BottomButtonListener;
import com.ox.component.AppContext;
import com.ox.component.log.Logger;
import com.ox.component.utils.AppUtils;
import com.ox.component.utils.NetworkUtils;
import com.daltarel.commercialize.batmobi.dilute.ScreenStatusBroadcastReceiver;
import com.daltarel.commercialize.drive.ProductDrive;

public class LockScreenManager implements LockListener {
    private static final String TAG = LockScreenManager.class.getName();

    /**
     * Eagerly created shared instance; the public constructor still allows other instances, each
     * with its own flags and listener.
     */
    private static final LockScreenManager INSTANCE = new LockScreenManager();

    /**
     * Optional; with none set, lock callbacks are only logged and getProductDriveBundle returns
     * null.
     */
    private LockListener lockListener;

    private final String sceneName = "unlock";

    /**
     * Set by the bottom buttons when pressed on a locked screen, and read by handleUnlock and
     * showUnlockAd.
     */
    private boolean dialPending = false;
    private boolean cameraPending = false;
    public LockScreenManager() {}
    public static LockScreenManager getInstance() {
        return INSTANCE;
    }

    public void setLockListener(LockListener lockListener) {
        this.lockListener = lockListener;
    }

    // lockId 1: charging lock screen, 2: normal lock screen
    @Override
    public void onLocked(int lockId) {
        if (lockId == 1) {
            Logger.info(TAG, "充电锁屏 locked");
        } else if (lockId == 2) {
            Logger.info(TAG, "普通锁屏 locked");
        }
        // Forwarded after logging, with the same lockId.
        if (lockListener != null) {
            lockListener.onLocked(lockId);
        }
    }

    @Override
    public Bundle getProductDriveBundle() {
        if (lockListener != null) {
            return lockListener.getProductDriveBundle();
        }
        return null;
    }

    @Override
    public void onUnLocked(int lockId, boolean unLockByUser) {
        if (lockId == 1) {
            Logger.info(TAG, "充电锁屏 unlocked");
        } else if (lockId == 2) {
            Logger.info(TAG, "普通锁屏 unlocked");
        }
        if (lockListener != null) {
            lockListener.onUnLocked(lockId, unLockByUser);
        }
    }

    /**
     * Clears pending actions so that a button pressed before this lock doesn't fire on the next
     * unlock.
     */
    public void reportLock() {
        dialPending = false;
        cameraPending = false;
        EventReporter.report(sceneName, new String[]{"action", "sys_lock"});
    }

    public void handleUnlock() {
        EventReporter.report(sceneName, new String[]{"action", "sys_unlock"});

        // The else-if launches at most one action per unlock, with the dialer taking priority. The
        // flags stay set here and are cleared only by reportLock or the next button press.
        if (dialPending) {
            startDialer(BatmobiSdk.getContext(), false);
        } else if (cameraPending) {
            // Makes the same choice as the camera button: the system camera when ProductDrive is
            // disabled, otherwise the fixed camera package.
            if (!ProductDrive.isEnabled()) {
                startSystemCamera(BatmobiSdk.getContext(), true);
            } else {
                startPhotoCamera(BatmobiSdk.getContext(), true);
            }
        }
    }

    public void addLockBottomButtons() {
        // Bottom buttons
        BatmobiSdk.addLockButton(R.drawable.lock_bottom_icon_call, -1, new BottomButtonListener() {
            @Override
            public void onClick(SceneInfo sceneInfo) {
                Activity activity = sceneInfo.getActivity();
                // While the screen is locked it only records the request and closes the lock
                // activity. handleUnlock starts the dialer after the user unlocks.
                if (ScreenStatusBroadcastReceiver.isScreenLocked(BatmobiSdk.getContext())) {
                    dialPending = true;
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    dialPending = false;
                    startDialer(activity, true);
                }
            }
        });

        BatmobiSdk.addSecondLockButton(R.drawable.lock_bottom_icon_camera, -1, new BottomButtonListener() {
            @Override
            public void onClick(SceneInfo sceneInfo) {
                Activity activity = sceneInfo.getActivity();
                boolean potdInstalled = ProductDrive.isAppInstalled(AppContext.getContext(), "com.photolab.camera");
                // When ProductDrive is enabled and the camera package is missing, the button opens
                // its store listing. In that case it sets no pending flag and launches no camera.
                if (ProductDrive.isEnabled() && !potdInstalled) {
                    ProductDrive.openStoreLink(AppContext.getContext(),
                            "https://play.google.com/store/apps/details?id=com.photolab.camera&referrer=utm_source%3Dskyflashlight%26utm_medium%3Dicon%26utm_campaign%3Dlockscreen_bottom_button");
                    if (activity != null) {
                        activity.finish();
                    }
                } else if (ScreenStatusBroadcastReceiver.isScreenLocked(BatmobiSdk.getContext())) {
                    cameraPending = true;
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    // On an unlocked screen it clears the flag and launches right away, finishing
                    // the lock activity.
                    cameraPending = false;
                    if (!ProductDrive.isEnabled()) {
                        startSystemCamera(activity, true);
                    } else {
                        startPhotoCamera(activity, true);
                    }
                }
            }
        });
    }

    /**
     * lockId 1 only preloads an ad for a later show. lockId 2 shows a ready ad, or loads one and
     * shows it when it arrives through loadAndMaybeShow with isReload true. Other ids produce only
     * the first report.
     */
    public void showUnlockAd(Context context, int lockId, boolean unLockByUser) {
        if (dialPending || cameraPending) {
            return;
        }

        // With unLockByUser true the position is "unlock_sys", otherwise "unlock". The first event
        // appends the current adLoading value, e.g. "unlock_show_ad_false".
        String suffix = unLockByUser ? "_sys" : "";
        String position = "unlock" + suffix;
        EventReporter.report(sceneName, new String[]{"action", position + "_show_ad_" + UnlockAdLoader.adLoading});
        // Nothing loads or shows while adLoading is true or without a network connection.
        if (!UnlockAdLoader.adLoading && NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            if (lockId == 1) {
                Logger.debug(TAG, "system chargelock load ad.");
                EventReporter.report(sceneName, new String[]{"action", position + "_load_ad"});
                UnlockAdLoader.loadAd(context);
            } else if (lockId == 2) {
                if (UnlockAdLoader.isAdReady()) {
                    Logger.debug(TAG, "system chargelock show ad.");
                    EventReporter.report(sceneName, new String[]{"action", position + "_show_ad"});
                    UnlockAdLoader.showLoadedAd(context);
                } else {
                    Logger.debug(TAG, "system chargelock load and show ad.");
                    EventReporter.report(sceneName, new String[]{"action", position + "_load_ad"});
                    UnlockAdLoader.loadAndMaybeShow(context, true);
                }
            }
        }
    }

    /**
     * With a null context, the SDK context starts the dialer. finishCurrent only finishes the
     * context when it is an Activity, and handleUnlock passes false.
     */
    private void startDialer(Context context, boolean finishCurrent) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        // The SDK's application context, which handleUnlock passes, needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            context.startActivity(intent);
            if (finishCurrent && context instanceof Activity) {
                ((Activity)context).finish();
            }
        } else {
            BatmobiSdk.getContext().startActivity(intent);
        }
        EventReporter.report(sceneName, new String[]{"action", "start_tel"});
    }

    /**
     * Follows the same launch pattern as startDialer, using the still-image camera intent.
     */
    private void startSystemCamera(Context context, boolean finishCurrent) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            context.startActivity(intent);
            if (finishCurrent && context instanceof Activity) {
                ((Activity)context).finish();
            }
        } else {
            BatmobiSdk.getContext().startActivity(intent);
        }
        EventReporter.report(sceneName, new String[]{"action", "start_sys_carema"});
    }

    /**
     * Launches the fixed camera package through AppUtils.launchApp rather than an intent, passing
     * the context as given.
     */
    private void startPhotoCamera(Context context, boolean finishCurrent) {
        String pkgName = "com.photolab.camera";
        AppUtils.launchApp(context, pkgName);
        if (context != null && finishCurrent && context instanceof Activity) {
            ((Activity)context).finish();
        }
        EventReporter.report(sceneName, new String[]{"action", "start_potd_carema"});
    }
}
