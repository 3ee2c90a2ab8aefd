/*
 * Stand-in for the ad tools' mediation wrapper (the ad tools library is not available here): one
 * network's ad, such as an express ad view or a banner view.
 */
package com.business.tools.ad.mediation;

import android.view.View;

import com.ad.loader.AdObject;

public class AdWrapper extends AdObject implements com.business.tools.ad.wrapper.AdWrapper {
    private final String adType;
    private final Object ad;

    public AdWrapper(String adType, Object ad) {
        this.adType = adType;
        this.ad = ad;
    }

    public boolean isValid() {
        return ad != null;
    }

    public Object getAd() {
        return ad;
    }

    public Object getAdView() {
        return ad;
    }

    public String getAdType() {
        return adType;
    }

    public void bindView(View view) {
        track(view);
    }
}
