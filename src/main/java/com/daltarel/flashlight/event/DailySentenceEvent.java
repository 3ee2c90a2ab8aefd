package com.daltarel.flashlight.event;

/**
 * The daily-sentence ad was shown from the gift box.
 */
public class DailySentenceEvent {
}
