/*
 * Holds every download in one SparseArray of FileDownloadTask keyed by notification id, shared by
 * the binder that adds tasks and the receiver that restarts failed ones. The service is both
 * started and bound, returns START_STICKY so the system restarts it, and listens for retry and
 * connectivity broadcasts only between onCreate and onDestroy. Once all tasks are finished,
 * stopServiceIfCan ends the service, and onDestroy then ends the whole process.
 */
package net.ixtano.common.file;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.SparseArray;

import java.util.List;

import net.ixtano.common.aidl.DownloadServiceStub;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.LogUtils;

public class FileDownloadService extends Service {
    /**
     * Raw-typed; every reader casts its values to FileDownloadTask.
     */
    SparseArray downloads;
    private DownloadServiceStub binder;
    private BroadcastReceiver receiver;

    public FileDownloadService() {
        downloads = new SparseArray();
        // The binder and the receiver are built once per service instance and both hold it, so
        // they see the same downloads map.
        binder = new DownloadBinder(this);
        receiver = new DownloadReceiver(this);
    }

    public static boolean isServiceRunning(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 9999 running services and matches on the class name only; a match in any
        // returned entry counts as running.
        final List serviceList = activityManager.getRunningServices(9999);
        for (int i = 0; i < serviceList.size(); i++) {
            if (FileDownloadService.class.getName().equals(
                    ((ActivityManager.RunningServiceInfo) serviceList.get(i)).service.getClassName()))
                return true;
        }

        return false;
    }

    // Stops the service once every download has finished.
    static void stopServiceIfCan(final FileDownloadService service) {
        // If there are no downloads at all, the loop never runs and the service stops.
        boolean allFinished = true;
        for (int i = 0; i < service.downloads.size(); i++) {
            final FileDownloadTask task = (FileDownloadTask) service.downloads.valueAt(i);
            LogUtils.debug(service, "stopSeviceIfCan" + task.info.intro + task.state, null);
            // One unfinished task is enough to keep the service alive, so the loop stops at the
            // first one found.
            if (task.state != DownloadState.FINISH) {
                allFinished = false;
                break;
            }
        }
        if (allFinished) {
            LogUtils.debug(service, "stopSelf", null);
            service.stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug(this, "FileDownloadService onBind myPid" + android.os.Process.myPid(), null);
        // Every client receives the same binder instance.
        return binder;
    }

    @Override
    public void onCreate() {
        CommonUtil.loadTestMode(this);
        IntentFilter filter = new IntentFilter("net.ixtano.common.download.ACTION_DOWNLOAD_RETRY");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered at runtime, so retry broadcasts have no effect while the
        // service is not running.
        registerReceiver(receiver, filter);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(this, "FileDownloadService onDestroy", null);
        unregisterReceiver(receiver);
        super.onDestroy();
        // Killing its own process after cleanup also ends all other state held in that process,
        // including the downloads map.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        LogUtils.debug(this, "DownloadService onStartCommand", null);
        // START_STICKY makes the system recreate the service after it is killed. The intent is
        // ignored here, so a restart with a null intent takes the same path.
        return START_STICKY;
    }
}
