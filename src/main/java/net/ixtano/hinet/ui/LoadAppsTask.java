/*
 * Gets TabFirewall's list, application and handler from its creator and runs off the UI thread.
 * Its only return path to the UI is the handler message at the end.
 */
package net.ixtano.hinet.ui;

import android.os.Handler;

import java.util.List;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.firewall.AppListAdapter;
import net.ixtano.hinet.flow.core.AppFlowState;
import net.ixtano.hinet.flow.core.FlowStatManager;

/**
 * Fills TabFirewall's list on the worker thread: the stored apps, marked running, with the
 * traffic of the chosen period, sorted; then asks for a redraw.
 */
final class LoadAppsTask implements Runnable {
	final TabFirewall tabFirewall;
	private final List<AppFlowState> appList;
	private final HiNetApplication application;
	private final AppListAdapter adapter;
	private final Handler handler;

	LoadAppsTask(TabFirewall tabFirewall, List<AppFlowState> appList,
			HiNetApplication application, AppListAdapter adapter, Handler handler) {
		this.tabFirewall = tabFirewall;
		this.appList = appList;
		this.application = application;
		this.adapter = adapter;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// The stored states are marked as running before they join the shared list, so entries
		// enter the list already marked.
		final List states = FlowStatManager.getAppStates(application);
		tabFirewall.markRunningApps(states);
		appList.addAll(states);
		// Traffic and sorting are applied here, on this thread, to the list the adapter shows.
		// Message 0 then has the redraw done on the handler's thread.
		tabFirewall.applyFlowType(appList);
		tabFirewall.sortAppList();
		handler.sendEmptyMessage(0);
	}
}
