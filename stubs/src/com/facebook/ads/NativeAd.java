/*
 * Stand-in for Facebook Audience Network's native ad (the SDK is not available here).
 */
package com.facebook.ads;

import android.view.View;

import com.ad.loader.AdObject;

public class NativeAd extends AdObject {
    private final String title;
    private final String body;
    private final Image icon;
    private final Image cover;

    /**
     * Takes its content directly, unlike Audience Network, whose native ad is built from a context
     * and a placement ID and gets its content by loading.
     */
    public NativeAd(String title, String body, Image icon, Image cover) {
        this.title = title;
        this.body = body;
        this.icon = icon;
        this.cover = cover;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public Image getAdIcon() {
        return icon;
    }

    public Image getAdCoverImage() {
        return cover;
    }

    public void registerViewForInteraction(View view) {
        track(view);
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
