package com.daltarel.commercialize.ad.cover;

import android.view.View;

import com.daltarel.commercialize.ad.BaseAd;
import com.facebook.ads.NativeAd;

/**
 * A Facebook native ad with the size of its cover image; -1 when the size is unknown.
 */
public class CoverSizedAd extends BaseAd {
    private final int coverWidth;
    private final int coverHeight;

    public CoverSizedAd(int coverWidth, int coverHeight, Object adObject) {
        super(adObject);
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    @Override
    public void bindView(View view) {
        ((NativeAd) getAdObject()).registerViewForInteraction(view);
    }

    @Override
    public String getAdType() {
        return "fb";
    }
}
