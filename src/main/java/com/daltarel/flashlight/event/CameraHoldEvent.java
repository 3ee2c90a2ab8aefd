package com.daltarel.flashlight.event;

/**
 * The camera is held by another user (hold) or given back.
 */
public class CameraHoldEvent {
    public final boolean hold;

    public CameraHoldEvent(boolean hold) {
        this.hold = hold;
    }
}
