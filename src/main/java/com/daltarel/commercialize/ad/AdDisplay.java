/*
 * Starts an ad activity for one loaded ad. The Builder collects the target class, layout, ad id,
 * touch style, closeable and full-screen flags and the ad, and show packs them into intent extras.
 * putContent unwraps the ad from its AdRequest and BaseAd, and for a Batmobi or Facebook native ad
 * it copies the title, body, icon URL and cover URL; other ads add no content extras.
 */
package com.daltarel.commercialize.ad;

import android.content.Context;
import android.content.Intent;

import com.ad.loader.AdRequest;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.facebook.ads.NativeAd;

import java.util.List;

/**
 * Shows a loaded ad in an ad activity. The intent carries the ad's id ("key"), the layout to bind it
 * in and the ad's texts and images as BaseNativeAdView.bindAd reads them.
 */
public class AdDisplay {

    public static class Builder {
        private final Context context;
        private final Class<?> activityClass;
        private int layoutId;
        private String adId;
        private int style = 1;
        private boolean closeable = true;
        private boolean fullScreen;
        private Object ad;

        public Builder(Context context, Class<?> activityClass) {
            this.context = context;
            this.activityClass = activityClass;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        /**
         * Style 1: only the ad's button is clickable; style 2: the whole ad.
         */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /**
         * A closeable screen closes on back; screens are closeable unless set otherwise.
         */
        public Builder setCloseable(boolean closeable) {
            this.closeable = closeable;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setAd(Object ad) {
            this.ad = ad;
            return this;
        }

        /**
         * The started activity reads these extras under these keys; the style travels as
         * "touch_type".
         */
        public void show() {
            Intent intent = new Intent(context, activityClass);
            // NEW_TASK lets show start the activity from a non-activity context such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key", adId);
            intent.putExtra("layout_id", layoutId);
            intent.putExtra("touch_type", style);
            intent.putExtra("closeable", closeable);
            intent.putExtra("full_screen", fullScreen);
            putContent(intent, ad);
            context.startActivity(intent);
        }

        private static void putContent(Intent intent, Object ad) {
            // Unwrapping runs in order, from the request to its provider and then from a BaseAd to
            // its network ad, so a CoverSizedAd inside an AdRequest ends as its Facebook NativeAd.
            if (ad instanceof AdRequest) {
                ad = ((AdRequest) ad).getProvider();
            }
            if (ad instanceof BaseAd) {
                ad = ((BaseAd) ad).getAdObject();
            }
            if (ad instanceof BatNativeAd) {
                List<Ad> ads = ((BatNativeAd) ad).getAds();
                // Only the first Batmobi ad is shown; an empty or null list, or a null first item,
                // adds no content extras.
                if (ads != null && !ads.isEmpty() && ads.get(0) != null) {
                    Ad item = ads.get(0);
                    // The cover is the first creative at the 1200x627 size, or null when there is
                    // none.
                    List<Object> covers = item.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
                    intent.putExtra("title", item.getName());
                    intent.putExtra("body", item.getDescription());
                    intent.putExtra("icon_url", item.getIcon());
                    intent.putExtra("cover_url", covers.isEmpty() ? null : (String) covers.get(0));
                }
            } else if (ad instanceof NativeAd) {
                NativeAd nativeAd = (NativeAd) ad;
                intent.putExtra("title", nativeAd.getAdTitle());
                intent.putExtra("body", nativeAd.getAdBody());
                // A missing icon or cover image puts a null URL; the extra is still added.
                intent.putExtra("icon_url", nativeAd.getAdIcon() != null ? nativeAd.getAdIcon().getUrl() : null);
                intent.putExtra("cover_url", nativeAd.getAdCoverImage() != null ? nativeAd.getAdCoverImage().getUrl() : null);
            }
        }
    }
}
