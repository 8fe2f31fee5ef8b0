/*
 * Starts TabSetting with TabFlow as the context. The dialog and the button index are not read, so
 * every button wired here opens the same screen.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "want_to_adjust" in the mobile data summary dialog: opens the settings to adjust the package.
 */
final class MobileSummaryListener implements DialogInterface.OnClickListener {
	final TabFlow tabFlow;

	MobileSummaryListener(TabFlow tabFlow) {
		this.tabFlow = tabFlow;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		tabFlow.startActivity(new Intent(tabFlow, TabSetting.class));
	}
}
