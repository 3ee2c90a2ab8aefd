package com.business.scene;

import android.os.Bundle;

/**
 * Told of the lock screen's lock and unlock; it also supplies the product shown when the lock
 * screen has no ad.
 */
public interface LockListener {
    void onLocked(int lockId);

    void onUnLocked(int lockId, boolean unLockByUser);

    Bundle getProductDriveBundle();
}
