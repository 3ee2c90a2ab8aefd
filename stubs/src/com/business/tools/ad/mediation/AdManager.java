/*
 * Stand-in for the ad tools' mediation manager (the ad tools library is not available here): the
 * wrappers set for each scene.
 */
package com.business.tools.ad.mediation;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    private final Map<String, AdWrapper[]> wrappers = new HashMap<>();

    public void setAdWrappers(String scene, AdWrapper[] adWrappers) {
        wrappers.put(scene, adWrappers);
    }

    public AdWrapper[] getAdWrappers(String scene) {
        return wrappers.get(scene);
    }
}
