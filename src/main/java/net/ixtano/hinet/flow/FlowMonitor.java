/*
 * Static state shared by UpdateScheduler and SessionUpdateTask. startMonitoring must run first: it
 * stores the application, creates the store once, drops any pending update and posts
 * updateRunnable on the timer handler, so repeated calls do not stack loops. stopUpdates removes
 * the pending runnable.
 */
package net.ixtano.hinet.flow;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.flow.core.FlowStatManager;

public class FlowMonitor {
	static final String className = FlowMonitor.class.getName();
	static HiNetApplication application;
	static FlowStatManager flowStore = null;
	/**
	 * Holds -1 until the first session update, and afterwards the last code returned by
	 * FlowHelper.getNetworkType.
	 */
	static int lastConnection = -1;

	static final Runnable updateRunnable = new UpdateScheduler();

	public static void stopUpdates() {
		if (application != null && application.getHandlers().getTimerHandler() != null)
			application.getHandlers().getTimerHandler().removeCallbacks(updateRunnable);
	}

	public static void startMonitoring(HiNetApplication application) {
		FlowMonitor.application = application;
		if (flowStore == null) {
			flowStore = FlowStatManager.getInstance(application);
		}
		if (FlowMonitor.application.getHandlers().getTimerHandler() != null)
			FlowMonitor.application.getHandlers().getTimerHandler().removeCallbacks(
					updateRunnable);
		FlowMonitor.application.getHandlers().getTimerHandler().post(updateRunnable);
	}
}
