/*
 * Stand-in for the MoPub native ad (the SDK is not available here).
 */
package com.mopub.nativeads;

import android.view.View;

import com.ad.loader.AdObject;

public class StaticNativeAd extends AdObject {
    private final String privacyIconImageUrl;
    private final String privacyIconClickThroughUrl;

    /**
     * MoPub's StaticNativeAd is abstract and gets these values through setters, while this stub
     * takes both here.
     */
    public StaticNativeAd(String privacyIconImageUrl, String privacyIconClickThroughUrl) {
        this.privacyIconImageUrl = privacyIconImageUrl;
        this.privacyIconClickThroughUrl = privacyIconClickThroughUrl;
    }

    public String getPrivacyInformationIconImageUrl() {
        return privacyIconImageUrl;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return privacyIconClickThroughUrl;
    }

    public void prepare(View view) {
        track(view);
    }
}
