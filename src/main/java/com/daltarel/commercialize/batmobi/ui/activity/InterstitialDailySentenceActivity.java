package com.daltarel.commercialize.batmobi.ui.activity;

/**
 * The interstitial for the daily-sentence ad layout.
 */
public class InterstitialDailySentenceActivity extends InterstitialActivity {
}
