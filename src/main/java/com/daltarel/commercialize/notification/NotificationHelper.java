/*
 * Builds and posts notifications whose body is a custom RemoteViews layout. A NotificationBuilder
 * pairs one layout with one NotificationCompat builder, and its chained setters fill either the
 * standard fields or views inside the layout. show then posts the result under the builder's id,
 * while collapseStatusBar separately broadcasts the close-system-dialogs intent.
 */
package com.daltarel.commercialize.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * Posts notifications with a custom layout.
 */
public class NotificationHelper {

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS asks the system to close open system windows such as the
     * expanded notification shade.
     */
    public static void collapseStatusBar(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * A notification under an id whose content is the given layout; the view setters apply to
     * that layout.
     */
    public static class NotificationBuilder {
        private final Context context;
        private final int id;
        private final RemoteViews views;
        private final NotificationCompat.Builder builder;

        public NotificationBuilder(Context context, int id, int layoutId) {
            this.context = context;
            this.id = id;
            // The layout is resolved in the calling app's own package, so layoutId must be a
            // layout resource of that package.
            this.views = new RemoteViews(context.getPackageName(), layoutId);
            // The views object is attached here once. Later view setters change it in place, and
            // those changes reach the notification when show builds it.
            this.builder = new NotificationCompat.Builder(context).setContent(views);
        }

        public NotificationBuilder setSmallIcon(int resId) {
            builder.setSmallIcon(resId);
            return this;
        }

        public NotificationBuilder setLargeIcon(Bitmap bitmap) {
            builder.setLargeIcon(bitmap);
            return this;
        }

        public NotificationBuilder setTitle(String title) {
            builder.setContentTitle(title);
            return this;
        }

        public NotificationBuilder setContent(String text) {
            builder.setContentText(text);
            return this;
        }

        public NotificationBuilder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public NotificationBuilder setColor(int color) {
            builder.setColor(color);
            return this;
        }

        public NotificationBuilder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /**
         * The setters from here on act on views inside the custom layout by view id, not on the
         * standard notification fields.
         */
        public NotificationBuilder setImageViewBitmap(int viewId, Bitmap bitmap) {
            views.setImageViewBitmap(viewId, bitmap);
            return this;
        }

        public NotificationBuilder setViewVisibility(int viewId, int visibility) {
            views.setViewVisibility(viewId, visibility);
            return this;
        }

        public NotificationBuilder setTextViewText(int viewId, CharSequence text) {
            views.setTextViewText(viewId, text);
            return this;
        }

        public NotificationBuilder setOnClickPendingIntent(int viewId, PendingIntent intent) {
            views.setOnClickPendingIntent(viewId, intent);
            return this;
        }

        public void show() {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting again with the same id replaces the earlier notification, so one id maps to
            // one shown notification.
            nm.notify(id, builder.build());
        }
    }
}
