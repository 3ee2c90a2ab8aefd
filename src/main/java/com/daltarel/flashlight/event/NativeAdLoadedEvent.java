package com.daltarel.flashlight.event;

/**
 * A native ad loaded.
 */
public class NativeAdLoadedEvent {
}
