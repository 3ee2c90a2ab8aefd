package com.daltarel.commercialize.drive;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads several URLs through Glide and reports all the results together in one callback.
 */
public class ImageBatchLoader {

    static int skippedCount = 0;

    // The callback gets a map of URL to loaded resource or failure once every non-empty URL is done
    public static <T> void loadBitmaps(Context context, boolean forceBitmap, final ImagesLoadedCallback callback, final String... urls) {

        // With no URLs the callback receives null rather than an empty map.
        if (urls == null || urls.length == 0) {
            callback.onImagesLoaded(null);
            return;
        }

        final Map<String, Object> images = new ConcurrentHashMap<>(urls.length);

        // Empty URLs are counted so that completion means the map size equals urls.length -
        // skippedCount. The field is static and reset on each call.
        skippedCount = 0;
        for (final String url : urls) {

            if (TextUtils.isEmpty(url)) {
                skippedCount++;
                continue;
            }

            DrawableTypeRequest<String> loadRequest = Glide.with(context).load(url);
            SimpleTarget target = new SimpleTarget<T>() {
                @Override
                public void onResourceReady(T e, GlideAnimation<? super T> ge) {
                    images.put(url, e);
                    if (images.size() == urls.length - skippedCount && callback != null)
                        callback.onImagesLoaded(images);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // Failures are stored as well, so a failed URL still counts toward completion.
                    images.put(url, e);
                    if (images.size() == urls.length - skippedCount && callback != null)
                        callback.onImagesLoaded(images);
                }
            };

            // forceBitmap decodes to Bitmap, the type loadImagesThenNotify checks for. Otherwise
            // the results are drawables.
            if (forceBitmap) {
                loadRequest.asBitmap().into(target);
            } else {
                loadRequest.into(target);
            }
        }


        // Covers the case where nothing was loaded. For example, three empty URLs give 0 == 3 - 3,
        // so the callback receives an empty map.
        if (images.size() == urls.length - skippedCount && callback != null)
            callback.onImagesLoaded(images);

    }

    public static interface ImagesLoadedCallback {
        void onImagesLoaded(Map<String, Object> images);
    }
}
