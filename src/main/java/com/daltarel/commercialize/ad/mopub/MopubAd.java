package com.daltarel.commercialize.ad.mopub;

import android.view.View;

import com.daltarel.commercialize.ad.BaseAd;
import com.mopub.nativeads.StaticNativeAd;

/**
 * A MoPub native ad; its ad object is a Data holding the native ad.
 */
public class MopubAd extends BaseAd {
    public MopubAd(Data data) {
        super(data);
    }

    @Override
    public void bindView(View view) {
        ((Data) getAdObject()).nativeAd.prepare(view);
    }

    @Override
    public String getAdType() {
        return "mopub";
    }

    public static class Data {
        public final StaticNativeAd nativeAd;

        public Data(StaticNativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }
    }
}
