package com.daltarel.flashlight.event;

/**
 * Blinks the torch with its own on and off times in ms; an on time of 0 stops it.
 */
public class FlashPeriodEvent {
    public final int onTime;
    public final int offTime;

    public FlashPeriodEvent(int onTime, int offTime) {
        this.onTime = onTime;
        this.offTime = offTime;
    }
}
