/*
 * Stand-in for the ad tools' wrapper type (the ad tools library is not available here): an ad that
 * binds its network's ad to the view that takes its clicks. The app's own ads (BaseAd) and the
 * mediation wrapper are such ads.
 */
package com.business.tools.ad.wrapper;

import android.view.View;

public interface AdWrapper {
    void bindView(View view);

    String getAdType();

    Object getAdView();
}
