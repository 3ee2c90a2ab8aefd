package com.daltarel.flashlight.event;

/**
 * Turns the torch on in steady light, or off.
 */
public class FlashForceEvent {
    public final boolean on;

    public FlashForceEvent(boolean on) {
        this.on = on;
    }
}
