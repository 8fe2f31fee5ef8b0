/*
 * Runs one tick of the no-root watcher and reschedules it by calling back into FirewallRules.
 */
package net.ixtano.hinet.firewall;

import android.content.Context;

/**
 * FirewallRules' periodic check. It ends itself once the firewall is off or has left the no-root
 * mode (the rooted mode switch does not stop the watcher).
 */
final class RulesCheckTask implements Runnable {
	private final Context context;

	RulesCheckTask(final Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		if (FirewallSettings.isEnabled(this.context)
				&& "norootwhitelist".equals(FirewallSettings.getMode(this.context))) {
			// Skipping this call is what ends the loop, since nothing else reposts the task.
			FirewallRules.watchRunningApps(this.context);
		}
	}
}
