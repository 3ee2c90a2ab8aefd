/*
 * Reports and toggles mobile data through the telephony manager. The first listener set registers
 * one receiver for connectivity changes on the application context; later calls only swap which
 * listener that receiver calls.
 */
package com.daltarel.flashlight.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The SIM's mobile data. The listener hears of each connectivity change with the data state.
 */
public class MobileDataHelper {
    private final Context context;
    private final TelephonyManager telephonyManager;
    private MobileDataListener listener;

    public MobileDataHelper(Context context) {
        // Holding the application context rather than the one passed in ties the receiver
        // registration to the application, not to an activity.
        this.context = context.getApplicationContext();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void setListener(MobileDataListener listener) {
        boolean first = this.listener == null;
        this.listener = listener;
        if (first) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (MobileDataHelper.this.listener != null) {
                        // Each connectivity broadcast reads the data state again, so the listener
                        // gets true exactly when getDataState returns 1.
                        MobileDataHelper.this.listener.onMobileDataChanged(getDataState() == 1);
                    }
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public boolean hasSimCard() {
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 1 when mobile data is on, else 0.
     */
    public int getDataState() {
        return telephonyManager.isDataEnabled() ? 1 : 0;
    }

    public void toggleMobileData() {
        // Flips the current state: on, read as 1, becomes off, and anything else becomes on.
        telephonyManager.setDataEnabled(getDataState() != 1);
    }

    public static void openDataSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
