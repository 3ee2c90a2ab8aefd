/*
 * Stand-in for the Google Mobile Ads express ad view (the SDK is not available here).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    private final AdSize adSize;

    public NativeExpressAdView(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
