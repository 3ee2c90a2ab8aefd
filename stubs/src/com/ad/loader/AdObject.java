/*
 * Stand-in for the ad SDK's ad object (the SDK is not available here): every ad a load delivers.
 * It reports "shown" to its request's listener when the app registers its view, and "clicked" when
 * that view is clicked.
 */
package com.ad.loader;

import android.view.View;

public abstract class AdObject {
    private AdLoadListener listener;

    void attach(AdLoadListener listener) {
        this.listener = listener;
    }

    protected void track(View view) {
        if (listener != null) {
            listener.onAdShown(this);
        }
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(AdObject.this);
                    }
                }
            });
        }
    }
}
