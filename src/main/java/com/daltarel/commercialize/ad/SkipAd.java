package com.daltarel.commercialize.ad;

/**
 * Stands for a loaded ad that has nothing to show, so the ad views skip it.
 */
public class SkipAd {
}
