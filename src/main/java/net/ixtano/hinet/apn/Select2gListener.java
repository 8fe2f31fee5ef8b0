/*
 * Handles the 2G dialog button: marks entries whose name contains "2G" as current and all others
 * as not, then passes the same list to insertApnsWithProgress, which inserts only the marked
 * entries.
 */
package net.ixtano.hinet.apn;

import android.content.DialogInterface;

import java.util.List;

import net.ixtano.common.util.LogUtils;

/**
 * APN DialogClickListener for Select 2G operation
 * <br>Class Name: Select2gListener
 *
 */
final class Select2gListener implements android.content.DialogInterface.OnClickListener {

	final ApnSettingsManager manager;
    private final List apns;
    
    Select2gListener(ApnSettingsManager manager, List list) {
    	this.manager = manager;
        apns = list;
    }
    
    public final void onClick(DialogInterface dialogInterface, int i) {
        ApnSettingsManager.markApns(apns, "2G");
        LogUtils.debug("TAG", "post:" + apns.toString());
        manager.insertApnsWithProgress(apns);
    }
    
}
