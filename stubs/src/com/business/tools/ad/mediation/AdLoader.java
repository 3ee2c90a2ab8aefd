/*
 * Stand-in for the ad tools' mediation loader (the ad tools library is not available here): it
 * joins the listener and the wrappers to the request.
 */
package com.business.tools.ad.mediation;

import com.ad.loader.AdLoadListener;
import com.ad.loader.AdRequest;

public class AdLoader {
    public static void setup(AdWrapper[] adWrappers, AdRequest request, AdLoadListener listener, Object tag) {
        request.setListener(listener).setAdWrappers(adWrappers);
    }
}
