/*
 * Records in TabFlow's preferences that the ad wall tips were confirmed. The button index is not
 * read, so every button wired to this listener sets the same flag.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

/**
 * Confirming the ad wall tips stops them from showing again.
 */
final class AdwallTipsListener implements DialogInterface.OnClickListener {
	final TabFlow tabFlow;

	AdwallTipsListener(TabFlow tabFlow) {
		this.tabFlow = tabFlow;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		tabFlow.preferences.putBoolean("tips_adwall_wifi_is_first", true);
	}
}
