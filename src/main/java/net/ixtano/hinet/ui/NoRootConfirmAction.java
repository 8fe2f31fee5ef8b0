/*
 * Saves the mode and the enabled flag through FirewallSettings, starts the rules and redraws the
 * mode controls. Every call uses TabFirewall's application.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

import net.ixtano.hinet.firewall.FirewallRules;
import net.ixtano.hinet.firewall.FirewallSettings;

/**
 * OK in the no-root notice: the firewall goes on as a no-root whitelist. The dialog is null when
 * the notice was turned off and this runs at once.
 */
final class NoRootConfirmAction implements DialogInterface.OnClickListener {
	final TabFirewall tabFirewall;

	NoRootConfirmAction(TabFirewall tabFirewall) {
		this.tabFirewall = tabFirewall;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The mode and the enabled flag are saved before FirewallRules.start, so the start sees
		// the whitelist already on. The controls are redrawn last, from the saved state.
		FirewallSettings.setMode(tabFirewall.application, "norootwhitelist");
		FirewallSettings.setEnabled(tabFirewall.application, true);
		FirewallRules.start(tabFirewall.application);
		tabFirewall.updateFirewallModeUi();
	}
}
