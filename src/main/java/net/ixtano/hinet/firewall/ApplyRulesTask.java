/*
 * Executes a prepared command list in order on whatever thread runs it, logging each failure and
 * carrying on.
 */
package net.ixtano.hinet.firewall;

import android.os.Handler;

import java.util.List;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.common.CommandResult;
import net.ixtano.hinet.common.RootChecker;

/**
 * Runs iptables commands through su, one at a time, then tells the handler (message 0).
 */
final class ApplyRulesTask implements Runnable {
	private final List<String> commands;
	private final Handler handler;

	ApplyRulesTask(final List<String> commands, final Handler handler) {
		this.commands = commands;
		this.handler = handler;
	}

	@Override
	public final void run() {
		final RootChecker root = new RootChecker();
		// A failed command does not stop the rest. For example, a -N on an existing chain only
		// logs, and the flush after it still runs.
		for (final String command : this.commands) {
			final CommandResult result = root.suShell.run(command);
			if (!result.isSuccess()) {
				LogUtils.info("FirewallManager", command + " failed: " + result.error);
			}
		}
		// The handler may be null, which is how boot and purge run without anyone waiting for
		// message 0.
		if (this.handler != null) {
			this.handler.sendEmptyMessage(0);
		}
	}
}
