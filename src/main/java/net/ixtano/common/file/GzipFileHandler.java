/*
 * Unpacks a downloaded ZIP archive into a folder fixed at construction and reports progress in the
 * download's notification. handle stores the notification objects it is given. It reads the
 * archive once just to count entries, then again to extract each one, checking every path through
 * resolveEntry and updating the percentage after each entry. Success and IOException each end with
 * a final notice and a broadcast naming the folder and the outcome.
 */
package net.ixtano.common.file;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.ixtano.common.R;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.LogUtils;

/**
 * 压缩包解压处理类
 */
public final class GzipFileHandler implements DownloadCallback {

    /**
     * These fields are set at the start of handle and read by updateProgress, so that helper works
     * only during a handle call.
     */
    private NotificationManager notificationManager;

    private Notification notification;

    private int notificationId;

    private Context context;

    private IDownloadListener listener;

    private String extractFolder;

    /**
     * Every archive this instance handles is extracted into extractFolder, and that same path is
     * reported in the finish broadcast.
     */
    public GzipFileHandler(String extractFolder) {
        this.extractFolder = extractFolder;
    }

    private void updateProgress(int progress) {
        notification.contentView.setProgressBar(R.id.download_progress, 100, progress, false);
        notification.contentView.setTextViewText(R.id.download_percent, progress + "%");
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Returns an entry's file only if its canonical path is the extract folder or lies inside it;
     * otherwise it throws IOException, which handle turns into a failure. Example: folder
     * /data/skin with entry "../x" resolves to /data/x, outside the /data/skin/ prefix, and is
     * rejected. The appended separator keeps a sibling such as /data/skin2 from matching.
     */
    private File resolveEntry(String folderPath, String entryName) throws IOException {
        String basePath = new File(folderPath + "/").getCanonicalPath();
        File target = new File(folderPath + "/" + entryName);
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside extract folder: " + entryName);
        }
        return target;
    }

    /**
     * Receivers get the extract folder and a success flag; it is sent once per handle call, after
     * success or after an IOException.
     */
    private void sendFinishBroadcast(String skinPath, boolean isSuccess) {
        Intent intent = new Intent("key_file_download_finish");
        intent.putExtra("key_file_download_skinpath", skinPath);
        intent.putExtra("key_file_download_success", isSuccess);
        context.sendBroadcast(intent);
    }

    @Override
    public final void handle(Context context, String zipFilePath, NotificationManager notificationManager,
            Notification notification, int notificationId, IDownloadListener listener) {
        this.notificationManager = notificationManager;
        this.notification = notification;
        this.notificationId = notificationId;
        this.context = context;
        this.listener = listener;

        // 更新正在解压通知栏
        notification.contentView.setTextViewText(R.id.download_status, this.context
                .getString(R.string.extracting));
        notificationManager.notify(notificationId, notification);
        updateProgress(0);

        // 解压ZIP包
        String folderPath = extractFolder;
        ZipInputStream zipInputStream = null;
        try {
            LogUtils.debug("FileHandlerGzipImpl", "localZipFilePath="
                    + zipFilePath + ", localExtractFolderPath="
                    + folderPath);
            CommonUtil.ensureDirExists(folderPath);
            zipInputStream = new ZipInputStream(
                    new FileInputStream(zipFilePath));
            ZipEntry zipEntry = null;
            int totalFileNum = 0;
            // The first pass only counts entries, directories included, so percentages can be
            // computed; the stream is then closed and reopened because a ZipInputStream cannot
            // rewind.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                zipInputStream.closeEntry();
                totalFileNum++;
            }
            zipInputStream.close();

            int readFileCount = 0;
            zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // A directory entry is created along with its parents; failing to create it aborts
                // extraction with an IOException.
                if (zipEntry.isDirectory()) {
                    LogUtils.debug("FileHandlerGzipImpl", "dir:entry.getName()="
                            + zipEntry.getName());
                    File directory = resolveEntry(folderPath, zipEntry.getName());
                    if (!directory.exists()) {
                        LogUtils.debug("FileHandlerGzipImpl", "making folder:" + zipEntry.getName());
                        if (!directory.mkdirs()) {
                            throw new IOException("Cannot make folder: " + directory);
                        }
                    }
                    zipInputStream.closeEntry();
                }
                if (!zipEntry.isDirectory()) {
                    LogUtils.debug("FileHandlerGzipImpl", "file:entry.getName()="
                            + zipEntry.getName());
                    String filepath = folderPath + "/"
                            + zipEntry.getName();
                    // 支持嵌套层结构
                    File file = resolveEntry(folderPath, zipEntry.getName());
                    // Parents are made here as well, since an archive may list a file before its
                    // directory entry, or without one.
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    DataOutputStream os = new DataOutputStream(fileOutputStream);
                    int count;
                    byte[] buffer = new byte[1024];
                    // The finally closes the output even when reading the entry fails, before the
                    // IOException reaches the outer catch.
                    try {
                        while ((count = zipInputStream.read(buffer)) != -1) {
                            os.write(buffer, 0, count);
                        }
                    } finally {
                        os.close();
                    }
                    fileOutputStream.close();
                    zipInputStream.closeEntry();
                }

                // 更新解压进度
                readFileCount++;
                // Every entry, file or directory, advances progress, e.g. the 3rd of 4 entries
                // gives 3*100/4 = 75. With no entries this loop never runs, so the division by
                // zero is never reached.
                int percent = (int) (((float) (readFileCount * 100) / totalFileNum));
                LogUtils.debug("FileHandlerGzipImpl", "pecent:" + percent);
                updateProgress(percent); // 更新通知栏
            }
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.icon = android.R.drawable.stat_sys_download_done;
            notification.tickerText = this.context
                    .getString(R.string.extract_complete_ticker);
            notification.contentView.setTextViewText(R.id.download_status, this.context
                    .getString(R.string.extract_complete));
            notificationManager.notify(notificationId, notification);

            // 发送广播，解压完毕
            sendFinishBroadcast(extractFolder, true);
        } catch (IOException e) {
            // 更新通知栏
            e.printStackTrace();
            // Only IOException is caught: an unreadable archive, a rejected entry path or a failed
            // write all end here with a failure notice and a false broadcast, and files already
            // extracted stay in place.
            notification.tickerText = this.context
                    .getString(R.string.extract_failed_ticker);
            notification.icon = android.R.drawable.stat_notify_error;
            notification.contentView.setTextViewText(R.id.download_status, this.context
                    .getString(R.string.extract_failed));
            notification.contentView.setImageViewResource(R.id.download_icon,
                    android.R.drawable.stat_notify_error);
            notificationManager.notify(notificationId, notification);

            // 发送广播，解压失败
            sendFinishBroadcast(extractFolder, false);
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException closeError) {
                }
            }
        }
    }
}
