/*
 * Wraps the default Bluetooth adapter, read once when the helper is built; a device without one
 * reads as off, and setEnabled does nothing there.
 */
package com.daltarel.flashlight.tools.toggle;

import android.bluetooth.BluetoothAdapter;

/**
 * The device's Bluetooth; without an adapter it is off.
 */
public class BluetoothHelper {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean isOpening() {
        // True only during the switch-on transition, not once the adapter is fully on.
        return adapter != null && adapter.getState() == BluetoothAdapter.STATE_TURNING_ON;
    }

    public void setEnabled(boolean enabled) {
        if (adapter == null) {
            return;
        }
        if (enabled) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }
}
