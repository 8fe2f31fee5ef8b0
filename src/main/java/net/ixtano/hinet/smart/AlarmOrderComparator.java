/*
 * Orders alarms for AlarmScheduler.listAlarms by hour and minute only, earliest first;
 * truncateToMinute moves both times onto today, so their stored dates play no part.
 */
package net.ixtano.hinet.smart;

import java.util.Comparator;

final class AlarmOrderComparator implements Comparator {
	final AlarmScheduler scheduler;

	AlarmOrderComparator(AlarmScheduler alarmscheduler) {
		this.scheduler = alarmscheduler;
	}

	public final int compare(Object lhs, Object rhs) {
		AlarmItem first = (AlarmItem) lhs;
		AlarmItem second = (AlarmItem) rhs;
		if (AlarmScheduler.truncateToMinute(first.time) > AlarmScheduler
				.truncateToMinute(second.time)) {
			return 1;
		} else {
			return -1;
		}
	}
}
