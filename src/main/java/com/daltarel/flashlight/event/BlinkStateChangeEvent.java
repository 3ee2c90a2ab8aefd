package com.daltarel.flashlight.event;

/**
 * The torch's blink setting changed; the main screen resyncs its gear.
 */
public class BlinkStateChangeEvent {
}
