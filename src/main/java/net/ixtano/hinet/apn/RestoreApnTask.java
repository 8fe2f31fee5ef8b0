package net.ixtano.hinet.apn;

import android.app.ProgressDialog;

import java.util.List;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

/**
 * Runnable that replaces the current APNs with those parsed from the backup file.
 */
final class RestoreApnTask implements Runnable {

    private final ProgressDialog progressDialog;

    final ApnSettingsManager service;

    RestoreApnTask(ApnSettingsManager service, ProgressDialog progressDialog) {
        this.service = service;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        List apnList;

        // The file is parsed before clearing, so a missing file or a bad document (parseFile
        // wraps parse errors in RuntimeException) stops the task with the APNs untouched. A
        // failure to clear stops it before anything is inserted.
        try {
            apnList = ApnXml.parseFile(service.backupFile);
            service.apnProvider.clearApns();
        } catch (Exception exception) {
            LogUtils.error(this, "delete error", exception);
            progressDialog.dismiss();
            RootAccessHandler.handleSecurityError(exception, service.context);
            return;
        }

        try {
            service.apnProvider.insertAllApns(apnList);
        } catch (Exception exception) {
            LogUtils.error(this, "restore error", exception);
            // Each failure path dismisses the dialog before handing the exception on, and returns
            // without a success toast.
            progressDialog.dismiss();
            RootAccessHandler.handleSecurityError(exception, service.context);
            return;
        }

        AppHelper.showToast(service.context, service.context.getString(R.string.msg_restore_apn_success));
        progressDialog.dismiss();
    }
}
