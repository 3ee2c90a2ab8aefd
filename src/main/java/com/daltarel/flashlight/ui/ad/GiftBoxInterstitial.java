/*
 * Runs the gift-box sequence from static state shared by all callers. show2 starts an ad request,
 * overlays a flying view on the activity and posts one message delayed ten seconds. When that
 * message arrives unpaused, a loaded daily-sentence ad is shown, or else a promoted product if
 * product drive is enabled, or else a no-ad dialog, and stop then clears the sequence. stop
 * cancels the message, drops the handler and removes the overlay, and active tells callers whether
 * a sequence is running.
 */
package com.daltarel.flashlight.ui.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ad.loader.AdObject;
import com.business.tools.ad.listener.AdEventListener;
import com.daltarel.commercialize.ad.AdDisplay;
import com.daltarel.commercialize.ad.AdLoader;
import com.daltarel.commercialize.ad.AdLoader.AdLoadListener;
import com.daltarel.commercialize.batmobi.AdFrequencyLimiter;
import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.commercialize.batmobi.config.AdConfigProvider;
import com.daltarel.commercialize.batmobi.config.model.AdConfigSource;
import com.daltarel.commercialize.batmobi.config.model.AdConfigSource.AdConfigInfo;
import com.daltarel.commercialize.batmobi.ui.dialog.ProductDialog;
import com.daltarel.commercialize.batmobi.ui.activity.InterstitialDailySentenceActivity;
import com.daltarel.commercialize.drive.DriveConfig;
import com.daltarel.commercialize.drive.ProductDrive;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.event.DailySentenceEvent;
import com.daltarel.flashlight.utils.ScreenUtils;
import com.daltarel.statistics.StatisticsLogger;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class GiftBoxInterstitial {


    /**
     * Set once, together with sentence, on the first show2 call; after that it is only checked for
     * null.
     */
    private static String placementId = null;
    private static WeakReference<RandomFlightView> flightView;

    private static AdLoadListener adRequest;
    /**
     * Id returned by the last requestAd call; the ad callbacks read it at event time, as does
     * showDailySentence.
     */
    private static String adId;
    private static AdFrequencyLimiter limiter;
    private static boolean active = false;
    private static String sentence; // 标识广告位
    private static int frequency = 1;
    /**
     * Set by stop, so a message already being delivered does nothing.
     */
    private static boolean paused;
    private static Handler handler;

    /**
     * 展示gift box闪屏页
     *
     */
    public static void show2(final Activity activity) {
        paused = false;
        // sentence starts as the default placement; loadAd may then replace it with the configured
        // value.
        if (placementId == null) placementId = sentence = BatmobiSdk.getInstance().getDefaultPlacement();

        loadAd(activity.getApplicationContext());
        showFlightView(activity);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only the first available choice is used, and stop runs afterwards whether or not
                // anything was shown.
                if (!paused) {
                    Context appCtx = activity.getApplicationContext();
                    boolean showed = showDailySentence(appCtx);
                    if (!showed && ProductDrive.isEnabled()) {
                        showed = showDrive(activity);
                    }
                    if (!showed) {
                        showNoAdDialog(activity);
                    }
                    stop(activity);
                }
                return true;
            }
        });
        // 10 * 1000 ms, so the fallback runs ten seconds after the tap unless stop comes first.
        handler.sendEmptyMessageDelayed(0, 10 * DateUtils.SECOND_IN_MILLIS);
    }


    public static boolean isActive() {
        return active;
    }

    /**
     * Needs a handler from show2 that has not been cleared, since it is dereferenced directly.
     * GiftBox calls this only while isActive is true, and active goes false here through
     * hideFlightView.
     */
    public static void stop(Activity activity) {
        paused = true;
        handler.removeMessages(0);
        handler = null;
        hideFlightView(activity);
    }

    /**
     * 显示每日一句插屏广告
     *
     */
    private static boolean showDailySentence(Context context) {
        boolean shown = false;
        // Shown only when a request id exists and its ad is ready; a DailySentenceEvent is then
        // posted on the default EventBus.
        if (!TextUtils.isEmpty(adId) && AdLoader.getInstance().isAvailable(adId)) {
            Object ad = AdLoader.getInstance().getAd(adId);
            new AdDisplay.Builder(context, InterstitialDailySentenceActivity.class).setFullScreen(false)
                    .setAdId(adId)
                    .setLayout(R.layout.commercialize_ad_style_daily_sentence)
                    .setAd(ad)
                    .show();

            EventBus.getDefault().post(new DailySentenceEvent());
            shown = true;
        }

        return shown;
    }

    private static void loadAd(final Context appCtx) {

        String usedSentence = sentence;
        // With no config, the limiter gets no minimum gap and a daily limit of Integer.MAX_VALUE,
        // and the current sentence is kept.
        AdConfigInfo sentenceInfo = (AdConfigInfo) AdConfigProvider.getInstance().getConfig(BatmobiSdk.getInstance().getPlacement(), AdConfigSource.class);
        long minGap = 0;
        int shortLimit = Integer.MAX_VALUE;

        if (sentenceInfo != null) {
            // The configured value replaces sentence even when the slot is disabled, and a
            // disabled slot returns before any limiter or request work.
            usedSentence = sentenceInfo.getValue(usedSentence);
            if (!TextUtils.equals(usedSentence, GiftBoxInterstitial.sentence)) {
                GiftBoxInterstitial.sentence = usedSentence;
            }
            if (!sentenceInfo.isEnabled()) {
                return;
            }
            minGap = sentenceInfo.getMinGapMillis();
            frequency = sentenceInfo.getFrequency();
            shortLimit = sentenceInfo.getShortLimit();
        }

        // Created once from the SDK start time; the gap and daily limit are reapplied on every
        // call, so config changes take effect.
        if (limiter == null) {
            limiter = new AdFrequencyLimiter(BatmobiSdk.getStartTime(), 0, minGap);
        }
        limiter.setMinGapMillis(minGap);
        limiter.setShortLimit(shortLimit, DateUtils.DAY_IN_MILLIS);

        // Built once at 300x320 and kept across calls. Loads record a show and failures a long
        // show on the shared limiter, and fill, click and show events are logged with the source
        // type of adId.
        if (adRequest == null) {
            adRequest = AdLoader.getInstance().createRequest();
            adRequest.configure(appCtx, 300, 320);
            adRequest.setStrategyPosition(BatmobiSdk.getInstance().getPlacement());
            adRequest.setListener(new AdEventListener() {
                @Override
                public void onAdLoaded(AdObject adObject) {
                    limiter.recordShow();
                    int sourceType = AdLoader.getInstance().getAdType(adId);
                    StatisticsLogger.logEvent("giftbox", "fill",
                            BatmobiSdk.getChannel(), AdLoader.getSourceName(sourceType));
                }

                @Override
                public void onAdFailed(AdObject adObject, String error) {
                    limiter.recordLongShow();
                }

                @Override
                public void onAdClicked(AdObject adObject) {
                    int sourceType = AdLoader.getInstance().getAdType(adId);
                    StatisticsLogger.logEvent("giftbox", "click",
                            BatmobiSdk.getChannel(), AdLoader.getSourceName(sourceType));
                }

                @Override
                public void onAdShown(AdObject adObject) {
                    int sourceType = AdLoader.getInstance().getAdType(adId);
                    StatisticsLogger.logEvent("giftbox", "show",
                            BatmobiSdk.getChannel(), AdLoader.getSourceName(sourceType));
                }

                @Override
                public void onAdClosed(AdObject adObject) {

                }

                @Override
                public void onAdDismissed(AdObject adObject) {

                }
            });
        }

        // A new request is sent only when no ad is ready, the request is not in state 1 and the
        // limiter allows it. adId then holds the id that request returned.
        if (!AdLoader.getInstance().isAvailable(adRequest.getPlacementId())) {
            if (adRequest.getStatus() != 1 && limiter.canShow()) {
                adRequest.setPlacementId(usedSentence);
                adId = AdLoader.getInstance().requestAd(appCtx, adRequest);
                StatisticsLogger.logEvent("giftbox", "request",
                        BatmobiSdk.getChannel(), null);
            }
        }
    }


    private static void showFlightView(Activity activity) {
        active = true;
        RandomFlightView flightView;
        // The overlay is held weakly; if it has been collected, a new full-screen one is built.
        if (GiftBoxInterstitial.flightView != null && GiftBoxInterstitial.flightView.get() != null) {
            flightView = GiftBoxInterstitial.flightView.get();
        } else {
            flightView = new RandomFlightView(activity);
            flightView.setMarginBottom(0);
            flightView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            GiftBoxInterstitial.flightView = new WeakReference<>(flightView);
        }

        // Repeated show2 calls do not attach or start the view twice.
        if (!flightView.isAttached()) {
            flightView.attachTo(activity);
            flightView.startFlying();
        }
    }

    private static void hideFlightView(Activity activity) {
        RandomFlightView flightView = null;
        if (GiftBoxInterstitial.flightView != null) {
            flightView = GiftBoxInterstitial.flightView.get();
        }
        // A collected view needs no detaching; active is cleared either way.
        if (flightView != null) {
            flightView.stopFlying();
            flightView.detachFrom(activity);
        }
        active = false;
    }

    private static boolean showDrive(Activity activity) {
        boolean shown = false;
        // The product for the fixed id is shown only when it exists and its package is not already
        // installed.
        DriveConfig.ConfigItem item = ProductDrive.fetchProduct(2502);
        if (item != null && !ProductDrive.isAppInstalled(activity, item.getGpPackage())) {
            ProductDrive.showProductWithLayout(activity, "gift", item, R.layout.base_product_drive_view);
            shown = true;
        }
        return shown;
    }

    public static class GiftBoxNoAdDialog extends ProductDialog {

        private View closeButton;

        public GiftBoxNoAdDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Context context) {
            super.onCreate(context);
            setContentView(R.layout.giftbox_noad);

            rootView = findViewById(R.id.root_view);
            closeButton = findViewById(R.id.btn_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiftBoxNoAdDialog.this.dismiss();
                }
            });

            final View imageView = findViewById(R.id.imageView);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            
            // Example: if dpToPx gives 60 for 20 and 45 for 15 on a 1080 px screen, the width is
            // 1020 and the image height is (1020 - 90) * 300 / 614 = 454 after integer division,
            // keeping the 614:300 ratio.
            int contentWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 20.0F);
            attributes.width  = contentWidth;
            getWindow().setAttributes(attributes);

            int padding = ScreenUtils.dpToPx(context, 15.0F);
            int refWidth = 614;
            int refHeight = 300;
            int height = (contentWidth - padding * 2) * refHeight / refWidth;
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    private static void showNoAdDialog(Activity activity) {
        GiftBoxNoAdDialog dialog = new GiftBoxNoAdDialog(activity);
        dialog.show();
    }
}
