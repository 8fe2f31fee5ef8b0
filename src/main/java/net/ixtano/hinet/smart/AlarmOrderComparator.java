package net.ixtano.hinet.smart;

import java.util.Comparator;

final class AlarmOrderComparator implements Comparator {
	final AlarmScheduler scheduler;

	AlarmOrderComparator(AlarmScheduler alarmscheduler) {
		this.scheduler = alarmscheduler;
	}

	/**
	 * Compares by hour and minute only. listAlarms uses it for display order. Ties return -1,
	 * never 0.
	 */
	public final int compare(Object obj, Object obj1) {
		AlarmItem alarmitem = (AlarmItem) obj;
		AlarmItem alarmitem1 = (AlarmItem) obj1;
		if (AlarmScheduler.truncateToMinute(alarmitem.time) > AlarmScheduler
				.truncateToMinute(alarmitem1.time)) {
			return 1;
		} else {
			return -1;
		}
	}
}
