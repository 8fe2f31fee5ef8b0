/*
 * Dialog handler that unchecks the screen-off data-off checkbox and stores that setting as off,
 * keeping the box and the stored value in step.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

final class SmartDisableListener implements DialogInterface.OnClickListener {
	final TabSmart smart;

	SmartDisableListener(TabSmart tabSmart) {
		smart = tabSmart;
	}

	public final void onClick(DialogInterface dialog, int which) {
		smart.dataOffCheck.setChecked(false);
		smart.settings.setSmartWhenScreenOffDataOff(false);
	}
}
