/*
 * Listens for screen-off, screen-on and user-present broadcasts. For each one it tells
 * LockScreenManager about the lock or unlock, rebroadcasts the same action locally through
 * LocalBroadcastManager, and then asks LockScreenManager to show the unlock ad with a source type
 * chosen per action. register must run before any events arrive. It registers one static instance
 * on the application context, so the receiver does not depend on the caller's lifetime.
 */
package com.daltarel.commercialize.batmobi.dilute;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.daltarel.commercialize.batmobi.LockScreenManager;

public class ScreenStatusBroadcastReceiver extends BroadcastReceiver{

    private static final String TAG = ScreenStatusBroadcastReceiver.class.getName();
    private static ScreenStatusBroadcastReceiver instance;

    /**
     * Synchronized so two concurrent callers cannot both see instance as null and register the
     * receiver twice; a null context or an existing instance makes this a no-op.
     */
    public static synchronized void register(Context context) {
        if (context == null || instance != null) {
            return;
        }
        instance = new ScreenStatusBroadcastReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.getApplicationContext().registerReceiver(instance, filter);
    }


    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Source type for showUnlockAd: 1 for screen off, 1 for screen on while the keyguard is
        // up, 2 for screen on while unlocked and for user present, 0 for any other action.
        int sourceType = 2;
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            LockScreenManager.getInstance().reportLock();
            sendLocalBroadcast(context, Intent.ACTION_SCREEN_OFF);
            sourceType = 1;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (isScreenLocked(context)) {
                sourceType = 1;
            }
            sendLocalBroadcast(context, Intent.ACTION_SCREEN_ON);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            LockScreenManager.getInstance().handleUnlock();
            sendLocalBroadcast(context, Intent.ACTION_USER_PRESENT);
        } else {
            sourceType = 0;
        }
        // Runs for every action, including unexpected ones, which arrive with source type 0.
        LockScreenManager.getInstance().showUnlockAd(context, sourceType, true);
    }

    /**
     * 判断是否锁屏
     */
    public static boolean isScreenLocked(Context context) {
        // A missing context is treated as locked.
        if (context == null) {
            return true;
        }
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard.inKeyguardRestrictedInputMode();
    }

    /**
     * 发送本地广播
     */
    private void sendLocalBroadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

}
