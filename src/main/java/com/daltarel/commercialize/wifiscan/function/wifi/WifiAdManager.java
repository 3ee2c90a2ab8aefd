/*
 * Loads and shows one native ad at a time for the Wi-Fi scan screen. setSource stores the
 * placement and builds the frequency limiter; loadAd refines the placement from the SDK config and
 * calls requestAd. requestAd applies the config limits, builds a single AdLoadListener request
 * once, and loads when the limiter allows and no ad is cached. The listener updates the limiter
 * and logs statistics. showAd opens WifiScanAdActivity with the loaded ad and drops the request so
 * the next load builds a new one.
 */
package com.daltarel.commercialize.wifiscan.function.wifi;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ad.loader.AdObject;
import com.business.tools.ad.listener.AdEventListener;
import com.daltarel.commercialize.ad.AdDisplay;
import com.daltarel.commercialize.ad.AdLoader;
import com.daltarel.commercialize.batmobi.AdFrequencyLimiter;
import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.commercialize.batmobi.config.AdConfigProvider;
import com.daltarel.commercialize.batmobi.config.model.AdConfigSource;
import com.daltarel.commercialize.wifiscan.R;
import com.daltarel.statistics.StatisticsLogger;

public class WifiAdManager {
    private final static String TAG = WifiAdManager.class.getSimpleName();

    private static WifiAdManager instance;

    private int adStyle = 1;

    public static synchronized WifiAdManager getInstance() {
        if (instance == null) {
            instance = new WifiAdManager();
        }
        return instance;
    }

    private WifiAdManager() {
        adEnabled = true;
    }

    private static String adSource;
    private static String adPlacement;

    /**
     * requestAd reads this without a null check when a config is present, and the ad listener
     * records into it, so setSource must run before loading.
     */
    private static AdFrequencyLimiter frequencyLimiter;

    public void setSource(String src) {
        adSource = src;
        adPlacement = adSource;

        // Each call replaces the limiter. A request built earlier keeps the limiter it captured.
        frequencyLimiter = AdFrequencyLimiter.create(BatmobiSdk.getStartTime(), true);
    }

    public void loadAd(Context context) {
        String placement = WifiAdManager.adPlacement;

        AdConfigSource.AdConfigInfo sdkConfig = (AdConfigSource.AdConfigInfo) AdConfigProvider.getInstance()
                .getConfig(BatmobiSdk.getInstance().getAppKey(), AdConfigSource.class);
        if (sdkConfig != null) {
            // The config may map the stored placement to another one. The result is saved so later
            // loads start from it.
            placement = sdkConfig.resolvePlacement(WifiAdManager.adPlacement);
            if (!TextUtils.equals(WifiAdManager.adPlacement, placement)) {
                WifiAdManager.adPlacement = placement;
            }
        }

        requestAd(context, placement, sdkConfig, false);
    }

    public void requestAd(final Context context, String placement, AdConfigSource.AdConfigInfo config, final boolean fromGifBox) {
        // Returns before touching any field while the current request reports status 1.
        if (adRequest != null && adRequest.getStatus() == 1) return;
        adPlacement = placement;

        String adPlacementTag = adPlacement;
        AdFrequencyLimiter limiter = frequencyLimiter;
        if (config != null) {
            adEnabled = config.isEnabled();
            // With a config, its values overwrite the limiter: the minimum gap between shows and a
            // daily cap over DateUtils.DAY_IN_MILLIS.
            limiter.setMinGapMillis(config.getMinInterval());
            limiter.setShortLimit(config.getDailyLimit(), DateUtils.DAY_IN_MILLIS);
            limiter.setGateEnabled(false);
            this.adStyle = config.getAdStyle();
        }

        if (adEnabled) {
            Context applicationContext = context.getApplicationContext();
            if (!TextUtils.isEmpty(adPlacementTag)) {
                // The request is built once and reused until showAd clears it, so its listener
                // keeps the fromGifBox value and limiter of the call that created it. A later call
                // with a different fromGifBox still logs under the first call's event names.
                if (adRequest == null) {
                    adRequest = AdLoader.getInstance().createRequest();
                    adRequest.setImageSize(context, 360, 320);
                    adRequest.enableImage(context);
                    adRequest.setIconSize(context, 360, 320);
                    adRequest.setCoverSize(context, 360, 320);
                    adRequest.enableCover(context);
                    adRequest.enableIcon(context);
                    // The app key is only a starting id. It is replaced by the placement tag just
                    // before the actual load below.
                    adRequest.setPlacementId(BatmobiSdk.getInstance().getAppKey());
                    adRequest.setListener(new AdEventListener() {
                        @Override
                        public void onAdLoaded(AdObject ad) {
                            // A successful load counts against the limiter; a failure calls
                            // recordLongShow instead.
                            limiter.recordShow();

                            int adSrc = AdLoader.getInstance().getAdType(adId);
                            StatisticsLogger.logAction("wifi", "fill", BatmobiSdk.getChannel(), AdLoader.getSourceName(adSrc));

                            //广告追踪,加载成功
                            StatisticsLogger.logEvent("ad", "wifi", false, new String[]{"action", fromGifBox ? "window_scene_gifbox_loaded" : "window_scene_wifiscan_loaded"});
                        }

                        @Override
                        public void onAdFailed(AdObject ad, String error) {
                            limiter.recordLongShow();
                        }

                        @Override
                        public void onAdClicked(AdObject ad) {
                            int adSrc = AdLoader.getInstance().getAdType(adId);
                            StatisticsLogger.logAction("wifi", "click", BatmobiSdk.getChannel(), AdLoader.getSourceName(adSrc));

                            //广告追踪,广告点击
                            StatisticsLogger.logEvent("ad", "wifi", false, new String[]{"action", fromGifBox ? "window_scene_gifbox_clik" : "window_scene_wifiscan_click"});
                        }

                        @Override
                        public void onAdShown(AdObject ad) {
                            int adSrc = AdLoader.getInstance().getAdType(adId);
                            StatisticsLogger.logAction("wifi", "show", BatmobiSdk.getChannel(), AdLoader.getSourceName(adSrc));

                            //广告追踪,广告展示
                            StatisticsLogger.logEvent("ad", "wifi", false, new String[]{"action", fromGifBox ? "window_scene_gifbox_show" : "window_scene_wifiscan_show"});
                        }

                        @Override
                        public void onAdOpened(AdObject ad) {

                        }

                        @Override
                        public void onAdClosed(AdObject ad) {

                        }
                    });
                }
                // Calls from the gift box bypass the frequency limiter.
                if (fromGifBox || limiter.canShow()) {
                    // When an ad is already cached for the request's id, that id becomes adId and
                    // no new load is made.
                    if (!AdLoader.getInstance().isAvailable(adRequest.getPlacementId())) {
                        if (adRequest.getStatus() != 1) {
                            adRequest.setPlacementId(adPlacementTag);
                            adId = AdLoader.getInstance().requestAd(applicationContext, adRequest);

                            StatisticsLogger.logAction("wifi", "request", BatmobiSdk.getChannel(), null);
                            //广告追踪,准备请求
                            StatisticsLogger.logEvent("ad", "wifi", false, new String[]{"action", fromGifBox ? "window_scene_gifbox_request" : "window_scene_wifiscan_request"});
                        }
                    } else {
                        adId = adRequest.getPlacementId();
                    }
                }
            }
        }
    }

    public boolean isAdReady(Context context) {
        // context is not used. Readiness depends only on adId, which stays null until a load has
        // been issued or a cached id reused.
        return AdLoader.getInstance().isAvailable(adId);
    }

    public void showAd(Context context) {
        if (AdLoader.getInstance().isAvailable(adId)) {
            Object ad = AdLoader.getInstance().getAd(adId);
            AdDisplay.Builder display = new AdDisplay.Builder(context,
                    WifiScanAdActivity.class);
            int layout = R.layout.wifi_ad_style_normal;
            // Buy users get the layout's default style; everyone else gets the style from the
            // config.
            if (!WifiScanSettings.isBuyUser()) {
                display.setStyle(adStyle);
            }
            display
                    .setLayout(layout)
                    .setCloseable(true)
                    .setAdId(adId).setAd(ad).show();

            // Clearing the request lets the next requestAd build a fresh one with a new listener.
            adRequest = null;
        }
    }

    /**
     * Set true by the constructor and overwritten by each config passed to requestAd.
     */
    private boolean adEnabled;


    private AdLoader.AdLoadListener adRequest;

    private String adId;
}
