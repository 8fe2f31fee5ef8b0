/*
 * Handles the postpaid dialog button: marks entries whose name contains "Postpaid" as current and
 * all others as not, then passes the same list to insertApnsWithProgress, so only those entries
 * are inserted.
 */
package net.ixtano.hinet.apn;

import android.content.DialogInterface;

import java.util.List;

import net.ixtano.common.util.LogUtils;

/**
 * APN DialogClickListener For Postpaid Operation
 * @see ApnSettingsManager
 *
 */
final class PostpaidListener implements android.content.DialogInterface.OnClickListener {

	final ApnSettingsManager manager;
    private final List apns;

    PostpaidListener(ApnSettingsManager manager, List list) {
    	this.manager = manager;
        apns = list;
    }
    
    public final void onClick(DialogInterface dialogInterface, int i) {
        ApnSettingsManager.markApns(apns,
        		ApnSettingsManager.PAYMENT_TYPES[1]);
        LogUtils.debug("TAG", "post:" + apns.toString());
        manager.insertApnsWithProgress(apns);
    }
    
}
