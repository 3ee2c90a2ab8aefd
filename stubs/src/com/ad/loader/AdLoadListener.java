/*
 * Stand-in for the ad SDK's load listener (the SDK is not available here).
 */
package com.ad.loader;

public interface AdLoadListener {
    void onAdLoaded(AdObject adObject);

    void onAdFailed(AdObject adObject, String error);

    void onAdShown(AdObject adObject);

    void onAdClicked(AdObject adObject);
}
