/*
 * Background job queued by insertApnsWithProgress. It clears the APN table and the stored
 * "APN_ID_" preferences, inserts the list's current entries, shows a toast and dismisses the
 * progress dialog. Exceptions are passed to RootAccessHandler.handleSecurityError.
 */
package net.ixtano.hinet.apn;

import android.app.ProgressDialog;

import java.util.List;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

final class InsertApnsTask implements Runnable {

	final ApnSettingsManager manager;
	private final List apns;
    private final boolean fromStart;
    private final ProgressDialog dialog;

	InsertApnsTask(ApnSettingsManager manager, List apns,
            ProgressDialog dialog) {
		this.manager = manager;
        // fromStart is always true, so every run clears the table before inserting.
        this.fromStart = true;
        this.apns = apns;
        this.dialog = dialog;
    }

    public final void run() {
        try {
            if (fromStart)
                manager.apnProvider.clearApns();
            manager.apnProvider.replaceApns(apns);
            AppHelper.showToast(manager.context, 
        		manager.context.getString(R.string.message_apn_changed));
        } catch (Exception securityexception) {
        	RootAccessHandler.handleSecurityError(securityexception, manager.context);
        }
        // The dismiss comes after the try/catch, so it runs after success and after a caught
        // exception.
        dialog.dismiss();
    }
    
}
