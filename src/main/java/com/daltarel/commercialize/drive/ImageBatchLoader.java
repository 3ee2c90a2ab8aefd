package com.daltarel.commercialize.drive;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads several URLs through Glide and reports all the results together in one callback.
 */
public class ImageBatchLoader {

    // The callback gets a map of URL to loaded resource or failure once every non-empty URL is done
    public static <T> void loadBitmaps(Context context, boolean forceBitmap, final ImagesLoadedCallback callback, final String... urls) {

        // With no URLs the callback receives null rather than an empty map.
        if (urls == null || urls.length == 0) {
            callback.onImagesLoaded(null);
            return;
        }

        final Map<String, Object> images = new ConcurrentHashMap<>(urls.length);

        // Empty URLs are skipped and a repeated URL loads once, so completion means the map holds
        // every distinct non-empty URL. Each batch keeps its own set.
        final Set<String> toLoad = new LinkedHashSet<>();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                toLoad.add(url);
            }
        }
        for (final String url : toLoad) {

            DrawableTypeRequest<String> loadRequest = Glide.with(context).load(url);
            SimpleTarget target = new SimpleTarget<T>() {
                @Override
                public void onResourceReady(T resource, GlideAnimation<? super T> animation) {
                    images.put(url, resource);
                    if (images.size() == toLoad.size() && callback != null)
                        callback.onImagesLoaded(images);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // Failures are stored as well, so a failed URL still counts toward completion.
                    images.put(url, e);
                    if (images.size() == toLoad.size() && callback != null)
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


        // Covers the case where nothing was loaded. For example, three empty URLs give an empty
        // map. Results delivered during the loop have already called back.
        if (toLoad.isEmpty() && callback != null)
            callback.onImagesLoaded(images);

    }

    public static interface ImagesLoadedCallback {
        void onImagesLoaded(Map<String, Object> images);
    }
}
