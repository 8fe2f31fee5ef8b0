/*
 * Runs a task's download on whatever thread posts it; any Throwable that escapes becomes the
 * task's error notification plus a log entry, so nothing reaches that thread.
 */
package net.ixtano.common.file;

import net.ixtano.common.util.LogUtils;

final class DownloadRunnable implements Runnable {
    
    final FileDownloadTask task;
    
    DownloadRunnable(FileDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            task.download();
        } catch (Throwable e) {
            task.showErrorNotification();
            LogUtils.error(DownloadRunnable.this, "FileDownloadService fileDownload error", e);
        }
    }

}
