/*
 * Stand-in for the Batmobi SDK's native ad (the SDK is not available here).
 */
package com.batmobi;

import android.view.View;

import com.ad.loader.AdObject;

import java.util.List;

public class BatNativeAd extends AdObject {
    private final List<Ad> ads;

    public BatNativeAd(List<Ad> ads) {
        this.ads = ads;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void registerView(View view, Ad ad) {
        track(view);
    }
}
