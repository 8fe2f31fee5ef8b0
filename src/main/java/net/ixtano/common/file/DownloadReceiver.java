/*
 * Restarts failed downloads when a retry broadcast or a connectivity change arrives, reading tasks
 * from the service's shared downloads map. With no network connected it only shows a short toast.
 */
package net.ixtano.common.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import net.ixtano.common.R;
import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;

final class DownloadReceiver extends BroadcastReceiver {
    final FileDownloadService service;

    DownloadReceiver(final FileDownloadService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        int i = 0;
        // The extra is the notification id used as the map key; a missing extra reads as 0.
        final int downloadFileInfoId = intent.getIntExtra("key_download_info", 0);
        if (HttpTools.isNetworkConnected(context)) {
            if (intent.getAction().equals("net.ixtano.common.download.ACTION_DOWNLOAD_RETRY")) {
                final FileDownloadTask fileDownTask = (FileDownloadTask) service.downloads.get(downloadFileInfoId);
                // Only a task in HASERROR is restarted, so a retry for a task that is still
                // running or already finished is ignored.
                if (fileDownTask != null && fileDownTask.state == DownloadState.HASERROR)
                    fileDownTask.start();

            }
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // A connectivity change retries every failed task, not just the one named by the
                // extra.
                for (i = 0; i < service.downloads.size(); i++) {
                    final FileDownloadTask task = (FileDownloadTask) service.downloads.valueAt(i);
                    if (task.state == DownloadState.HASERROR) {
                        LogUtils.debug(this, "resumeDownload: " + task.info.intro, null);
                        task.start();
                    }
                }

            }
        } else {
            // This toast also appears when a connectivity broadcast reports that the network was
            // lost.
            Toast.makeText(service, service.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }
}
