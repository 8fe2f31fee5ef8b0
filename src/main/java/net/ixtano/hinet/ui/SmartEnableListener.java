/*
 * Dialog handler that stores the screen-off data-off setting as on and leaves the checkbox as it
 * is.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

final class SmartEnableListener implements DialogInterface.OnClickListener {
	final TabSmart smart;

	SmartEnableListener(TabSmart tabSmart) {
		smart = tabSmart;
	}

	public final void onClick(DialogInterface dialog, int which) {
		smart.settings.setSmartWhenScreenOffDataOff(true);
	}
}
