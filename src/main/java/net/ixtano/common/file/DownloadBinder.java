/*
 * Accepts download requests from bound clients and runs each one as a FileDownloadTask, stored in
 * the service's shared downloads map under its notification id.
 */
package net.ixtano.common.file;

import net.ixtano.common.aidl.DownloadServiceStub;
import net.ixtano.common.util.LogUtils;

final class DownloadBinder extends DownloadServiceStub {
    final FileDownloadService service;

    DownloadBinder(final FileDownloadService service) {
        this.service = service;
    }

    @Override
    public final void download(final FileDownloadInfo downloadFileInfo) {
        // If the id already has a task in the DOWNLOADING state, the request is only logged and
        // dropped; any other state, or no task at all, starts a fresh task.
        final FileDownloadTask existingTask = (FileDownloadTask) service.downloads.get(downloadFileInfo.notificationId);
        if (service.downloads.get(downloadFileInfo.notificationId) != null
                && existingTask.state == DownloadState.DOWNLOADING) {
            LogUtils.debug(this, "mClientInfos has object:" + downloadFileInfo.notificationId, null);
        } else {
            final FileDownloadTask task = new FileDownloadTask(service, service, downloadFileInfo);
            task.start();
            // SparseArray.append replaces a value already stored under the same key, so a finished
            // or failed task is swapped for the new one.
            service.downloads.append(downloadFileInfo.notificationId, task);
        }

        return;
    }
}
