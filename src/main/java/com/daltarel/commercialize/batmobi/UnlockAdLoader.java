/*
 * Holds static state for the unlock interstitial, and an init call must come before loading. Init
 * installs a frequency limiter and the scene name. loadAndMaybeShow refreshes settings from remote
 * ad config and builds one reusable request with its listener. It requests an ad only when the
 * limiter allows, no ad is already available and the request status isn't 1. A fill records a show
 * on the limiter and, for reload calls, displays the ad at once. showLoadedAd displays an
 * available ad and drops the request so the next load builds a new one.
 */
package com.daltarel.commercialize.batmobi;

import android.content.Context;
import android.text.TextUtils;

import com.ad.loader.AdObject;
import com.business.tools.ad.listener.AdEventListener;
import com.ox.component.app.BaseApplication;
import com.ox.component.log.Logger;
import com.daltarel.commercialize.ad.AdDisplay;
import com.daltarel.commercialize.ad.AdLoader;
import com.daltarel.commercialize.batmobi.config.AdConfigProvider;
import com.daltarel.commercialize.batmobi.config.model.AdConfigSource;
import com.daltarel.commercialize.batmobi.ui.activity.InterstitialActivity;
import com.daltarel.statistics.StatisticsLogger;

public class UnlockAdLoader {
    private static final String TAG = UnlockAdLoader.class.getName();

    /**
     * adPosition keeps the scene from init; adPlacement starts equal to it and is replaced by the
     * configured ad id in loadAndMaybeShow.
     */
    private static String adPosition;
    private static String adPlacement;
    /**
     * The id returned by requestAd; showLoadedAd and isAdReady look the ad up by it.
     */
    private static String currentAdId;
    private static int adStyle = 1;
    private static boolean initialized = false;
    private static boolean adEnabled = true;
    private static AdFrequencyLimiter frequencyLimiter;
    private static AdLoader.AdLoadListener adRequest;
    /**
     * Read by LockScreenManager.showUnlockAd, which loads nothing while it is true.
     */
    public static boolean adLoading = false;

    public static void initWithScene(String scene) {
        // The default limiter starts from the SDK start time with the gate check on, though
        // loadAndMaybeShow switches the gate off on every call.
        initWithLimiter(scene, AdFrequencyLimiter.create(BatmobiSdk.getStartTime(), true));
    }

    public static void initWithLimiter(String scene, AdFrequencyLimiter limiter) {
        frequencyLimiter = limiter;
        adPosition = scene;
        adPlacement = adPosition;
        // Clearing currentAdId and adRequest makes the next load build a fresh request and
        // listener.
        initialized = true;
        currentAdId = null;
        adRequest = null;
    }

    public static void showLoadedAd(Context context) {
        if (!adEnabled) {
            return;
        }

        if (!initialized) {
            Logger.warn(TAG, "Unlock ad loader no init...");
            return;
        }

        // Returns quietly unless the app is active and the current id has an available ad.
        if (!BaseApplication.isAppActive() ||
                TextUtils.isEmpty(currentAdId) ||
                !AdLoader.getInstance().isAvailable(currentAdId)) {
            return;
        }

        Object adObject = AdLoader.getInstance().getAd(currentAdId);
        new AdDisplay.Builder(context, InterstitialActivity.class)
                .setCloseable(true)
                .setAdId(currentAdId)
                .setLayout(R.layout.commercialize_ad_style_2)
                .setStyle(adStyle)
                .setAd(adObject)
                .show();
        // The next load then builds a fresh request whose listener carries that call's isReload.
        adRequest = null;
    }

    public static void loadAd(Context context) {
        loadAndMaybeShow(context, false);
    }

    /**
     * isReload true shows the ad as soon as it loads; loadAd passes false, which only fills the
     * ad.
     */
    public static void loadAndMaybeShow(final Context context, final boolean isReload) {
        final AdFrequencyLimiter limiter = frequencyLimiter;
        final Context appContext = context.getApplicationContext();
        // These defaults apply when no config is found: one hour between requests and three per
        // day.
        long minGapMillis = 60 * 60 * 1000;
        int shortLimit = 3;
        String scene = adPlacement;

        Logger.info(TAG, "Unlock ad start load ad...");
        AdConfigSource.AdConfigInfo adConfig = (AdConfigSource.AdConfigInfo) AdConfigProvider.getInstance().getConfig(BatmobiSdk.getSdkConfig().getSceneKey(), AdConfigSource.class);
        if (adConfig != null) {
            String id = adConfig.getAdId(scene);
            if (!TextUtils.equals(id, adPlacement)) {
                adPlacement = id;
            }
            // adEnabled stays in static state, so a config that disables ads also blocks
            // showLoadedAd until a later config enables them.
            adEnabled = adConfig.isEnabled();
            minGapMillis = adConfig.getMinGapMillis();
            adStyle = adConfig.getAdStyle();
            shortLimit = adConfig.getShortLimit();
        }
        // These settings reach the limiter on every call, even when ads are disabled.
        limiter.setMinGapMillis(minGapMillis);
        limiter.setShortLimit(shortLimit, 24 * 60 * 60 * 1000);
        limiter.setGateEnabled(false);

        if (!adEnabled) {
            return;
        }

        // Without init only an error is logged and no request is made.
        if (!initialized) {
            Logger.error(TAG, "Unlock ad loader no init...");
        } else {
            if (TextUtils.isEmpty(adPlacement)) {
                return;
            }
            // The listener is attached only when the request is built. It keeps that call's
            // limiter and isReload until showLoadedAd or init clears adRequest.
            if (adRequest == null) {
                adRequest = AdLoader.getInstance().createRequest();
                adRequest.configure(context, 300, 320);
                adRequest.setPlacementId(BatmobiSdk.getSdkConfig().getSceneKey());
                adRequest.setListener(new AdEventListener() {
                    @Override
                    public void onAdLoaded(AdObject ad) {
                        // A fill counts against the short limit and restarts the minimum gap, so
                        // the next request waits at least minGapMillis.
                        limiter.recordShow();
                        int adType = AdLoader.getInstance().getAdType(currentAdId);
                        StatisticsLogger.logEvent("unlock", "fill", BatmobiSdk.getSceneName(), AdLoader.getSourceName(adType));
                        if (isReload) {
                            showLoadedAd(appContext);
                        }
                    }

                    @Override
                    public void onAdShown(AdObject ad) {
                        int adType = AdLoader.getInstance().getAdType(currentAdId);
                        StatisticsLogger.logEvent("unlock", "show", BatmobiSdk.getSceneName(), AdLoader.getSourceName(adType));
                    }

                    @Override
                    public void onAdClicked(AdObject ad) {
                        int adType = AdLoader.getInstance().getAdType(currentAdId);
                        StatisticsLogger.logEvent("unlock", "click", BatmobiSdk.getSceneName(), AdLoader.getSourceName(adType));
                    }

                    @Override
                    public void onAdStart(AdObject ad) {

                    }

                    @Override
                    public void onAdEnd(AdObject ad) {

                    }

                    @Override
                    public void onAdError(AdObject ad, String error) {
                        // An error also moves lastShowTime, so a failed request waits the minimum
                        // gap before the next try.
                        limiter.recordLongShow();
                    }
                });
            }
            // Before the first request the placement id checked here is the SDK scene key set
            // above; afterwards it is adPlacement.
            if (!limiter.canShow() || AdLoader.getInstance().isAvailable(adRequest.getPlacementId()) || adRequest.getStatus() == 1) {
                return;
            }

            Logger.info(TAG, "Unlock ad start requert ad...");
            adRequest.setPlacementId(adPlacement);
            currentAdId = AdLoader.getInstance().requestAd(appContext, adRequest);
            StatisticsLogger.logEvent("unlock", "request", BatmobiSdk.getSceneName(), null);
        }
    }

    public static boolean isAdReady() {
        return AdLoader.getInstance().isAvailable(currentAdId);
    }
}
