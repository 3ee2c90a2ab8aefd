package com.daltarel.flashlight.event;

/**
 * Builds the events that control the flash service.
 */
public class FlashEvents {
    public static FlashControllerEvent createSwitch(boolean on, int level) {
        return new FlashControllerEvent(on, level);
    }

    /**
     * Sets the torch back to a blink period as a gear level.
     */
    public static FlashControllerEvent createPeriod(boolean on, int period) {
        return new FlashControllerEvent(on, period);
    }

    /**
     * The screen turned on or off: the service reports its state again.
     */
    public static FlashQueryEvent createScreen(boolean on) {
        return new FlashQueryEvent();
    }

    /**
     * The notification toggles the torch back to steady light.
     */
    public static BlinkStateChangeEvent createNotifyToggle() {
        return new BlinkStateChangeEvent();
    }

    public static FlashQueryEvent create() {
        return new FlashQueryEvent();
    }
}
