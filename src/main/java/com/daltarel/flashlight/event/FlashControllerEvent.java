package com.daltarel.flashlight.event;

/**
 * On sets the torch's gear level (0 is steady); off toggles the torch.
 */
public class FlashControllerEvent {
    public final boolean on;
    public final int level;

    public FlashControllerEvent(boolean on, int level) {
        this.on = on;
        this.level = level;
    }
}
