/*
 * Callback for mobile data changes, true when data is on.
 */
package com.daltarel.flashlight.utils;

public interface MobileDataListener {
    void onMobileDataChanged(boolean isOn);
}
