/*
 * Keeps one torch state and drives the device only through setLight, which switches the torch and
 * reports. running marks that the torch should be on, and a blinking run alternates lit and dark
 * phases through a self-reposting main-thread runnable. Any device error stops the run and resets
 * the mode to steady. start should run first so that available is set, since turnOn refuses while
 * it is false.
 */
package com.daltarel.flashlight.core.control;

import android.os.Handler;
import android.os.Looper;

import com.daltarel.flashlight.core.device.FlashDevice;
import com.daltarel.flashlight.core.device.FlashParams;

/**
 * Drives the torch: steady, or blinking at the params' on and off times until turned off. Every
 * change of the state reaches the view.
 */
public class FlashPresenter {
    private final FlashDevice device;
    private final FlashContract.View view;
    private final FlashContract.State state = new FlashContract.State();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FlashParams.Params params = new FlashParams.Params();
    private boolean running;
    private boolean cameraHold;

    /**
     * Each run flips the light and, while still running, schedules the next flip. The delay is the
     * on time after lighting and the off time after darkening; for example, level 2 gives 250 ms
     * lit, then 250 ms dark.
     */
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            setLight(!state.on);
            if (running) {
                // running can turn false inside setLight on a device error, so this check ends the
                // blink without reposting.
                handler.postDelayed(this, state.on ? params.getOnMillis() : params.getOffMillis());
            }
        }
    };

    public FlashPresenter(FlashDevice device, FlashContract.View view) {
        this.device = device;
        this.view = view;
    }

    public void start() {
        state.available = device.isAvailable();
        state.errorCode = state.available ? 0 : FlashDevice.ERROR_NO_FLASH;
        report();
    }

    public void toggle() {
        if (running) {
            turnOff();
        } else {
            turnOn();
        }
    }

    private void turnOn() {
        if (!state.available) {
            report();
            return;
        }
        running = true;
        apply();
    }

    /**
     * Starts the current params over: steady light, or the first lit phase of a blink.
     */
    private void apply() {
        // Removing the pending blink first keeps two flip chains from running at once when params
        // change mid-blink.
        handler.removeCallbacks(blink);
        boolean blinking = params.getLevel() > 0;
        state.mode = blinking ? FlashContract.State.MODE_STROBE : FlashContract.State.MODE_LIGHT;
        setLight(true);
        if (blinking && running) {
            handler.postDelayed(blink, params.getOnMillis());
        }
    }

    public void turnOff() {
        running = false;
        handler.removeCallbacks(blink);
        state.mode = FlashContract.State.MODE_LIGHT;
        setLight(false);
    }

    private void setLight(boolean on) {
        state.errorCode = device.setTorch(on);
        if (state.errorCode == 0) {
            state.on = on;
        } else {
            running = false;
            handler.removeCallbacks(blink);
            state.on = false;
            state.mode = FlashContract.State.MODE_LIGHT;
        }
        report();
    }

    public boolean isOn() {
        return running;
    }

    /**
     * Null is steady light. While the torch is on, the new params apply at once.
     */
    public void setParams(FlashParams.Params params) {
        this.params = params != null ? params : new FlashParams.Params();
        // gear holds the level only for table-based params. With a custom off time the level is an
        // on time in ms, so gear becomes 0.
        state.gear = this.params.getOffTime() == 0 ? this.params.getLevel() : 0;
        if (running) {
            apply();
        } else {
            report();
        }
    }

    public FlashParams.Params getParams() {
        return params;
    }

    public FlashContract.State getState() {
        return state;
    }

    public int getPeriod() {
        return params.getLevel();
    }

    /**
     * While another user holds the camera, the torch is off and unavailable.
     */
    public void setCameraHold(boolean hold) {
        cameraHold = hold;
        if (hold && running) {
            turnOff();
        }
        // Availability is recomputed on every call, so ending the hold restores it only if the
        // device has a flash.
        state.available = !cameraHold && device.isAvailable();
        report();
    }

    public void release() {
        if (running) {
            turnOff();
        }
        handler.removeCallbacks(blink);
    }

    private void report() {
        view.onFlashStateChange(state);
    }
}
