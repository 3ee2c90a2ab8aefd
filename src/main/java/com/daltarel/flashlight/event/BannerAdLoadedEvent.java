package com.daltarel.flashlight.event;

/**
 * A banner ad loaded elsewhere; the main screen's ad slot empties.
 */
public class BannerAdLoadedEvent {
}
