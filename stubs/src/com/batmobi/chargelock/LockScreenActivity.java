/*
 * Stand-in for the Batmobi SDK's lock screen (the SDK is not available here). It shows when the
 * screen turns off, with the app's two bottom buttons and the lock-screen ad panel in its frame,
 * and it tells the lock listener of the lock and, when the user unlocks, of the unlock.
 */
package com.batmobi.chargelock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.business.newscene.R;
import com.business.scene.LockListener;
import com.business.scene.bean.SceneInfo;
import com.business.scene.common.ConfigManager;
import com.business.scene.scenes.lock.screen.ScreenLockAdLayout;
import com.business.scene.widget.BottomButtonListener;

import java.lang.ref.WeakReference;

public class LockScreenActivity extends Activity {
    private static final int LOCK_NORMAL = 2;
    private static final int[] icons = new int[2];
    private static final int[] labels = new int[2];
    private static final BottomButtonListener[] listeners = new BottomButtonListener[2];
    private static WeakReference<LockScreenActivity> shown = new WeakReference<>(null);

    private ScreenLockAdLayout adLayout;

    public static void setBottomButton(int index, int iconRes, int labelRes, BottomButtonListener listener) {
        icons[index] = iconRes;
        labels[index] = labelRes;
        listeners[index] = listener;
    }

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LockListener lockListener = ConfigManager.getInstance().getLockListener();
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    if (lockListener != null) {
                        lockListener.onLocked(LOCK_NORMAL);
                    }
                    Intent lock = new Intent(context, LockScreenActivity.class);
                    lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lock);
                } else {
                    LockScreenActivity activity = shown.get();
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                    if (lockListener != null) {
                        lockListener.onUnLocked(LOCK_NORMAL, true);
                    }
                }
            }
        }, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen);
        shown = new WeakReference<>(this);
        adLayout = (ScreenLockAdLayout) findViewById(R.id.lock_ad_panel);
        adLayout.setParentView((FrameLayout) findViewById(R.id.lock_ad_frame));
        adLayout.loadAd();
        LinearLayout buttons = (LinearLayout) findViewById(R.id.lock_buttons);
        for (int i = 0; i < listeners.length; i++) {
            final BottomButtonListener listener = listeners[i];
            if (listener == null) {
                continue;
            }
            ImageView button = new ImageView(this);
            button.setImageResource(icons[i]);
            if (labels[i] != -1) {
                button.setContentDescription(getString(labels[i]));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(new SceneInfo(LockScreenActivity.this));
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    protected void onDestroy() {
        adLayout.releaseAd();
        super.onDestroy();
    }
}
