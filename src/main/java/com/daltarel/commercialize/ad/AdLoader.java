/*
 * Sends ad requests to the ad loading SDK and keeps each loaded ad in memory under its placement
 * id. requestAd wires up an SDK listener that, on load, stores the wrapped ad and its network
 * type, updates the request's status and forwards each event to the request's AdEventListener.
 * Callers then use isAvailable, getAd and getAdType with that id and call removeAd when they are
 * done. Access to both maps is synchronized on the loader.
 */
package com.daltarel.commercialize.ad;

import android.content.Context;
import android.text.TextUtils;

import com.ad.loader.AdObject;
import com.ad.loader.AdRequest;
import com.batmobi.BatNativeAd;
import com.business.tools.ad.listener.AdEventListener;
import com.business.tools.ad.mediation.AdWrapper;
import com.daltarel.commercialize.ad.cover.CoverSizedAd;
import com.daltarel.commercialize.ad.mopub.MopubAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.StaticNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests ads from the ad SDK and keeps each loaded ad under its id, the placement it was
 * requested for, until it is removed.
 */
public class AdLoader {
    /**
     * typeOf stores these network codes per id and getSourceName turns them into report names;
     * TYPE_UNKNOWN is also returned for ids with no stored ad.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_BATMOBI = 1;
    public static final int TYPE_FACEBOOK = 2;
    public static final int TYPE_ADMOB = 3;
    public static final int TYPE_MOPUB = 4;

    private static AdLoader instance;

    /**
     * Both maps share their keys: onAdLoaded puts into both and removeAd removes from both, so an
     * id is in ads exactly when it is in types.
     */
    private final Map<String, Object> ads = new HashMap<>();
    private final Map<String, Integer> types = new HashMap<>();

    /**
     * Created on the first call; synchronized so that concurrent first calls make one loader.
     */
    public static synchronized AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    public AdLoadListener createRequest() {
        return new AdLoadListener();
    }

    /**
     * Sends the request for its placement and returns the id its ad will be kept under; null when
     * it has no placement.
     */
    public String requestAd(Context context, final AdLoadListener request) {
        final String id = request.getPlacementId();
        // A null or empty placement sends nothing and leaves the status as it was.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // Status becomes 1 before the load, and the SDK callbacks later set it to 2 or 3.
        request.status = 1;
        AdRequest sdkRequest = new AdRequest(context, id);
        sdkRequest.setCreativeSizes(request.creativeSizes());
        sdkRequest.setListener(new com.ad.loader.AdLoadListener() {
            @Override
            public void onAdLoaded(AdObject adObject) {
                // Uses the same monitor as the synchronized methods, so a reader never sees an ad
                // without its type; a later load for the same id replaces both.
                synchronized (AdLoader.this) {
                    ads.put(id, wrap(adObject));
                    types.put(id, typeOf(adObject));
                }
                // Status is set before the listener runs, so a listener that reads getStatus sees
                // 2.
                request.status = 2;
                if (request.listener != null) {
                    request.listener.onAdLoaded(adObject);
                }
            }

            @Override
            public void onAdFailed(AdObject adObject, String error) {
                // A failure does not remove an ad stored earlier under the same id.
                request.status = 3;
                if (request.listener != null) {
                    request.listener.onAdFailed(adObject, error);
                }
            }

            @Override
            public void onAdShown(AdObject adObject) {
                if (request.listener != null) {
                    request.listener.onAdShown(adObject);
                }
            }

            @Override
            public void onAdClicked(AdObject adObject) {
                if (request.listener != null) {
                    request.listener.onAdClicked(adObject);
                }
            }
        });
        sdkRequest.load();
        // The returned id is the placement itself, and it is the key for getAd, isAvailable and
        // removeAd.
        return id;
    }

    public synchronized boolean isAvailable(String id) {
        return id != null && ads.containsKey(id);
    }

    public synchronized Object getAd(String id) {
        return id == null ? null : ads.get(id);
    }

    public synchronized void removeAd(String id) {
        ads.remove(id);
        types.remove(id);
    }

    /**
     * A null id, or an id with no stored type, gives TYPE_UNKNOWN.
     */
    public synchronized int getAdType(String id) {
        Integer type = id == null ? null : types.get(id);
        return type == null ? TYPE_UNKNOWN : type;
    }

    /**
     * Maps a type code to the source name used in reports, so 2 gives "fb"; codes outside 1 to 4
     * give "unknown".
     */
    public static String getSourceName(int type) {
        switch (type) {
            case TYPE_BATMOBI:
                return "batmobi";
            case TYPE_FACEBOOK:
                return "fb";
            case TYPE_ADMOB:
                return "admob";
            case TYPE_MOPUB:
                return "mopub";
            default:
                return "unknown";
        }
    }

    /**
     * Facebook ads go to the views with their cover size, MoPub native ads as MopubAd, a wrapper
     * without an ad as SkipAd; the others as they came, a wrapper inside its request.
     */
    private static Object wrap(Object ad) {
        // An AdRequest whose provider is a NativeAd with a 1200 by 627 cover is stored as
        // CoverSizedAd(1200, 627, nativeAd), without the request; with no cover image both sizes
        // are -1.
        Object provider = ad instanceof AdRequest ? ((AdRequest) ad).getProvider() : ad;
        if (provider instanceof NativeAd) {
            NativeAd.Image cover = ((NativeAd) provider).getAdCoverImage();
            return new CoverSizedAd(cover != null ? cover.getWidth() : -1, cover != null ? cover.getHeight() : -1, provider);
        }
        if (provider instanceof StaticNativeAd) {
            return new MopubAd(new MopubAd.Data((StaticNativeAd) provider));
        }
        // A wrapper that reports itself invalid is stored as a SkipAd so the views pass it over; a
        // valid wrapper and any other ad are stored as received, still inside its request.
        if (provider instanceof AdWrapper && !((AdWrapper) provider).isValid()) {
            return new SkipAd();
        }
        return ad;
    }

    /**
     * Unwraps the request and then the wrapper before testing the class. typeOf gets the raw SDK
     * object, not the wrapped one, so a Facebook ad is typed 2 even though it is stored as a
     * CoverSizedAd.
     */
    private static int typeOf(Object provider) {
        if (provider instanceof AdRequest) {
            provider = ((AdRequest) provider).getProvider();
        }
        if (provider instanceof AdWrapper) {
            provider = ((AdWrapper) provider).getAd();
        }
        if (provider instanceof BatNativeAd) {
            return TYPE_BATMOBI;
        } else if (provider instanceof NativeAd) {
            return TYPE_FACEBOOK;
        } else if (provider instanceof NativeExpressAdView) {
            return TYPE_ADMOB;
        } else if (provider instanceof MoPubView || provider instanceof StaticNativeAd) {
            return TYPE_MOPUB;
        }
        return TYPE_UNKNOWN;
    }

    /**
     * One ad request: its placement, sizes and image switches, its listener and its status (1
     * while loading, 2 loaded, 3 failed).
     */
    public static class AdLoadListener {
        private String placementId;
        private String strategyPosition;
        /**
         * A request asks for a 320 by 250 ad unless configure sets another size.
         */
        private int width = 320;
        private int height = 250;
        private int imageWidth;
        private int imageHeight;
        private int iconWidth;
        private int iconHeight;
        private int coverWidth;
        private int coverHeight;
        private boolean imageEnabled;
        private boolean iconEnabled;
        private boolean coverEnabled;
        private AdEventListener listener;
        /**
         * Volatile, so a status written by an SDK callback is visible to getStatus on any thread.
         */
        private volatile int status;

        public void configure(Context context, int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Enables all three image kinds without setting their sizes, so each is requested as 0x0
         * unless its setter has run.
         */
        public void configureDefault(Context context) {
            configure(context, 320, 250);
            enableImage(context);
            enableIcon(context);
            enableCover(context);
        }

        public void setImageSize(Context context, int width, int height) {
            imageWidth = width;
            imageHeight = height;
        }

        public void setIconSize(Context context, int width, int height) {
            iconWidth = width;
            iconHeight = height;
        }

        public void setCoverSize(Context context, int width, int height) {
            coverWidth = width;
            coverHeight = height;
        }

        public void enableImage(Context context) {
            imageEnabled = true;
        }

        public void enableIcon(Context context) {
            iconEnabled = true;
        }

        public void enableCover(Context context) {
            coverEnabled = true;
        }

        public void setStrategyPosition(String strategyPosition) {
            this.strategyPosition = strategyPosition;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setListener(AdEventListener listener) {
            this.listener = listener;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The creative sizes asked of the SDK: the ad size, then those of the enabled images.
         */
        String[] creativeSizes() {
            // The ad size always comes first; with configureDefault and no image sizes set, the
            // list is 320x250, 0x0, 0x0, 0x0.
            java.util.List<String> sizes = new java.util.ArrayList<>();
            sizes.add(width + "x" + height);
            if (imageEnabled) {
                sizes.add(imageWidth + "x" + imageHeight);
            }
            if (iconEnabled) {
                sizes.add(iconWidth + "x" + iconHeight);
            }
            if (coverEnabled) {
                sizes.add(coverWidth + "x" + coverHeight);
            }
            return sizes.toArray(new String[0]);
        }
    }
}
