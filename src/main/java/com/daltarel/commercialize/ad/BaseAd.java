package com.daltarel.commercialize.ad;

import com.business.tools.ad.wrapper.AdWrapper;

/**
 * An ad that AdLoader wraps before handing it to the ad views; it binds its network's ad to the
 * view that takes its clicks. It brings no view of its own: the ad views show its texts.
 */
public abstract class BaseAd implements AdWrapper {
    private final Object adObject;

    protected BaseAd(Object adObject) {
        this.adObject = adObject;
    }

    public Object getAdObject() {
        return adObject;
    }

    @Override
    public Object getAdView() {
        return null;
    }
}
