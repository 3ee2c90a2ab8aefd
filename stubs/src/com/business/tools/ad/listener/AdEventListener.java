/*
 * Stand-in for the ad tools' event listener (the ad tools library is not available here). Each
 * callback does nothing unless overridden; a failed load is also an ad error.
 */
package com.business.tools.ad.listener;

import com.ad.loader.AdObject;

public abstract class AdEventListener {
    public void onAdLoaded(AdObject ad) {
    }

    public void onAdFailed(AdObject ad, String error) {
        onAdError(ad, error);
    }

    public void onAdError(AdObject ad, String error) {
    }

    public void onAdShown(AdObject ad) {
    }

    public void onAdClicked(AdObject ad) {
    }

    public void onAdOpened(AdObject ad) {
    }

    public void onAdClosed(AdObject ad) {
    }

    public void onAdDismissed(AdObject ad) {
    }

    public void onAdStart(AdObject ad) {
    }

    public void onAdEnd(AdObject ad) {
    }
}
