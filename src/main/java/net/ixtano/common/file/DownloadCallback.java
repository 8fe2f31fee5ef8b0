/*
 * Hook run once a download has finished, given the saved file's path plus the notification objects
 * and listener it may update.
 */
package net.ixtano.common.file;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * 下载完成后对文件的处理
 */
public interface DownloadCallback {
    void handle(Context context, String absolutePath, NotificationManager notificationManager,
            Notification notification, int notificationId, IDownloadListener listener);
}
