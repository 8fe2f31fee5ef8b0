/*
 * Shows and cancels a single status-bar notification. Both show methods post under the fixed id
 * 2000, so each call replaces whatever this helper showed before, and cancel() removes it.
 */
package net.ixtano.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

public final class NotificationHelper {
    Context context;
    NotificationManager manager;

    public NotificationHelper(final Context context) {
        this.context = context;
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void cancel() {
        manager.cancel(2000);
    }

    public final void showIntentNotification(final Intent intent, final int icon, final CharSequence ticker,
                                             final CharSequence text) {
        final Notification notification = new Notification(icon, ticker, System.currentTimeMillis());
        // Auto-cancel removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        final PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, ticker, text, pendingIntent);
        manager.notify(2000, notification);
    }

    public final void showNotification(final int resId, final CharSequence ticker, final CharSequence title,
                                       final CharSequence content) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The same drawable resource serves as both the small and the large icon, and the large
        // one is decoded into a Bitmap on every call.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resId));
        builder.setSmallIcon(resId);
        // With no content intent, not ongoing and no auto-cancel, tapping does nothing and the
        // notification stays until it is swiped away or cancel() is called.
        builder.setContentIntent(null);
        builder.setContentText(content);
        builder.setContentTitle(title);
        builder.setOngoing(false);
        builder.setAutoCancel(false);
        builder.setTicker(ticker);
        Notification notification = builder.getNotification();
        manager.notify(2000, notification);
    }

}
