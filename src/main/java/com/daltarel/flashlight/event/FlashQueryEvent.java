package com.daltarel.flashlight.event;

/**
 * Asks the flash service to post its state.
 */
public class FlashQueryEvent {
}
