/*
 * Dialog click handler that clears the daily flow logs held by the FlowStatManager singleton,
 * calls FlowStatManager.refreshAll, and confirms with a toast.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.flow.core.FlowStatManager;

final class ClearFlowDataListener implements DialogInterface.OnClickListener {
	final TabSetting settings;
	ClearFlowDataListener(TabSetting settings) {
		this.settings = settings;
	}

	public final void onClick(
			DialogInterface dialog, int which) {
		FlowStatManager.getInstance(
				settings.getApplicationContext())
				.clearDailyLogs();
		// Runs after the clear so the refresh reads the emptied logs rather than the old ones.
		FlowStatManager.refreshAll(
				settings.getApplicationContext());
		AppHelper.showToast(
				settings.getApplicationContext(),
				settings.getString(2131165442));
	}
}
