/*
 * Serves ad placement ids and loads and shows ads for numbered slots from one shared instance.
 * Each loadAd call rereads the strategy and copies its gap, daily limit and enabled flag onto the
 * caller's limiter and the static fields. It then reuses or builds one request per slot index and
 * returns an id that is already loaded or in status 1, or else sends a new request. showAd
 * displays an ad only for an id the loader reports as ready, such as one loadAd returned.
 */
package com.daltarel.flashlight.ui.ad;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;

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

import java.lang.ref.WeakReference;

public class AdManager {

    private static final String TAG = AdManager.class.getName();

    private static AdManager instance;

    /**
     * Three slots until a strategy supplies ids; entries stay null until then, which
     * getPlacementId treats as a cue to reload.
     */
    private String[] placementIds = new String[3];
    private AdConfigInfo strategy = null;
    /**
     * Requests by slot index. The array is reachable only through this weak reference, so after
     * garbage collection it is rebuilt empty and new requests are created.
     */
    private WeakReference<SparseArray<AdLoadListener>> cachedRequests = new WeakReference<>(null);
    /**
     * Written only from a loaded strategy, so with no strategy loadAd keeps the last value, false
     * before any strategy has been seen.
     */
    private static boolean enabled;
    private static int frequency;

    private AdManager() {
        loadStrategy();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the strategy and splits its comma separated placement ids.
     */
    private void loadStrategy() {
        // Config key 6 is read on every reload; a null result sets strategy to null but keeps the
        // old placement ids.
        strategy = (AdConfigSource.AdConfigInfo) AdConfigProvider.getInstance().getConfig(6, AdConfigSource.class);

        if (strategy == null) {
            return;
        }

        // An empty value keeps the previous ids. The split trims spaces around commas, so "a ,
        // b,c" yields three ids; any other count is only logged, and the array takes that length,
        // which the bounds checks in getPlacementId follow.
        String placementIdString = strategy.getValue("");
        if (!TextUtils.equals("", placementIdString)) {
            placementIds = placementIdString.split("\\s*,\\s*");
            if (placementIds.length != 3) {
                Log.w(TAG, "placement id length error, check strategy");
            }
        }
    }

    public synchronized void reload() {
        loadStrategy();
    }

    /**
     * @return 返回广告Id
     */
    public String getPlacementId(int index) {
        // Out-of-range indexes give an empty string, which loadAd treats as no placement and
        // answers with null.
        if (index < 0 || index >= placementIds.length) {
            return "";
        }

        // A null slot means no strategy has filled the array yet; one reload is tried and the slot
        // is returned as it then stands, possibly still null.
        if (placementIds[index] == null) {
            reload();
            if (index < 0 || index >= placementIds.length) {
                return "";
            }
        }

        return placementIds[index];
    }

    public AdConfigInfo getStrategy() {
        return strategy;
    }

    public  String loadAd(final Context context, final int index, final AdFrequencyLimiter limiter, final AdEventListener listener) {
        // 检查策略是否有更新
        reload();
        final String placementId = getPlacementId(index);
        if (strategy != null) {
            long minGap = strategy.getMinGapMillis();
            int shortLimit = strategy.getShortLimit();
            enabled = strategy.isEnabled();
            frequency = strategy.getFrequency();
            limiter.setMinGapMillis(minGap);
            limiter.setShortLimit(shortLimit, DateUtils.DAY_IN_MILLIS);
            // The limiter gets the strategy's minimum gap and a per-day limit of shortLimit, with
            // its gate off; it is not consulted here and only receives the records from the
            // callbacks below.
            limiter.setGateEnabled(false);
        }
        if (!enabled) {
            return null;
        }
        // Requests are configured and sent with the application context, except configureDefault,
        // which receives the caller's context.
        Context appCtx = context.getApplicationContext();
        if (!TextUtils.isEmpty(placementId)) {
            SparseArray<AdLoadListener> requests = cachedRequests.get();
            if (requests == null) {
                requests = new SparseArray<AdLoadListener>();
                cachedRequests = new WeakReference<>(requests);
            }
            AdLoadListener request = requests.get(index);
            // One request is built per index and then reused. Index 1 is sized 360x320, index 2
            // gets the default setup, and other indexes get neither. Each call wraps its own
            // listener and limiter, so the latest caller's get the request's callbacks.
            if (request == null) {
                request = AdLoader.getInstance().createRequest();
                if (index == 1) {
                    int width = 360;
                    int height = 320;
                    request.configure(appCtx, width, height);
                } else if (index == 2) {
                    request.configureDefault(context);
                }
                request.setStrategyPosition(BatmobiSdk.getInstance().getPlacementId());
                requests.put(index, request);
            }
            // Replaced on every call; failures call recordLongShow and loads call recordShow on
            // this call's limiter before forwarding to the listener, which may be null.
            request.setListener(new AdEventListener() {

                    @Override
                    public void onAdClosed(AdObject adObject) {
                        if (listener != null) {
                            listener.onAdClosed(adObject);
                        }
                    }

                    @Override
                    public void onAdDismissed(AdObject adObject) {
                        if (listener != null) {
                            listener.onAdDismissed(adObject);
                        }
                    }

                    @Override
                    public void onAdFailed(AdObject adObject, String error) {
                        limiter.recordLongShow();
                        if (listener != null) {
                            listener.onAdFailed(adObject, error);
                        }
                    }

                    @Override
                    public void onAdLoaded(AdObject adObject) {
                        limiter.recordShow();
                        if (listener != null) {
                            listener.onAdLoaded(adObject);
                        }
                    }

                    @Override
                    public void onAdClicked(AdObject adObject) {
                        if (listener != null) {
                            listener.onAdClicked(adObject);
                        }
                    }

                    @Override
                    public void onAdShown(AdObject adObject) {
                        if (listener != null) {
                            listener.onAdShown(adObject);
                        }
                    }
                });

            // An id with a ready ad is returned as is, a request in status 1 returns its current
            // id without a new request, and otherwise the slot's placement id is set and the
            // loader's returned id is passed back.
            if (AdLoader.getInstance().isAvailable(request.getPlacementId())) {
                return request.getPlacementId();
            } else {
                if (request.getStatus() == 1) {
                    return request.getPlacementId();
                } else {
                    request.setPlacementId(placementId);
                    return AdLoader.getInstance().requestAd(appCtx, request);  // 发起广告请求
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns true only when the id is non-empty and its ad is ready; an id whose ad is not ready
     * yet gives false, so callers can try again later.
     */
    public  boolean showAd(final Context context, final String placementId, final Class<?> cls, int layoutId) {
        boolean shown = false;
        if (!TextUtils.isEmpty(placementId) && AdLoader.getInstance().isAvailable(placementId)) {
            Object ad = AdLoader.getInstance().getAd(placementId);
            new AdDisplay.Builder(context, cls)
                    .setFullScreen(true)
                    .setAdId(placementId)
                    .setLayout(layoutId)
                    .setAd(ad)
                    .show();

            shown = true;
        }
        return shown;
    }


}
