/*
 * Checks how BaseNativeAdView fits its text. bind passes the ad through intent extras, measures
 * the view at a fixed width with free height, and fires the pre-draw callback in which the fitting
 * runs. A long title in a narrow view hides the description, and a short one on the same view
 * shows it again. An unmeasured view without a description leaves the title at two lines.
 */
package com.daltarel.commercialize.batmobi.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.ad.loader.AdRequest;
import com.daltarel.commercialize.ad.AdLoader;
import com.daltarel.commercialize.batmobi.R;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 17: a native ad's title and description fitted to the ad view at its first draw.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseNativeAdViewTest {
    private static final String LONG_TITLE = "A title far longer than the two lines of a narrow ad view";
    private final Application app = RuntimeEnvironment.getApplication();

    private BaseNativeAdView bind(BaseNativeAdView view, String title, int width) {
        view.bindAd(new Intent().putExtra("key", "native").putExtra("title", title).putExtra("body", "Body"));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.titleView.getViewTreeObserver().dispatchOnPreDraw();
        return view;
    }

    @Test
    public void aLongTitleHidesTheDescriptionOfItsOwnAd() {
        // Filling and requesting the "native" placement puts an ad in AdLoader under the same key
        // that the bound intent names.
        AdRequest.setFill("native", new NativeAd("Title", "Body", null, null));
        AdLoader.AdLoadListener request = AdLoader.getInstance().createRequest();
        request.setPlacementId("native");
        AdLoader.getInstance().requestAd(app, request);
        shadowOf(Looper.getMainLooper()).idle();
        BaseNativeAdView view = (BaseNativeAdView) LayoutInflater.from(app).inflate(R.layout.commercialize_ad_style_2, null);

        bind(view, LONG_TITLE, 80);
        assertEquals(View.GONE, view.descView.getVisibility());
        // Rebinding the same view with a short title has to show the description again, so the
        // earlier GONE does not stick.
        bind(view, "Short", 80);
        assertEquals(View.VISIBLE, view.descView.getVisibility());

        // not measured yet, in a layout without a description: the title keeps its lines
        view = (BaseNativeAdView) LayoutInflater.from(app).inflate(R.layout.commercialize_ad_style_2, null);
        view.descView = null;
        // With width 0 there is no measured room to fit against, and with descView null there is
        // no description to hide.
        assertEquals(2, bind(view, LONG_TITLE, 0).titleView.getMaxLines());
    }
}
