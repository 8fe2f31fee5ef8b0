/*
 * Installs a downloaded APK. handle first strips underscores and percent signs from the file name
 * by renaming the file in its own folder. It then starts a view activity on the file with the
 * package-archive MIME type, so the system installer opens it. Any exception is printed and
 * swallowed, so the caller never sees a failure.
 */
package net.ixtano.common.file;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import net.ixtano.common.util.LogUtils;

/**
 * APK处理类
 */
public final class ApkFileHandler implements DownloadCallback {

    @Override
    public final void handle(Context context, String absolutePath, NotificationManager notificationManager,
            Notification notification, int notificationId, IDownloadListener listener) {
        try {
            File oldFile = new File(absolutePath);
            String oldFileName = oldFile.getName();
            File apkFile = oldFile;
            // Example: "my_app%1.apk" becomes "myapp1.apk" in the same folder, while a name
            // without either character is used unchanged. FLAG_ACTIVITY_NEW_TASK below lets the
            // install screen start from a context that is not an activity.
            if (oldFileName.contains("_") || oldFileName.contains("%")) {
                // 如果文件名中有_或者%，重命名APK
                String newFileName = oldFileName.replace("_", "").replace("%", "");
                File newFile = new File(oldFile.getParent(), newFileName);
                oldFile.renameTo(newFile);
                apkFile = newFile;
            }
            LogUtils.debug(this, "trying to process file oldpath:"
                    + oldFile + "newPath:" + apkFile, null);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
