/*
 * Service contract with one call that starts downloading the file a FileDownloadInfo describes.
 */
package net.ixtano.common.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import net.ixtano.common.file.FileDownloadInfo;

public interface IDownloadService extends IInterface {
    void download(FileDownloadInfo info) throws RemoteException;
}
