/*
 * Broadcast receiver that listens for the FLOW_ADJUST action on the stored context and updates the
 * settings screen's last adjust time each time the action arrives.
 */
package net.ixtano.hinet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class FlowAdjustReceiver extends BroadcastReceiver {
	final TabSetting settings;
	Context context;
	IntentFilter filter;

	public FlowAdjustReceiver(TabSetting setting,Context context) {
		super();
		settings = setting;
		this.context = context;
		filter = new IntentFilter("net.ixtano.hisurfing.action.FLOW_ADJUST");
	}

	/**
	 * Each register call needs exactly one matching unregister on the same stored context;
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	void register() {
		context.registerReceiver(this, filter);
	}

	void unregister() {
		context.unregisterReceiver(this);
	}

	public final void onReceive(Context context, Intent intent) {
		settings. updateLastAdjustTime();
	}
}
