/*
 * Runs after a package change. It triggers the one-time boot work, drops the flow records of
 * uninstalled apps and starts the flow service if enabled. For a newly added package, it also
 * refreshes per-app flows for the current network type.
 */
package net.ixtano.hinet.receiver;

import android.content.Context;
import android.content.Intent;

import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.FlowStatManager;
import net.ixtano.hinet.flow.FlowHelper;

final class PackageChangeTask implements Runnable {

	PackageChangeTask(PackageChangeReceiver receiver, Context context,
			String action) {
		this.receiver = receiver;
		this.context = context;
		this.action = action;
	}

	final PackageChangeReceiver receiver;
	private final Context context;
	private final String action;

	@Override
	public final void run() {
		Context context = this.context;
		BootHelper.handleBootCompleted(context);
		// Two different FlowStatManager classes are used here: the flow.core one for per-app
		// records and the common one for the service.
		net.ixtano.hinet.flow.core.FlowStatManager.getInstance(context).removeUninstalledApps();
		// 检查是否需要启动流量服务
		if (new FlowPreferences(context).isFlowServiceEnabled()) {
			FlowStatManager.getInstance(context).checkAndStartService();
		}
		// 安装了新应用
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			net.ixtano.hinet.flow.core.FlowStatManager.getInstance(context).updateAppFlows(
					FlowHelper.getNetworkType(context));
		}
	}
}
