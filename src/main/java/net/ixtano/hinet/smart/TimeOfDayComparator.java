/*
 * Orders alarms by hour and minute, earliest first, for AlarmScheduler.nextAlarm; truncateToMinute
 * moves both times onto today, so two alarms at the same minute on different days compare equal.
 */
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
	public final int compare(Object lhs, Object rhs) {
		AlarmItem first = (AlarmItem) lhs;
		AlarmItem second = (AlarmItem) rhs;
		if (AlarmScheduler.truncateToMinute(first.time) > AlarmScheduler
				.truncateToMinute(second.time)) {
			return 1;
		} else if (AlarmScheduler.truncateToMinute(first.time) == AlarmScheduler
				.truncateToMinute(second.time)) {
			return 0;
		} else {
			return -1;
		}
	}
}
