/*
 * Stand-in for the ad SDK's ad object (the SDK is not available here): the placement and the ad
 * that a load delivered, handed to every listener callback.
 */
package com.ad.loader;

public class AdObject {
    private final String placementId;
    private final Object ad;

    public AdObject(String placementId, Object ad) {
        this.placementId = placementId;
        this.ad = ad;
    }
}
