/*
 * Binder base for IDownloadService that registers itself under a fixed descriptor, so asInterface
 * can hand the same object back to a caller in the same process.
 */
package net.ixtano.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Local binder of the download service. The download info holds live callbacks, so the service
 * runs in the caller's process and the binder is used directly.
 */
public abstract class DownloadServiceStub extends Binder implements IDownloadService {
    private static final String DESCRIPTOR = "net.ixtano.common.aidl.IDownloadService";

    public DownloadServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IDownloadService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface finds only an interface attached in this process; any other binder
        // yields null here, because nothing else is tried.
        IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof IDownloadService) {
            return (IDownloadService) iin;
        }
        return null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
