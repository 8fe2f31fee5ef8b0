/*
 * Handles the 3G dialog button: marks entries whose name contains "3G" as current and all others
 * as not, then passes the same list to insertApnsWithProgress, which inserts only those.
 */
package net.ixtano.hinet.apn;

import android.content.DialogInterface;

import java.util.List;

import net.ixtano.common.util.LogUtils;

/**
 * APN DialogClickListener For Select 3G Operation
 * @see ApnSettingsManager
 *
 */
final class Select3gListener implements android.content.DialogInterface.OnClickListener {

	final ApnSettingsManager manager;
    private final List apns;

    Select3gListener(ApnSettingsManager manager, List list) {
    	this.manager = manager;
        apns = list;
    }
    
    public final void onClick(DialogInterface dialogInterface, int i) {
        ApnSettingsManager.markApns(apns, "3G");
        LogUtils.debug("TAG", "post:" + apns.toString());
        manager.insertApnsWithProgress(apns);
    }
}
