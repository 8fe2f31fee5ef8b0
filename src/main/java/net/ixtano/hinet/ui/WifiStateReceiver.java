package net.ixtano.hinet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by TabFlow while resumed, for Wi-Fi network state changes.
 */
final class WifiStateReceiver extends BroadcastReceiver {
	final TabFlow tabFlow;

	WifiStateReceiver(TabFlow tabFlow) {
		this.tabFlow = tabFlow;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		tabFlow.refreshWifiState();
	}
}
