/*
 * Turns system package-added and package-removed broadcasts into callbacks on a static list of
 * PackageListener objects. onReceive takes the package name from the intent's package: URI and
 * passes it to dispatchPackageEvent with code 1 or 2. dispatchPackageEvent then calls
 * onPackageAdded or onPackageRemoved on each registered listener. Registration and dispatch both
 * lock the class, so a listener is never added while the list is being walked.
 */
package com.daltarel.commercialize.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InstalledReceiver extends BroadcastReceiver {

    // 安装应用监听队列
    private static List<PackageListener> listeners;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, intent.getAction())) {
            // 获取安装的包名
            String packageName = intent.getData().getSchemeSpecificPart();
            dispatchPackageEvent(1, packageName);
        } else if (TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, intent.getAction())) {
            // 获取删除的包名
            String packageName = intent.getData().getSchemeSpecificPart();
            dispatchPackageEvent(2, packageName);
        }
    }

    public synchronized static void addListener(PackageListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    // 分发安装事件：1 为安装，2 为删除
    private synchronized static void dispatchPackageEvent(int what, String packageName) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            PackageListener listener = listeners.get(i);
            // Null entries are skipped. Any code other than 1 or 2 calls nothing.
            if (listener == null) continue;
            switch (what) {
                case 1:
                    listener.onPackageAdded(packageName);
                    break;
                case 2:
                    listener.onPackageRemoved(packageName);
                    break;
            }
        }
    }

    /**
     * 安装应用监听器（接口）
     */
    public interface PackageListener {

        void onPackageAdded(String packageName);

        void onPackageRemoved(String packageName);
    }


}
