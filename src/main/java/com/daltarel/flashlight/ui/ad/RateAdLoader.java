/*
 * Loads and shows the slot-1 interstitial through AdManager, gated by days since install and a
 * stored click count. loadAd stores the returned id and sets pending, and showAd displays it once
 * when the window allows, then clears pending.
 */
package com.daltarel.flashlight.ui.ad;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.daltarel.commercialize.batmobi.AdFrequencyLimiter;
import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.commercialize.batmobi.config.model.AdConfigSource.AdConfigInfo;
import com.daltarel.commercialize.batmobi.ui.activity.InterstitialDailySentenceActivity;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.utils.SharedPrefs;

public class RateAdLoader {
    private static RateAdLoader instance;
    /**
     * Static, like pending. A null id from AdManager sets it, and the next loadAd then retries
     * without the window check.
     */
    private static boolean failed;
    private AdFrequencyLimiter limiter;
    private String adId;
    private static boolean pending;

    private RateAdLoader() {
        initLimiter();
    }

    public static synchronized RateAdLoader getInstance() {
        if (instance == null) {
            instance = new RateAdLoader();
        }
        return instance;
    }

    private void initLimiter() {
        this.limiter = AdFrequencyLimiter.create(BatmobiSdk.getStartTime(), true);
    }


    public void loadAd(Context context) {
        if (failed || shouldLoad()) {
            this.adId = AdManager.getInstance().loadAd(context, 1, this.limiter, null);
            if (this.adId != null) {
                pending = true;
                failed = false;
            } else {
                failed = true;
            }
        }
    }

    public void showAd(Context context) {
        if (pending && shouldShow()) {
            if (AdManager.getInstance().showAd(context, this.adId, InterstitialDailySentenceActivity.class, R.layout.commercialize_ad_style_daily_sentence)) {
                Log.v("RateAdLoader", "switch ad is showed");
                pending = false;
            }
        }
    }

    private boolean shouldLoad() {
        return checkStrategy(0);
    }

    private boolean shouldShow() {
        return checkStrategy(1);
    }

    private boolean checkStrategy(int step) {
        int daysCfg = 3;
        long clicksCfg = 2;
        AdConfigInfo configInfo = AdManager.getInstance().getStrategy();
        if (configInfo != null && configInfo instanceof AdConfigInfo) {
            clicksCfg = configInfo.getCount();
            daysCfg = configInfo.getDays();
        }
        int clicks = SharedPrefs.of("DEFAULT_SP_FILE").getInt("CLICK_SWITCH_BUTTON_ON", 0);
        long installTime = AppApplication.getInstallTime();
        long now = System.currentTimeMillis();
        // A count of exactly 1 clears both flags, so an earlier pending or failed state is
        // dropped.
        if (clicks == 1) {
            failed = false;
            pending = false;
        }
        // Uses 3 days and 2 clicks by default, or the strategy's days and count. Loading needs
        // clicks at most the limit and showing needs at least it, both inside the window; with the
        // defaults, one day after install, 2 clicks allow both and 3 allow only showing.
        if (step == 0) {
            return now - installTime < daysCfg * DateUtils.DAY_IN_MILLIS && clicks <= clicksCfg;
        } else {
            return !(now - installTime >= daysCfg * DateUtils.DAY_IN_MILLIS || clicksCfg > clicks);
        }
    }

}
