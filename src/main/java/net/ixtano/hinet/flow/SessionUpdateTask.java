/*
 * Runs one statistics pass, posted to the worker handler by UpdateScheduler and working through
 * FlowMonitor's static state. For every interface name in NetworkType.networkTypes it reads the rx
 * and tx byte counts and passes them to the store, flagging the interface of the current
 * connection. It then refreshes the Wi-Fi SSID. When the connection type has changed or the
 * interval is 3000 ms, it updates per-app flows and saves the new connection type.
 */
package net.ixtano.hinet.flow;

import android.util.Log;

import net.ixtano.common.util.DisplayUtil;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.common.FlowStatManager;

final class SessionUpdateTask implements Runnable {

	final UpdateScheduler scheduler;

	SessionUpdateTask(UpdateScheduler updateScheduler) {
		this.scheduler = updateScheduler;
	}

	@Override
	public final void run() {
		try {
			int totalConnState = FlowHelper
					.getNetworkType(FlowMonitor.application);
			// Gather total stats
			for (String interfaceName : NetworkType.networkTypes) {
				try {
					long rxBytes = InterfaceStats.getRxBytes(interfaceName);
					long txBytes = InterfaceStats.getTxBytes(interfaceName);
					// Negative readings are stored as 0.
					if (rxBytes <= 0)
						rxBytes = 0;
					if (txBytes <= 0)
						txBytes = 0;

					boolean current = false;
					// "wifi" is current on connection type 1 and "2g3g" on type 2; with no
					// connection, neither is current.
					if ((totalConnState == 1 && interfaceName.equals("wifi"))
							|| (totalConnState == 2 && interfaceName
									.equals("2g3g"))) {
						current = true;
					}
					FlowMonitor.flowStore.updateSession(interfaceName, rxBytes,
							txBytes, current);

				} catch (Exception ioe) {
					// A failure skips only this interface; the others are still updated.
					StringBuilder sb = new StringBuilder();
					sb.append("[Self] FlowMonitor.updateTotalFlowSession:")
							.append(ioe.getMessage()).append("\n");
					if (ioe.getStackTrace() != null) {
						for (StackTraceElement stact : ioe.getStackTrace()) {
							sb.append(stact.toString()).append("\n");
						}
					}
					com.umeng.a.a.a(FlowMonitor.application, sb.toString());

					LogUtils.error(FlowMonitor.className, interfaceName, ioe);
				}
			}

			FlowMonitor.flowStore.updateWifiSsid();

			LogUtils.debug(FlowMonitor.className, "mLastConnection:"
					+ FlowMonitor.lastConnection + ",totalConnState:"
					+ totalConnState);

			if (FlowMonitor.lastConnection != totalConnState
					|| FlowStatManager.getInterval() == 3000L) {
				LogUtils.debug(FlowMonitor.className, "updating app flow sessiong...");
				// Passes the connection type seen on the previous pass, or the current one on the
				// first pass while lastConnection is still -1.
				FlowMonitor.flowStore
						.updateAppFlows(FlowMonitor.lastConnection == -1 ? totalConnState
								: FlowMonitor.lastConnection);
				// Set only after the app update, so each change triggers that update once.
				FlowMonitor.lastConnection = totalConnState;
			}
		} catch (Throwable th) {
			// Catching Throwable keeps any error from escaping onto the worker handler; the error
			// is logged and reported.
			Log.e(FlowMonitor.className, "update session error", th);
			com.umeng.a.a.a(
					FlowMonitor.application,
					"[FlowMonitor.updateSession]"
							+ DisplayUtil.getStackTraceString(th));
		}
	}
}
