/*
 * Full-screen page that shows a native ad next to the measured Wi-Fi speed. The ad layout id and
 * ad data arrive in the intent. On creation and on each new intent, refreshAd inflates the
 * matching BaseNativeAdView, binds it and updates the speed text. The ad view is released whenever
 * it is replaced, on finish and on destroy.
 */
package com.daltarel.commercialize.wifiscan.function.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltarel.commercialize.batmobi.ui.BaseNativeAdView;
import com.daltarel.commercialize.wifiscan.R;
import com.daltarel.commercialize.wifiscan.common.ui.activity.BaseActivity;

public class WifiScanAdActivity extends BaseActivity implements View.OnClickListener {
    ImageButton backButton;
    TextView speedText;
    TextView descText;
    BaseNativeAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_ad);

        bindViews();
        refreshAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish has released the view already; a destroy without finish releases it here.
        if (adView != null) {
            adView.release();
        }
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        speedText = (TextView) findViewById(R.id.tv_speed);
        descText = (TextView) findViewById(R.id.tv_desc);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        refreshAd();
    }

    private void refreshAd() {
        Intent intent = getIntent();
        if (intent != null) {
            int layoutID = intent.getIntExtra("layout_id", 0);
            // A missing or zero layout_id keeps the current ad view, and the new intent is still
            // bound to it if one exists.
            if (layoutID != 0)
                inflateAd(layoutID);

            if (adView != null)
                adView.bindAd(getIntent());
        } else if (adView != null) {
            adView.setVisibility(View.GONE);
        }

        // Shows "0KB/s" until the speed test has a result.
        speedText.setText(SpeedTester.getInstance().getSpeedText());
    }

    protected void inflateAd(int layoutID) {
        ViewGroup myLayout = (ViewGroup) findViewById(android.R.id.content);
        if (adView != null) {
            int index = myLayout.indexOfChild(adView);
            if (index != -1)
                myLayout.removeView(adView);
            adView.release();
        }

        // Inflating with a null root drops the layout root's own layout params, so addView applies
        // default ones.
        adView = (BaseNativeAdView) getLayoutInflater().inflate(layoutID, null);
        myLayout.addView(adView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Any exception from finish is only logged.
        try {
            if (v.getId() == R.id.ib_back) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        if (adView != null) {
            adView.release();
        }
        adView = null;
        super.finish();
    }
}
