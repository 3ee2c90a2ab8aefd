package com.business.scene.ad;

import com.ad.loader.AdRequest;
import com.business.tools.ad.mediation.AdWrapper;

/**
 * Holds the ad a panel shows until it is released.
 */
public class AdDisplayHolder {
    private Object ad;

    public AdDisplayHolder(Object ad) {
        this.ad = ad;
    }

    public boolean isReady() {
        return getAd() != null;
    }

    /**
     * The network's ad itself, taken out of its request and wrapper.
     */
    public Object getAd() {
        Object provider = ad instanceof AdRequest ? ((AdRequest) ad).getProvider() : ad;
        return provider instanceof AdWrapper ? ((AdWrapper) provider).getAd() : provider;
    }

    public void release() {
        ad = null;
    }
}
