/*
 * Background job queued by resetApns. It removes the "APN_ID_" preferences and every row of the
 * APN table, shows a toast and dismisses the progress dialog. Exceptions go to RootAccessHandler,
 * and unlike InsertApnsTask nothing is inserted afterwards.
 */
package net.ixtano.hinet.apn;

import android.app.ProgressDialog;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

final class ResetApnsTask implements Runnable {

	final ApnSettingsManager manager;
	private final ProgressDialog dialog;

	ResetApnsTask(ApnSettingsManager manager, ProgressDialog progressdialog) {
		this.manager = manager;
        dialog = progressdialog;
    }

    public final void run() {
        try {
        	manager.apnProvider.clearApns();
            AppHelper.showToast(manager.context, manager.context.getString(R.string.message_apn_reseted));
        } catch (Exception securityexception) {
        	RootAccessHandler.handleSecurityError(securityexception, manager.context);
        }
        dialog.dismiss();
    }

}
