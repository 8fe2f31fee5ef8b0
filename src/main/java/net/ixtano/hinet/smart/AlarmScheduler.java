/*
 * Stores alarms in the default SharedPreferences and arms them one at a time with AlarmManager.
 * id_string holds comma-terminated ids, and action<id> and action_time<id> hold each alarm's
 * fields. nextAlarm picks the first alarm whose time of day is after the current minute, or else
 * the earliest one tomorrow. scheduleNext arms a broadcast to ActionAlarmReceiver for that alarm,
 * and the receiver calls scheduleNext again when it fires. cancelNext recomputes the same item, so
 * it must run before the stored list changes.
 */
package net.ixtano.hinet.smart;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;

public final class AlarmScheduler {
	public static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm:ss");
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SharedPreferences prefs;
	private FlowPreferences tips;
	private Context context;

	public AlarmScheduler(Context context) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.context = context.getApplicationContext();
		this.tips = new FlowPreferences(context);
	}

	/**
	 * Keeps only the hour and minute and puts them on today's date with zero seconds: 07:30:45 on
	 * any earlier day becomes 07:30:00 today.
	 */
	public static long truncateToMinute(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		Calendar tmp = Calendar.getInstance();
		tmp.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
		tmp.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
		tmp.set(Calendar.SECOND, 0);
		tmp.set(Calendar.MILLISECOND, 0);
		return tmp.getTimeInMillis();
	}

	/**
	 * Returns one more than the largest stored id: "1,3," splits to 1 and 3, giving 4; an empty
	 * list parses to 0 and gives 1, and unparsable entries count as 0.
	 */
	private int nextActionId() {
		String idString = loadIdString();
		String[] ids = idString.split(",");
		int maxId = 0;
		for (String id : ids) {
			int realId = 0;
			try {
				realId = Integer.parseInt(id);
			} catch (Exception e) {
				realId = 0;
			}
			maxId = realId > maxId ? realId : maxId;
		}
		return maxId + 1;
	}

	private AlarmItem nextAlarm() {
		List<AlarmItem> alarms = listAlarms();
		if (alarms == null || alarms.size() <= 0) {
			return null;
		}
		AlarmItem[] items = new AlarmItem[0];
		if (alarms.size() > 0) {
			items = alarms.toArray(new AlarmItem[0]);
			Arrays.sort(items, new TimeOfDayComparator(this));
		}
		// Seconds and milliseconds are cleared, so an alarm set for the current minute is not
		// later than now and is passed over.
		Calendar now = Calendar.getInstance();
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		AlarmItem[] arr = items;
		int length = arr.length;
		for (int i = 0; i < length; i++) {
			AlarmItem item = arr[i];
			// Overwrites the item's time with today's projection; listAlarms builds fresh items,
			// so the stored preferences are untouched.
			item.time = truncateToMinute(item.time);
			if (item.time > now.getTimeInMillis()) {
				return item;
			}
		}
		// all of today's alarms have passed: the earliest one fires tomorrow
		items[0].time = items[0].time + (24 * 60 * 60 * 1000);
		// With alarms at 08:00 and 22:00 and now 23:15, neither is later, so 08:00 today plus 24
		// hours, which is tomorrow at 08:00, is returned.
		return items[0];
	}

	private String loadIdString() {
		return this.prefs.getString("id_string", "").trim();
	}

	/**
	 * Rebuilds items from the id list, skipping ids that don't parse (such as the empty piece of
	 * an empty list) and ids whose action or time is missing (-1); returns an empty list rather
	 * than null.
	 */
	public final List listAlarms() {
		String idString = loadIdString();
		String[] ids = idString.split(",");
		List<AlarmItem> items = new ArrayList<AlarmItem>();
		String[] arr = ids;
		int length = arr.length;
		for (int i = 0; i < length; i++) {
			String id = arr[i];
			AlarmItem item = new AlarmItem();
			try {
				item.id = Integer.parseInt(id);
			} catch (Exception e) {
				continue;
			}
			item.action = this.prefs.getInt("action" + id, -1);
			if (item.action != -1) {
				item.time = this.prefs.getLong("action_time" + id, -1L);
				if (item.time == -1L) {
					continue;
				}
				items.add(item);
			}
		}

		Collections.sort(items, new AlarmOrderComparator(this));
		return items;
	}

	/**
	 * Replaces any id on the passed item with nextActionId, appends "id," to the list and commits
	 * synchronously, so a following listAlarms sees it.
	 */
	public final AlarmItem addAlarm(AlarmItem item) {
		item.id = nextActionId();
		SharedPreferences.Editor editor = prefs.edit();
		String idString = loadIdString();
		editor.putString("id_string", idString + item.id + ",");
		editor.putInt("action" + item.id, item.action);
		editor.putLong("action_time" + item.id, item.time);
		editor.commit();
		return item;
	}

	public final AlarmItem scheduleNext(boolean showToast) {
		AlarmItem item = nextAlarm();
		if (item == null) {
			return null;
		}
		Intent intent = new Intent(context, ActionAlarmReceiver.class);
		intent.putExtra("action", item.action);

		// The alarm id is the request code, and FLAG_UPDATE_CURRENT refreshes the action extra on
		// an existing PendingIntent with the same id.
		PendingIntent sender = PendingIntent.getBroadcast(context, item.id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The wall-clock delay is added to elapsed time: with the alarm at 08:00 and now 07:45, it
		// fires after 15 minutes of elapsed time, waking the device.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime()
						+ (item.time - new Date().getTime()), sender);
		if (showToast) {
			String[] actionNames = context.getResources().getStringArray(
					R.array.actions);
			AppHelper
					.showToast(
							context,
							MessageFormat
									.format(context
											.getString(R.string.alarm_schedule_message),
											dateTimeFormat.format(new Date(
													item.time)),
											actionNames[item.action]));
		}
		return item;
	}

	public final void removeAlarm(int id) {
		String idString = loadIdString();
		// match whole ids only, so removing 1 leaves 11 and 21 intact
		idString = ("," + idString).replace("," + id + ",", ",").substring(1);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("id_string", idString);
		editor.remove("action" + id);
		editor.remove("action_time" + id);
		editor.commit();
	}

	public final void cancelAlarm(PendingIntent sender) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	public final void setRepeatingAlarm(PendingIntent sender, long firstTime,
			long interval) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, interval, sender);
	}

	public final void cancelNext() {
		try {
			AlarmItem item = nextAlarm();
			if (item != null) {
				Intent intent = new Intent(context, ActionAlarmReceiver.class);

				// The intent carries no action extra, but PendingIntent matching ignores extras,
				// so the same receiver and request code find the one scheduleNext armed; any
				// exception is swallowed.
				PendingIntent sender = PendingIntent.getBroadcast(context,
						item.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
			}
		} catch (Exception e) {
		}
	}
}
