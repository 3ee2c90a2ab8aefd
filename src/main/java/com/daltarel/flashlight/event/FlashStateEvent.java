/*
 * Snapshots a FlashContract.State into final fields when the event is built, so later changes to
 * that state object do not reach the event.
 */
package com.daltarel.flashlight.event;

import com.daltarel.flashlight.core.control.FlashContract;

/**
 * The torch's state as the flash service reports it.
 */
public class FlashStateEvent {
    public final boolean lightOn;
    public final boolean lightOff;
    public final boolean blinking;
    public final boolean available;
    public final int gear;
    public final int errorCode;

    public FlashStateEvent(FlashContract.State state) {
        blinking = state.mode == FlashContract.State.MODE_STROBE;
        lightOn = state.on;
        // Strobe mode with the on flag false still gives lightOff false, so lightOn and lightOff
        // can both be false.
        lightOff = !state.on && !blinking;
        available = state.available;
        gear = state.gear;
        errorCode = state.errorCode;
    }
}
