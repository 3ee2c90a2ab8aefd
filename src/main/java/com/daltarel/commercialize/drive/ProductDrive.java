/*
 * Decides whether, when and how to promote an app described by a remote config item: it launches
 * the app if already installed, otherwise shows a dialog, posts a notification built from bitmaps
 * loaded by ImageBatchLoader, or opens the store link. Config items come from fetchProduct, which
 * keeps the parsed config for up to eight hours. A private preferences file holds per-package
 * state (install flag, dialog show count, notification count) that shouldShowDialog reads and that
 * showDialog and the scheduled job write. scheduleShowProduct registers a job that, once its
 * checks pass, posts at most three notifications from three position ids, about a day apart.
 * Notification clicks reach NotifyBroadcastReceiver through a PendingIntent, which opens the store
 * link, logs the click and cancels the notification.
 */
package com.daltarel.commercialize.drive;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.business.scene.widget.RoundImageView;
import com.ox.component.AppContext;
import com.ox.component.service.ScheduleJobService;
import com.ox.component.utils.AppUtils;
import com.ox.component.utils.thread.ThreadPool;
import com.daltarel.commercialize.batmobi.R;
import com.daltarel.commercialize.batmobi.config.AdConfigProvider;
import com.daltarel.commercialize.batmobi.config.model.BaseConfig;
import com.daltarel.commercialize.batmobi.ui.dialog.ProductDialog;
import com.daltarel.commercialize.drive.DriveConfig.ConfigItem;
import com.daltarel.commercialize.notification.NotificationHelper;
import com.daltarel.statistics.StatisticsLogger;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;

public class ProductDrive {
    /**
     * Held only in process memory and shared by every caller, so it returns to true when the
     * process restarts.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Keys in this file are a package name plus a suffix: "_install", "_show_dialog" or
     * "_local_count".
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("product_drive", Context.MODE_PRIVATE);
    }

    public static void openStoreLink(Context context, String gpLink) {
        openStoreLinkWithCallback(context, gpLink, null);
    }

    /**
     * With an empty link neither callback method runs. onSuccess follows whichever startActivity
     * succeeds; onFailure runs only when the fallback intent also throws.
     */
    public static void openStoreLinkWithCallback(Context context, String gpLink, ResultCallback callback) {
        if (!TextUtils.isEmpty(gpLink)) {
            Intent intent = new Intent();
            try {

                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(gpLink);
                intent.setData(uri);
                // Pinning the package makes startActivity throw ActivityNotFoundException when
                // that app is absent, which is what sends control to the fallback below.
                intent.setPackage("com.android.vending");
                // NEW_TASK is required because callers pass application or receiver contexts, and
                // starting an activity from a non-Activity context needs it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (callback != null) callback.onSuccess();
            } catch (ActivityNotFoundException anf) {

                // No Play Store: let any app handle the link
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(gpLink);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Any exception here, not only ActivityNotFoundException, is reported as
                // onFailure.
                try {
                    context.startActivity(intent);
                    if (callback != null) callback.onSuccess();
                } catch (Exception e) {
                    if (callback != null) callback.onFailure();
                }

            }

        }
    }


    /**
     * The GC may clear a soft reference under memory pressure, which forces a reparse even inside
     * the eight-hour window.
     */
    private static SoftReference<DriveConfig> cachedProductConfig;
    private static long lastFetchTime = 0;

    /**
     * Reparses when there is no cache, the referent was cleared, or more than 28,800,000 ms (8 ×
     * 60 × 60 × 1000) have passed; a call 9 hours after the last parse reparses, one 7 hours after
     * reuses it. An empty remote string for config id 25 falls back to DriveConfig.getInstance().
     * Returns the item for posId, or null.
     */
    public static DriveConfig.ConfigItem fetchProduct(int posId) {
        long curTime = System.currentTimeMillis();
        // The parsed config is reused for up to 8 hours
        if (cachedProductConfig == null || cachedProductConfig.get() == null || curTime - lastFetchTime > 8 * 60 * 60 * 1000L) {
            String remoteConfig = AdConfigProvider.getInstance().getConfig(25);
            DriveConfig config;
            if (!TextUtils.isEmpty(remoteConfig))
                config = BaseConfig.parse(25, remoteConfig, DriveConfig.class);
            else config = DriveConfig.getInstance();

            cachedProductConfig = new SoftReference<>(config);
            // Stamped only on reparse, so the window runs from the last parse, not the last call.
            lastFetchTime = curTime;
        }

        // The referent can be cleared at any moment, including between the store above and this
        // read, so null is returned in that case.
        DriveConfig config = cachedProductConfig.get();
        return config != null ? config.getItem(posId) : null;
    }

    /**
     * Checks run from cheapest to costliest: the cached install flag, a real install check, the
     * show count, then a media query. Example: not installed, count 2 and a DCIM photo added 5
     * days ago gives true; count 3 gives false without querying media.
     */
    private static boolean shouldShowDialog(Context context, String pkg) {
        SharedPreferences prefs = getPreferences(context);
        String keyInstall = pkg + "_install";
        boolean cachedInstall = prefs.getBoolean(keyInstall, false);
        if (cachedInstall) return false;
        if (isAppInstalled(context, pkg)) {
            // Once stored, the install flag is never cleared here, so this package is never shown
            // again even if later uninstalled.
            prefs.edit().putBoolean(keyInstall, true).apply();
            return false;
        }
        // showDialog increments this counter each time a dialog for the package is shown.
        int times = prefs.getInt(pkg + "_show_dialog", 0);
        if (times < 3) {
            // Only when photos were taken within the last 30 days
            long duration = 2592000000L;
            if (hasRecentPhotos(context, duration)) {
                return true;
            } else return false;
        }
        return false;
    }

    public static void scheduleShowProduct(Context context, final int posId1, final int posId2, final int posId3) {

        // The application context is used for the preference and media checks below.
        final Context appContext = context.getApplicationContext();
        ConfigItem configItem1 = fetchProduct(posId1);
        String pkg = null;
        if (configItem1 != null) pkg = configItem1.getGpPackage();
        // The job is registered only when the first item is missing, has no package, or passes
        // shouldShowDialog; otherwise nothing is scheduled.
        if (configItem1 == null || TextUtils.isEmpty(pkg) || shouldShowDialog(appContext, pkg)) {
            ScheduleJobService.addJob(new ScheduleJobService.Job() {
                // Per-job state; lastRun starting at 0 makes the first shouldExecute return true.
                long lastRun = 0;
                long interval = 3600000L;

                @Override
                public long getInterval() {
                    return interval;
                }

                @Override
                public void execute() {
                    final Context context = AppContext.get();
                    // Config is fetched again on every run, so remote updates apply to later runs.
                    ConfigItem configItem = fetchProduct(posId1);
                    if (configItem == null) {
                        // A missing item keeps the job retrying hourly (3,600,000 ms).
                        this.interval = 3600000L;
                        return;
                    }

                    final String gpPackage = configItem.getGpPackage();
                    // On this early return the interval keeps whatever value it last had.
                    if (TextUtils.isEmpty(gpPackage) || !shouldShowDialog(context, gpPackage)) {
                        return;
                    }

                    // After the checks pass, the next run waits a day: 86,400,000 ms.
                    this.interval = 86400000L;

                    // Shows at most three notifications, one per position id
                    final String localCountKey = gpPackage + "_local_count";
                    // count 0, 1 and 2 select posId1, posId2 and posId3; once three notifications
                    // have been counted, the next run that passes the checks removes the job.
                    int count = getPreferences(context).getInt(localCountKey, 0);
                    ConfigItem toShowItem;
                    if (count == 0) {
                        toShowItem = fetchProduct(posId1);
                    } else if (count == 1) {
                        toShowItem = fetchProduct(posId2);
                    } else if (count == 2) {
                        toShowItem = fetchProduct(posId3);
                    } else {
                        ScheduleJobService.removeJob(this);
                        return;
                    }

                    // A null item leaves the count unchanged, so the same position is tried on the
                    // next run.
                    if (toShowItem != null) {
                        // On the main thread, where Glide starts the image loads.
                        ThreadPool.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The scene is "1", "2" or "3", which becomes the log suffix and
                                // the receiver's scene_name.
                                loadImagesThenNotify(context, String.valueOf((count + 1)), toShowItem);
                                // The count advances when the load starts, whatever the image
                                // loads return, since loadImagesThenNotify shows the notification
                                // even without bitmaps.
                                getPreferences(context).edit().putInt(localCountKey, count + 1).apply();
                                logNotifyEvent((count + 1) + "", "_show");
                            }
                        }, 0);
                    }
                }

                @Override
                public boolean shouldExecute() {
                    // Both tests and stamps lastRun, so a true result starts the next interval and
                    // an immediate second call returns false. An interval changed in execute
                    // applies from the next check.
                    boolean result = (System.currentTimeMillis() - lastRun) > getInterval();
                    if (result)
                        lastRun = System.currentTimeMillis();
                    return result;
                }
            });
        }
    }

    public static void showProduct(Context context, String scene, DriveConfig.ConfigItem item) {
        showProductWithCallback(context, scene, item, null);
    }

    public static void showProductWithCallback(Context context, String scene, DriveConfig.ConfigItem item, ResultCallback callback) {
        // Uses the default layout base_product_drive_view.
        showProductByType(context, scene, item, R.layout.base_product_drive_view, callback);
    }

    /**
     * A null item returns without calling back. An installed app is launched and reported as
     * onSuccess. Type 1 shows a dialog, 2 a notification, 0 or 4 the store link; 3 and any other
     * value show nothing. Types 2 and 3 never call the callback.
     */
    public static void showProductByType(Context context, String scene, DriveConfig.ConfigItem item, int viewId, ResultCallback callback) {

        if (item == null) return;

        if (AppUtils.isInstalled(context, item.getGpPackage())) {
            AppUtils.launchApp(context, item.getGpPackage());
            if (callback != null) callback.onSuccess();
            return;
        }

        int type = item.getDisplayType();
        if (type == 1) {
            showDialog(context, scene, item, viewId, callback);
        } else if (type == 2) {
            loadImagesThenNotify(context, scene, item);
        } else if (type == 3) {
            // nothing is shown for this type
        } else if (type == 0 || type == 4) {
            openStoreLinkWithCallback(context, item.getGpLink(), callback);
        }
    }


    public static boolean isAppInstalled(Context context, String pkg) {
        return AppUtils.isInstalled(context, pkg);
    }

    public static boolean hasRecentPhotos(Context context, long duration) {
        // DATE_ADDED is stored in seconds, hence the division; a 30-day duration gives a cutoff
        // 2,592,000 seconds before now.
        long baseTime = (System.currentTimeMillis() - duration) / 1000;
        File dcimDiskRef = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // When DCIM is missing the prefix is empty, so the LIKE pattern becomes '%' and matches
        // images anywhere.
        String dcimDir = dcimDiskRef.exists() ? dcimDiskRef.getAbsolutePath() : "";

        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATE_ADDED + " > " + baseTime + " AND " + MediaStore.Images.Media.DATA + " LIKE '" + dcimDir + "%'",
                    null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                // Only the row count matters; the sort order does not change the result.
                int count = cursor.getCount();
                cursor.close();
                if (count > 0) return true;
            }
        } catch (Throwable exp) {
        }
        // Any Throwable from the query, or a null cursor, yields false.
        return false;
    }

    public static void showProductWithLayout(Context context, String scene, DriveConfig.ConfigItem item, int layout) {
        // No callback, so the click result is not reported.
        showDialog(context, scene, item, layout, null);
    }

    /**
     * After show, the scene is logged and the package's "_show_dialog" counter is incremented,
     * which shouldShowDialog caps at 3. The count rises on show, not on click.
     */
    public static void showDialog(Context context, String scene, DriveConfig.ConfigItem item, int layout, ResultCallback callback) {
        ProductDialog dialog = new ProductDialog(context) {

            // Kept as fields so dismiss can clear their pending loads.
            private ImageView mIconIV, mBannerIV;
            private SimpleTarget<GlideDrawable> mBannerTarget;

            // Clearing pending Glide loads stops them delivering into the views of a closed
            // dialog. The banner loads into its own target, which is cleared as well.
            public void dismiss() {
                if (mIconIV != null) {
                    Glide.clear(mIconIV);
                }
                if (mBannerIV != null) {
                    Glide.clear(mBannerIV);
                }
                if (mBannerTarget != null) {
                    Glide.clear(mBannerTarget);
                }
                super.dismiss();
            }

            @Override
            public void onCreate(Context context) {
                super.onCreate(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(layout, null);
                setContentView(view);

                // A layout passed through viewId may omit any of these ids, so every use below
                // checks for null.
                mBannerIV = (ImageView) findViewById(R.id.iv_cover);
                mIconIV = (ImageView) findViewById(R.id.icon);
                TextView tvTitle = (TextView) findViewById(R.id.title);
                TextView tvText = (TextView) findViewById(R.id.description);
                TextView btView = (TextView) findViewById(R.id.action);

                View.OnClickListener clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Dismissing after the click also clears the image loads through the
                        // dismiss override.
                        openStoreLinkWithCallback(context, item.getGpLink(), callback);
                        logWindowEvent(scene, "_click");
                        dismiss();
                    }
                };

                String iconUrl = item.getIcon();
                if (mIconIV != null) {
                    if (!TextUtils.isEmpty(iconUrl)) {
                        Glide.with(getContext()).load(iconUrl).into(mIconIV);
                    } else {
                        mIconIV.setVisibility(View.GONE);
                    }
                }

                String bannerUrl = item.getImage();
                if (mBannerIV != null) {
                    // The default image stays visible until the banner loads, and for good if it
                    // fails.
                    if (mBannerIV instanceof RoundImageView) {
                        ((RoundImageView) mBannerIV).setDefaultImageResource(R.drawable.potd_default_image);
                    } else {
                        mBannerIV.setBackgroundResource(R.drawable.potd_default_image);
                    }

                    if (!TextUtils.isEmpty(bannerUrl)) {
                        // Loaded into a separate target that sets the drawable itself; the
                        // returned target is kept so dismiss can clear it.
                        mBannerTarget = Glide.with(getContext()).load(bannerUrl).into(new SimpleTarget<GlideDrawable>() {

                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                mBannerIV.setImageDrawable(drawable);
                            }
                        });
                    }
                }

                // Click region 0 makes the whole view clickable
                if (item.getClickRegion() == 0) view.setOnClickListener(clickListener);
                // The button gets the listener whatever the click region.
                if (btView != null) btView.setOnClickListener(clickListener);

                if (btView != null) btView.setText(item.getButtonText());

                if (tvTitle != null) tvTitle.setText(item.getTitle());
                if (tvText != null) tvText.setText(item.getDescription());
            }
        };
        // The window is sized to wrap its content before it is shown.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setWindowFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.show();

        logWindowEvent(scene, "_show");
        String key = item.getGpPackage();
        // Without a package name no show is counted, so shouldShowDialog's cap never applies to
        // such items.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences prefs = getPreferences(context);
            String keyShowTimes = key + "_show_dialog";
            int showTimes = prefs.getInt(keyShowTimes, 0);
            prefs.edit().putInt(keyShowTimes, showTimes + 1).apply();
        }
    }

    /**
     * forceBitmap is true, so each successful entry in the map is a Bitmap, while failures hold an
     * Exception. Anything that is not a Bitmap, including an empty-string URL absent from the map,
     * becomes null. With three URLs always passed, the map is never null. The notification is
     * shown even if every load fails. If image and banner share a URL, both get the same bitmap.
     */
    public static void loadImagesThenNotify(final Context context, final String scene, final DriveConfig.ConfigItem item) {
        String iconUrl = item.getIcon();
        final String imageUrl = item.getImage();
        final String bannerUrl = item.getBanner();

        ImageBatchLoader.loadBitmaps(context, true, new ImageBatchLoader.ImagesLoadedCallback() {
            @Override
            public void onImagesLoaded(Map<String, Object> loadedImages) {

                Object objIcon = loadedImages.get(iconUrl);
                Bitmap iconBitmap = null;
                if (objIcon instanceof Bitmap) iconBitmap = (Bitmap) objIcon;

                Object objImage = loadedImages.get(imageUrl);
                Bitmap imageBitmap = null;
                if (objImage instanceof Bitmap) imageBitmap = (Bitmap) objImage;

                Object objBanner = loadedImages.get(bannerUrl);
                Bitmap bannerBitmap = null;
                if (objBanner instanceof Bitmap) bannerBitmap = (Bitmap) objBanner;

                showNotification(context, scene, iconBitmap, bannerBitmap, imageBitmap, item);
            }
        }, iconUrl, imageUrl, bannerUrl);
    }

    public static void showNotification(Context context, String scene, Bitmap iconBitmap, Bitmap bannerBitmap, Bitmap imageBitmap, DriveConfig.ConfigItem configItem) {

        String title = configItem.getTitle();
        String text = configItem.getDescription();
        String gpLink = configItem.getGpLink();
        String buttonText = configItem.getButtonText();
        int regionType = configItem.getClickRegion();

        Intent clickIntent = new Intent(context, NotifyBroadcastReceiver.class);
        clickIntent.putExtra("scene_name", scene);
        clickIntent.putExtra("gplink", gpLink);
        // Every clickable region shares this one PendingIntent. Request code 100 with
        // FLAG_UPDATE_CURRENT means a newer notification overwrites the extras of an earlier
        // pending one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 100, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationHelper.NotificationBuilder builder = new NotificationHelper.NotificationBuilder(context, 100, R.layout.notification_layout);

        builder.setSmallIcon(R.drawable.notification_small_icon)
                .setLargeIcon(iconBitmap)
                .setTitle(title)
                .setContent(text)
                .setAutoCancel(true)
                .setColor(Color.WHITE);
        // Example: region 1, no banner, button text present: no content intent is set, so only the
        // button and image react to clicks.
        if (regionType == 0) {
            builder.setContentIntent(pi);
        }

        // With a banner, the view with id notification_layout is hidden so the banner shows alone,
        // and the whole notification becomes clickable.
        if (bannerBitmap != null) {

            builder.setImageViewBitmap(R.id.banner, bannerBitmap);
            builder.setViewVisibility(R.id.notification_layout, View.GONE);
            builder.setContentIntent(pi);

        } else {

            if (!TextUtils.isEmpty(buttonText)) {
                builder.setTextViewText(R.id.notificationAdDown, buttonText);
            } else {
                builder.setViewVisibility(R.id.notificationAdDown, View.GONE);
                // Without a button, the whole notification is made clickable even when the region
                // is not 0.
                builder.setContentIntent(pi);
            }

            builder.setTextViewText(R.id.notificationAdTitle, title);
            builder.setTextViewText(R.id.notificationAdContent, text);
            builder.setImageViewBitmap(R.id.notificationAdIcon, iconBitmap);
            builder.setViewVisibility(R.id.notifyfbadchoice, View.GONE);
            builder.setViewVisibility(R.id.notificationAdSign, View.GONE);
            builder.setOnClickPendingIntent(R.id.notificationAdDown, pi);

        }

        // The image is optional and clickable only when loaded.
        if (imageBitmap != null) {
            builder.setOnClickPendingIntent(R.id.notificationAdImg, pi);
            builder.setImageViewBitmap(R.id.notificationAdImg, imageBitmap);
        }

        builder.show();
    }


    /**
     * Receives the explicit broadcast from showNotification, so it must be declared as a receiver
     * in the manifest.
     */
    public static class NotifyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String sceneName = intent.getStringExtra("scene_name");
            String gpLink = intent.getStringExtra("gplink");
            // With an empty link the click is still logged and the notification cancelled.
            if (!TextUtils.isEmpty(gpLink))
                ProductDrive.openStoreLink(context, gpLink);
            ProductDrive.logNotifyEvent(sceneName, "_click");
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 100 is the same value passed to NotificationBuilder; cancelling here removes the
            // notification whichever region was clicked.
            nm.cancel(100);
            NotificationHelper.collapseStatusBar(context);
        }
    }

    /**
     * onSuccess follows a launched app or an opened link; onFailure only follows when both store
     * intents fail.
     */
    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }

    public static void logWindowEvent(String scene, String what) {
        // Example: scene "home" and "_show" log "window_normal_home_show".
        StatisticsLogger.logEvent("fun", "product_drive", false, new String[]{"action", "window_normal_" + scene + what});
    }

    private static void logNotifyEvent(String scene, String what) {
        // No separator follows notify_local: scene "2" and "_click" log "notify_local2_click".
        StatisticsLogger.logEvent("fun", "product_drive", false, new String[]{"action", "notify_local" + scene + what});
    }
}
