package net.ixtano.hinet.flow;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.FlowStatManager;
import net.ixtano.hinet.common.StringFormatter;

final class UpdateScheduler implements Runnable {

	@Override
	public final void run() {
		// Stats collection runs on the worker handler, while this runnable only reschedules itself
		// on the timer handler.
		FlowMonitor.application.getHandlers().getWorkerHandler().post(
				new SessionUpdateTask(this));

		// Determine how long before we should check again
		if (FlowStatManager.getInterval() != 3000L) {
			// An interval of 3000 ms stays unchanged. Otherwise it is 60 s on Wi-Fi or mobile when
			// the notification or a widget is shown, 180 s without either, and FlowStatManager's own
			// value when offline.
			int netType = FlowHelper
					.getNetworkType(FlowMonitor.application);

			if (netType != 2 && netType != 1) {
				long msec = FlowStatManager.millisUntilNextCheck();
				FlowStatManager.setInterval(msec);
			} else {
				FlowPreferences fp = new FlowPreferences(
						FlowMonitor.application);
				if (fp.isNotificationEnabled()
						|| AppHelper.isWidgetAdded(FlowMonitor.application))
					FlowStatManager
							.setInterval(60000L);
				else
					FlowStatManager
							.setInterval(180000L);
			}
		}

		LogUtils.info(FlowMonitor.className, "determine delay time:" + StringFormatter.formatDuration(FlowStatManager.getInterval()));
		FlowMonitor.application.getHandlers().getTimerHandler().postDelayed(
				FlowMonitor.updateRunnable, FlowStatManager.getInterval());
	}
}
