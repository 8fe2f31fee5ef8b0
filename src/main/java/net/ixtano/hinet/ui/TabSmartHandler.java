/*
 * Handler for TabSmart: message 1 fits the list to its rows, message 2 rebinds alarmAdapter and
 * notifies it, and other codes are ignored.
 */
package net.ixtano.hinet.ui;

import android.os.Handler;
import android.os.Message;

final class TabSmartHandler extends Handler {
	final TabSmart smart;

	TabSmartHandler(TabSmart tabSmart) {
		super();
		smart = tabSmart;
	}

	public final void handleMessage(Message message) {
		if (message.what == 1) {
			TabSmart.fitListToRows(smart);
		} else if (message.what == 2) {
			smart.setListAdapter(smart.alarmAdapter);
			smart.alarmAdapter.notifyDataSetChanged();
		}
	}
}
