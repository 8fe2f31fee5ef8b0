/*
 * Mutable record of one download task: its source, destination, resume position, notification
 * data, and the callback and listener that handle the result.
 */
package net.ixtano.common.file;

import android.content.Intent;
import android.os.Messenger;

import java.io.File;

/**
 * 一个下载任务的信息
 */
public final class FileDownloadInfo {
    public DownloadCallback callback;
    public int notificationId;
    public String title;
    public String intro;
    public String url;
    // 保存目录
    public String folderPath;
    public String fileName;
    // 已下载字节数（断点位置）
    public long breakPos;
    public long totalSize;
    public File localFile;
    public Messenger messenger;
    // 点击通知栏打开的Intent
    public Intent intent;
    public IDownloadListener listener;
}
