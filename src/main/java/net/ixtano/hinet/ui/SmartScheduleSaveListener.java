/*
 * Dialog handler that turns the chosen scene and toggle into an alarm action code, builds an alarm
 * for today at the wheel time, and re-arms the scheduler with it.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

import java.util.Calendar;

import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.smart.AlarmItem;

final class SmartScheduleSaveListener implements
		DialogInterface.OnClickListener {
	final TabSmart smart;

	SmartScheduleSaveListener(TabSmart tabSmart) {
		smart = tabSmart;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// -1 means no scene is selected. Scene one gives 0 or 1, scene two 2 or 3 and scene three
		// 4 or 5, with the even code when that scene's toggle is on. A later checked scene
		// overwrites an earlier one.
		int action = -1;

		if (smart.sceneRadioOne.isChecked()) {
			if (smart.wifiToggle.isChecked())
				action = 0;
			else
				action = 1;
		}

		if (smart.sceneRadioTwo.isChecked()) {
			if (smart.dataToggle.isChecked())
				action = 2;
			else
				action = 3;
		}

		if (smart.sceneRadioThree.isChecked()) {
			if (smart.bothToggle.isChecked())
				action = 4;
			else
				action = 5;
		}

		if (action == -1) {
			AppHelper.showToast(smart,
					smart.getString(2131165468));
		} else {
			AlarmItem alarmItem = new AlarmItem();
			alarmItem.action = action;
			// Wheel positions are used directly as hour and minute, so hour item 7 and minute item
			// 30 give today at 07:30:00.000.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, smart.hourWheel.getCurrentItem());
			calendar.set(Calendar.MINUTE, smart.minuteWheel.getCurrentItem());
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			alarmItem.time = calendar.getTimeInMillis();
			// Cancels the armed alarm before the new one can take its place as the next.
			smart.alarmScheduler.cancelNext();
			smart.alarmScheduler.addAlarm(alarmItem);
			// Reread after adding so the adapter shows what the scheduler now holds, including the
			// new alarm.
			smart.alarms = smart.alarmScheduler.listAlarms();
			smart.alarmAdapter.setAlarms(smart.alarms);
			smart.alarmScheduler.scheduleNext(true);
			smart.alarmAdapter.notifyDataSetChanged();
		}
	}
}
