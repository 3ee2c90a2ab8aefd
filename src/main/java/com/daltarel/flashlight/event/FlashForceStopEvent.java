package com.daltarel.flashlight.event;

/**
 * Turns the torch off and back to steady light.
 */
public class FlashForceStopEvent {
}
