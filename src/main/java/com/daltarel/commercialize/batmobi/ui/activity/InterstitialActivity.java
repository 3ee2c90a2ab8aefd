/*
 * Hosts an ad view inflated from the layout id in the launching intent and binds the ad from that
 * same intent. It finishes at once when the id is missing or binding fails, and it releases the
 * view on destroy.
 */
package com.daltarel.commercialize.batmobi.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.daltarel.commercialize.batmobi.ui.BaseNativeAdView;

/**
 * Shows the ad of the intent in the intent's layout. Back closes it unless the intent says it is
 * not closeable.
 */
public class InterstitialActivity extends Activity {
    private BaseNativeAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("full_screen", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        int layoutId = getIntent().getIntExtra("layout_id", 0);
        // Without a layout id there is nothing to inflate, so the activity closes before any
        // content is set.
        if (layoutId == 0) {
            finish();
            return;
        }
        adView = (BaseNativeAdView) getLayoutInflater().inflate(layoutId, null);
        setContentView(adView);
        // When binding fails the screen closes, and onDestroy still releases the view because
        // adView is already assigned.
        if (!adView.bindAd(getIntent())) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("closeable", true)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.release();
        }
        super.onDestroy();
    }
}
