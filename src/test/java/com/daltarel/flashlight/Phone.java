package com.daltarel.flashlight;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.daltarel.flashlight.service.FlashControlService;
import com.daltarel.flashlight.ui.FlashlightActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the app runs on under Robolectric: a rear camera with a flash, the camera permission
 * granted, and the services the app starts run as Android would run them.
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public Phone() {
        this(true);
    }

    public Phone(boolean cameraGranted) {
        // Animations end at once, so they do not move the clock while the looper idles.
        ValueAnimator.setDurationScale(0f);
        CameraCharacteristics rear = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(rear).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(rear).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameraManager()).addCamera("0", rear);
        if (cameraGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
    }

    public CameraManager cameraManager() {
        return (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
    }

    public boolean torchOn() {
        return shadowOf(cameraManager()).getTorchMode("0");
    }

    /**
     * The launcher activity through create, start and resume, with the services it started.
     */
    public ActivityController<FlashlightActivity> launch() {
        return launch(new Intent(app, FlashlightActivity.class));
    }

    public ActivityController<FlashlightActivity> launch(Intent intent) {
        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class, intent).setup();
        settle();
        return controller;
    }

    /**
     * Runs the main looper's due work and the services started or stopped meanwhile.
     */
    public void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!runServices()) {
                return;
            }
        }
    }

    /**
     * Settles until the condition holds, for work that other threads finish (image loads, HTTP).
     */
    public void await(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
    }

    /**
     * A small PNG image in the app's files, as a local image URL would name it.
     */
    public String pngFile(String name) {
        java.io.File file = new java.io.File(app.getFilesDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }

    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    @SuppressWarnings("unchecked")
    private boolean runServices() {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
            ran = true;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
            ran = true;
        }
        return ran;
    }

    public FlashControlService flashService() {
        ServiceController<? extends Service> controller = services.get(FlashControlService.class.getName());
        return controller == null ? null : (FlashControlService) controller.get();
    }
}
