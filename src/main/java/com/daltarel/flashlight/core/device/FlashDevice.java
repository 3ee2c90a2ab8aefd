/*
 * Finds the first back-facing camera with a flash when the single instance is built. It then
 * switches that camera's torch through CameraManager.setTorchMode, turning failures into error
 * codes instead of throwing.
 */
package com.daltarel.flashlight.core.device;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The torch of the rear camera's flash, through the camera service.
 */
public class FlashDevice {
    public static final int ERROR_NO_FLASH = 1;
    public static final int ERROR_OPEN = 2;

    private static FlashDevice instance;

    private final Context context;
    private final CameraManager cameraManager;
    private final String cameraId;

    public static synchronized FlashDevice getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new instance is built whenever the application context differs from the stored one,
        // and the camera lookup runs again then.
        if (instance == null || instance.context != appContext) {
            instance = new FlashDevice(appContext);
        }
        return instance;
    }

    private FlashDevice(Context context) {
        this.context = context;
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        cameraId = findRearFlash();
    }

    private String findRearFlash() {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // Boolean.TRUE.equals treats a missing flash entry as no flash, and the null check
                // on facing avoids unboxing a null.
                if (Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))
                        && facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    return id;
                }
            }
        } catch (Exception e) {
            // no camera service: no flash
        }
        // Null leaves the device unavailable, and every setTorch call then returns ERROR_NO_FLASH.
        return null;
    }

    public boolean isAvailable() {
        return cameraId != null;
    }

    /**
     * Lights or darkens the torch: 0, or ERROR_NO_FLASH, or ERROR_OPEN when the camera refused.
     */
    public int setTorch(boolean on) {
        if (cameraId == null) {
            return ERROR_NO_FLASH;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
            return 0;
        } catch (Exception e) {
            // Any exception from setTorchMode, such as a CameraAccessException while the camera is
            // in use, becomes ERROR_OPEN.
            return ERROR_OPEN;
        }
    }
}
