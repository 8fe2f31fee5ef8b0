/*
 * Keeps a single self-renewing check on the shared timer handler. watchRunningApps counts running
 * unchecked apps, updates the notification and schedules a RulesCheckTask, which calls
 * watchRunningApps again. The static handler and watcher hold the one pending run so that stop can
 * cancel it, and both methods share the class lock.
 */
package net.ixtano.hinet.firewall;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.Set;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.apn.DataSwitcher;
import net.ixtano.hinet.common.NotificationHelper;
import net.ixtano.hinet.flow.core.AppFlowState;
import net.ixtano.hinet.flow.core.FlowStatManager;

/**
 * The firewall without root ("norootwhitelist"): nothing can be blocked, so the apps checked in
 * the list (the Wi-Fi column, the only one shown in this mode) form a whitelist, and a watcher
 * counts the running apps outside it and reports them in the status notification.
 */
public final class FirewallRules {

	/**
	 * 30000 ms, so the reported count is at most about 30 seconds old while the watcher runs.
	 */
	static final long CHECK_INTERVAL = 30000L;

	private static Handler handler;
	private static Runnable watcher;

	public static void start(final Context context) {
		NotificationHelper.getInstance(context).showFirewallNotification();
		watchRunningApps(context);
	}

	public static synchronized void stop() {
		if (handler != null) {
			handler.removeCallbacks(watcher);
		}
		handler = null;
		watcher = null;
	}

	/**
	 * Reports the running apps outside the whitelist now and every CHECK_INTERVAL after. The flow
	 * service calls this on each start, which brings the watcher back after the process died.
	 */
	public static synchronized void watchRunningApps(final Context context) {
		// Cancels any pending run first, so repeated calls never leave two timers queued.
		stop();
		final Set<String> running = FirewallManager.getRunningPackages(context);
		int count = 0;
		for (final AppFlowState state : (List<AppFlowState>) FlowStatManager.getAppStates(context)) {
			// Counts stored apps that are running but not checked. For example, three running apps
			// of which one is checked give 2.
			if (!state.wifiChecked && running.contains(state.pkgName)) {
				count++;
			}
		}
		NotificationHelper.getInstance(context).showFirewallStatus(count,
				Boolean.valueOf(new DataSwitcher(context).isDataEnabled()));

		handler = ((HiNetApplication) context.getApplicationContext()).getHandlers().getTimerHandler();
		// The task keeps the application context rather than the caller's, so it does not hold an
		// activity while waiting.
		watcher = new RulesCheckTask(context.getApplicationContext());
		handler.postDelayed(watcher, CHECK_INTERVAL);
	}
}
