/*
 * Attaches a prepared adapter to TabFirewall's list, moving to the UI thread when run elsewhere.
 */
package net.ixtano.hinet.ui;

import android.os.Looper;

import net.ixtano.hinet.firewall.AppListAdapter;

/**
 * Posted on the worker thread behind LoadAppsTask; it goes on to the UI thread, where it adds the
 * header (before the adapter, as ListView needs) and attaches the adapter.
 */
final class AdapterRefreshTask implements Runnable {
	final TabFirewall tabFirewall;
	private final AppListAdapter adapter;

	AdapterRefreshTask(TabFirewall tabFirewall, AppListAdapter adapter) {
		this.tabFirewall = tabFirewall;
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// The same instance runs again on the UI thread, where the check passes and the view
			// work below happens once.
			tabFirewall.runOnUiThread(this);
			return;
		}
		tabFirewall.getListView().addHeaderView(tabFirewall.headerView);
		tabFirewall.setListAdapter(adapter);
	}
}
