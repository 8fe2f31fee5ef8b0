/*
 * Hands the starter's download info to the service once binding completes, then drops the binding.
 * The service keeps running after the unbind because it runs as a started service.
 */
package net.ixtano.common.file;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import net.ixtano.common.aidl.DownloadServiceStub;
import net.ixtano.common.util.LogUtils;

final class DownloadServiceConnection implements ServiceConnection {
    final DownloadStarter owner;

    DownloadServiceConnection(final DownloadStarter starter) {
        this.owner = starter;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        owner.remote = DownloadServiceStub.asInterface(service);
        try {
            owner.remote.download(owner.info);
            // The unbind happens only after the remote call returns without a RemoteException.
            owner.context.unbindService(owner.connection);
            LogUtils.debug(this, "ServiceConnection onServiceConnected fireDownload" + name, null);
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
        return;
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // Cleared so that the starter holds no stale remote handle after the service goes away.
        owner.remote = null;
        LogUtils.debug(this, "ServiceConnection onServiceDisconnected" + name + (owner.info.intro), null);
    }
}
