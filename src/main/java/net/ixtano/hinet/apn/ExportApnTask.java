/*
 * Backs up every APN from the manager's provider to its backupFile as XML built by ApnXml.toXml,
 * as a Runnable. The user gets a toast for an empty list, success or failure. The progress dialog
 * passed in is dismissed on every path.
 */
package net.ixtano.hinet.apn;

import android.app.ProgressDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

final class ExportApnTask implements Runnable {

    private final ProgressDialog progressDialog;

    final ApnSettingsManager service;

    ExportApnTask(ApnSettingsManager service, ProgressDialog progressDialog) {
        this.service = service;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {

        FileOutputStream fileOutputstream = null;
        List apnList = null;
        String xml = null;

        try {
            apnList = service.apnProvider.getAllApns();
            // With no APNs, the task shows a toast and returns before anything is written, so an
            // existing backup file is left untouched.
            if (apnList == null || apnList.size() <= 0) {
                AppHelper.showToast(service.context, service.context
                        .getString(R.string.msg_no_apn_found));
                progressDialog.dismiss();

                return;
            }

            xml = ApnXml.toXml(apnList);
            // FileOutputStream truncates or creates backupFile. A write error after this point can
            // leave a partial file behind.
            fileOutputstream = new FileOutputStream(service.backupFile);
            fileOutputstream.write(xml.getBytes());

            // The success message is formatted with the number of APNs written as its first
            // argument.
            AppHelper.showToast(service.context, MessageFormat.format(
                    service.context.getString(R.string.msg_apn_backup_success), apnList.size()));
        } catch (Exception exception) {
            LogUtils.error(this, service.context.getString(R.string.msg_apn_backup_failure) + "\uff1a"
                            + service.backupFile,
                    exception);
            AppHelper.showToast(service.context, service.context
                    .getString(R.string.msg_apn_backup_failure));
        } finally {
            // The stream is closed whether writing succeeded or not, and close errors are ignored.
            if (fileOutputstream != null) {
                try {
                    fileOutputstream.close();
                } catch (IOException ioexception) {
                }
            }
        }

        // Reached after both success and a caught failure. Only the empty-list return dismisses
        // the dialog earlier.
        progressDialog.dismiss();
    }
}
