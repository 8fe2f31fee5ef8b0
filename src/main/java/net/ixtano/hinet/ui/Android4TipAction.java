/*
 * Applies the firewall rules through FirewallManager.applyRules, passing TabFirewall's
 * application, refresh handler and app list. The rule run can then ask for a redraw of that list.
 * The button index is not checked.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

import net.ixtano.hinet.firewall.FirewallManager;

/**
 * OK in the tip shown on Android 4 when the rooted firewall goes on: the rules are applied then.
 */
final class Android4TipAction implements DialogInterface.OnClickListener {
	final TabFirewall tabFirewall;

	Android4TipAction(TabFirewall tabFirewall) {
		this.tabFirewall = tabFirewall;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FirewallManager.applyRules(tabFirewall.application, tabFirewall.refreshHandler,
				tabFirewall.appList);
	}
}
