/*
 * Stand-in for the ad SDK's request (there is no ad server here). A load fills only with the ad
 * that setFill set for its placement beforehand; otherwise it reports "no fill". As with the real
 * SDK, the result reaches the listener later, on the main thread. A mediation wrapper's fill
 * reaches it as the request itself, whose provider the wrapper is.
 */
package com.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.business.tools.ad.mediation.AdWrapper;

import java.util.HashMap;
import java.util.Map;

public class AdRequest extends AdObject {
    private static final Map<String, AdObject> FILLS = new HashMap<>();

    private final Context context;
    private final String placementId;
    private AdLoadListener listener;
    private AdWrapper[] adWrappers;
    private String[] creativeSizes;
    private AdObject provider;

    /**
     * The ad the next loads of this placement deliver; null makes them report "no fill".
     */
    public static synchronized void setFill(String placementId, AdObject ad) {
        if (ad == null) {
            FILLS.remove(placementId);
        } else {
            FILLS.put(placementId, ad);
        }
    }

    public AdRequest(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public AdRequest setCreativeSizes(String[] creativeSizes) {
        this.creativeSizes = creativeSizes;
        return this;
    }

    public AdRequest setListener(AdLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public AdRequest setAdWrappers(AdWrapper[] adWrappers) {
        this.adWrappers = adWrappers;
        return this;
    }

    public void load() {
        final AdObject ad;
        synchronized (AdRequest.class) {
            ad = FILLS.get(placementId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    if (listener != null) {
                        listener.onAdFailed(null, "no fill");
                    }
                    return;
                }
                provider = ad;
                ad.attach(listener);
                if (listener != null) {
                    listener.onAdLoaded(ad instanceof AdWrapper ? AdRequest.this : ad);
                }
            }
        });
    }

    public AdObject getProvider() {
        return provider;
    }
}
