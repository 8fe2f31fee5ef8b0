package net.ixtano.hinet.smart;

import java.util.Comparator;

final class TimeOfDayComparator implements Comparator {
	final AlarmScheduler scheduler;

	TimeOfDayComparator(AlarmScheduler alarmscheduler) {
		this.scheduler = alarmscheduler;
	}

	/**
	 * Compares by hour and minute only. Equal times return 0.
	 */
	public final int compare(Object obj, Object obj1) {
		AlarmItem alarmitem = (AlarmItem) obj;
		AlarmItem alarmitem1 = (AlarmItem) obj1;
		if (AlarmScheduler.truncateToMinute(alarmitem.time) > AlarmScheduler
				.truncateToMinute(alarmitem1.time)) {
			return 1;
		} else if (AlarmScheduler.truncateToMinute(alarmitem.time) == AlarmScheduler
				.truncateToMinute(alarmitem1.time)) {
			return 0;
		} else {
			return -1;
		}
	}
}
