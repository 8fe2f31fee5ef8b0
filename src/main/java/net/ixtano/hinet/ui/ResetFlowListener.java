/*
 * Dialog handler that records a new last adjust time on the settings screen and then reschedules
 * automatic flow adjustment with the application context.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

import net.ixtano.hinet.flow.FlowHelper;

final class ResetFlowListener implements DialogInterface.OnClickListener{
	final TabSetting settings;
	ResetFlowListener(TabSetting settings) {
		this.settings = settings;
	}
	public final void onClick(DialogInterface dialog, int which) {
		settings.updateLastAdjustTime();
		FlowHelper.scheduleAutoAdjust(settings.getApplicationContext());
	}
}
