/*
 * Stand-in part of the ad SDK (the SDK is not available here): an ad that reports "shown" to its
 * request's listener when the app registers its view, and "clicked" when that view is clicked.
 */
package com.ad.loader;

import android.view.View;

public abstract class TrackedAd {
    private AdLoadListener listener;
    private AdObject adObject;

    void attach(AdLoadListener listener, AdObject adObject) {
        this.listener = listener;
        this.adObject = adObject;
    }

    protected void track(View view) {
        if (listener != null) {
            listener.onAdShown(adObject);
        }
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(adObject);
                    }
                }
            });
        }
    }
}
