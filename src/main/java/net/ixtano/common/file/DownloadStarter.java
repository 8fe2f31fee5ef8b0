/*
 * Builds a FileDownloadInfo from the caller's arguments and submits it to FileDownloadService.
 * start() starts and binds the service, and DownloadServiceConnection then sends the info over the
 * binder and unbinds. The connection reads remote, connection, context and info directly from this
 * object, so the constructor must have filled them before start() is called.
 */
package net.ixtano.common.file;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Messenger;

import net.ixtano.common.aidl.IDownloadService;
import net.ixtano.common.util.LogUtils;

public final class DownloadStarter {
    IDownloadService remote;
    ServiceConnection connection;
    Context context;
    FileDownloadInfo info;

    public DownloadStarter(final Context context, final String downUrl, final int notificationId,
            final String notificationTitle, final String notificationIntro, final DownloadCallback callback) {
        // Callback-based requests carry no Messenger and save into a fixed download folder under
        // external storage.
        this(context, downUrl, notificationId, notificationTitle, notificationIntro, callback, null,
                Environment.getExternalStorageDirectory() + "/ExampleApp/download");
    }

    private DownloadStarter(final Context context, final String downUrl, final int notificationId,
            final String notificationTitle, final String notificationIntro, final DownloadCallback callback,
            final Messenger messenger, final String savePath) {
        this.connection = new DownloadServiceConnection(this);
        this.context = context;
        this.info = new FileDownloadInfo();
        this.info.callback = callback;
        this.info.notificationId = notificationId;
        this.info.title = notificationTitle;
        this.info.intro = notificationIntro;
        this.info.breakPos = 0L;
        this.info.totalSize = 0L;
        this.info.url = downUrl;
        this.info.folderPath = savePath;
        this.info.localFile = null;
        this.info.messenger = messenger;
        LogUtils.debug(this, "notificationId:" + notificationId, null);
    }

    public DownloadStarter(final Context context, final String downUrl, final String notificationTitle,
            final String notificationIntro, final Messenger messenger) {
        // This variant always uses notification id 0, so all Messenger requests share one map key.
        // A second such request is dropped while the first is still DOWNLOADING.
        this(context, downUrl, 0, notificationTitle, notificationIntro, null, messenger, Environment.getExternalStorageDirectory()
                + "/ExampleApp/download");
    }

    public final void start() {
        final Intent intent = new Intent(context, FileDownloadService.class);
        // The service is started before binding so that it stays alive after the connection
        // unbinds in onServiceConnected; if it is already running, only the bind is made.
        if (!FileDownloadService.isServiceRunning(context))
            context.startService(intent);
        // BIND_AUTO_CREATE creates the service if needed. The download itself begins later, in the
        // connection callback, not during this call.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

}
