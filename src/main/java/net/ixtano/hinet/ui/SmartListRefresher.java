/*
 * Runnable that refills the shared alarm list in place from AlarmScheduler.listAlarms, then sends
 * message 2, which makes TabSmartHandler set the alarm adapter and notify it.
 */
package net.ixtano.hinet.ui;

import android.os.Handler;

import java.util.List;

import net.ixtano.hinet.smart.AlarmScheduler;

final class SmartListRefresher implements Runnable {
	final TabSmart smart;
	private final List list;
	private final AlarmScheduler source;
	private final Handler handler;

	SmartListRefresher(TabSmart tabSmart,
			List list, AlarmScheduler alarmScheduler,
			Handler smartHandler) {
		smart = tabSmart;
		this.list = list;
		source = alarmScheduler;
		handler = smartHandler;
	}

	public final void run() {
		// Cleared and refilled rather than replaced, so every holder of this list object sees the
		// new contents.
		list.clear();
		list.addAll(source.listAlarms());
		handler.sendEmptyMessage(2);
	}
}
