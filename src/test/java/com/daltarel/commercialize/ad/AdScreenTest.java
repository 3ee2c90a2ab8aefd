/*
 * Tests ad requests made through AdLoader and how they show in the daily sentence interstitial.
 * The request helper registers a placement and an optional listener and gets back an id. It then
 * drains the looper, so the fill set with AdRequest.setFill has been delivered. That id drives the
 * availability checks, the AdDisplay builder or AdManager.showAd, and the "key" extra of the
 * screen's intent.
 */
package com.daltarel.commercialize.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ad.loader.AdObject;
import com.ad.loader.AdRequest;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.daltarel.commercialize.batmobi.R;
import com.daltarel.commercialize.batmobi.ui.activity.InterstitialDailySentenceActivity;
import com.business.tools.ad.listener.AdEventListener;
import com.daltarel.flashlight.ui.ad.AdManager;
import com.facebook.ads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String request(String placement, AdEventListener listener) {
        AdLoader.AdLoadListener request = AdLoader.getInstance().createRequest();
        request.setPlacementId(placement);
        request.setListener(listener);
        String id = AdLoader.getInstance().requestAd(app, request);
        // Once the looper is drained, isAvailable reflects the load result as soon as this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void filledAdShowsInTheDailySentenceScreenUntilDestroyed() {
        AdRequest.setFill("daily", new BatNativeAd(Collections.singletonList(new Ad("1", "Title", "Body", null, null))));
        String id = request("daily", null);
        assertTrue(AdLoader.getInstance().isAvailable(id));
        new AdDisplay.Builder(app, InterstitialDailySentenceActivity.class)
                .setLayout(R.layout.commercialize_ad_style_daily_sentence)
                .setAdId(id).setAd(AdLoader.getInstance().getAd(id)).show();

        // show() only starts the activity, so the test takes that intent and builds the screen
        // from it to inspect what the screen binds.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<InterstitialDailySentenceActivity> screen = Robolectric.buildActivity(InterstitialDailySentenceActivity.class, intent).setup();
        Activity activity = screen.get();
        assertFalse(activity.isFinishing());
        assertEquals("Title", text(activity, R.id.ad_tv_title));
        assertEquals("Body", text(activity, R.id.ad_tv_desc));
        // The sentence may be any string in R.array.dayly, so only membership is checked.
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.dayly)).contains(text(activity, R.id.ad_daily_sentence)));
        // Destroying the screen releases the ad, so the same id is no longer available.
        screen.destroy();
        assertFalse(AdLoader.getInstance().isAvailable(id));
    }

    @Test
    public void facebookAndMopubAdsReportTheirClick() {
        // The same click path runs for a Facebook native ad and a MoPub static native ad, each set
        // as the fill before its own request.
        for (AdObject ad : new AdObject[]{new NativeAd("Title", "Body", null, null), new StaticNativeAd(null, null)}) {
            AdRequest.setFill("daily", ad);
            final List<AdObject> clicked = new ArrayList<>();
            String id = request("daily", new AdEventListener() {
                @Override
                public void onAdClicked(AdObject adObject) {
                    clicked.add(adObject);
                }
            });
            assertTrue(AdManager.getInstance().showAd(app, id, InterstitialDailySentenceActivity.class, R.layout.commercialize_ad_style_daily_sentence));
            Activity activity = Robolectric.buildActivity(InterstitialDailySentenceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            activity.findViewById(R.id.ad_btn_download).performClick();
            // The listener has to receive exactly the filled ad, once, when the download button is
            // clicked.
            assertEquals(Collections.singletonList(ad), clicked);
        }
    }

    @Test
    public void unfilledPlacementShowsNothing() {
        String id = request("empty", null);
        assertFalse(AdLoader.getInstance().isAvailable(id));
        assertFalse(AdManager.getInstance().showAd(app, id, InterstitialDailySentenceActivity.class, R.layout.commercialize_ad_style_daily_sentence));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A screen opened for an ad that is gone closes at once
        Intent intent = new Intent(app, InterstitialDailySentenceActivity.class)
                .putExtra("key", id).putExtra("layout_id", R.layout.commercialize_ad_style_daily_sentence);
        // The hand-built intent carries the screen's two extras, the id under "key" and the layout
        // under "layout_id", for an id with no ad behind it.
        assertTrue(Robolectric.buildActivity(InterstitialDailySentenceActivity.class, intent).setup().get().isFinishing());
    }
}
