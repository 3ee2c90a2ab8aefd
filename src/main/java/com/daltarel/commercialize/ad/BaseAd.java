package com.daltarel.commercialize.ad;

/**
 * An ad that AdLoader wraps before handing it to the ad views.
 */
public abstract class BaseAd {
    private final Object adObject;

    protected BaseAd(Object adObject) {
        this.adObject = adObject;
    }

    public Object getAdObject() {
        return adObject;
    }
}
