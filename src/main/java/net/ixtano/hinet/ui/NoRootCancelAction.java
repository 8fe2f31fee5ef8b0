/*
 * Saves nothing. It only redraws the firewall mode controls through updateFirewallModeUi, so any
 * switch flipped before the notice shows its stored state again.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

/**
 * Cancel in the no-root notice: the switches go back to the stored state.
 */
final class NoRootCancelAction implements DialogInterface.OnClickListener {
	final TabFirewall tabFirewall;

	NoRootCancelAction(TabFirewall tabFirewall) {
		this.tabFirewall = tabFirewall;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		tabFirewall.updateFirewallModeUi();
	}
}
