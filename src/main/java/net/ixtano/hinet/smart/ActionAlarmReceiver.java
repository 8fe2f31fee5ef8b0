/*
 * Carries out one scheduled connectivity switch when an AlarmScheduler alarm fires: the action
 * extra picks Wi-Fi, mobile data or airplane mode, on or off. Each branch checks the current state
 * first and only changes it when it differs; otherwise it clears showDialog. Afterwards onReceive
 * calls AlarmScheduler.scheduleNext, so each firing arms the next alarm. If a change was made, it
 * then shows a dialog naming the action done and the next one due.
 */
package net.ixtano.hinet.smart;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Date;

import net.ixtano.common.root.PackageStateChanger;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.DataSwitcher;
import net.ixtano.hinet.common.AppHelper;

public class ActionAlarmReceiver extends BroadcastReceiver {
	/**
	 * Static switch shared by all instances; while true, broadcasts whose from extra is 1 are
	 * dropped before any switch or rescheduling.
	 */
	public static boolean ignoreAlarms = false;

	/**
	 * Set at the start of onReceive; the airplane-mode helpers read it, so they only work during a
	 * receive.
	 */
	private Context context;

	public ActionAlarmReceiver() {
	}

	/**
	 * Below API 17 the flag is in Settings.System. From 17 it is in Settings.Global, which needs
	 * WRITE_SECURE_SETTINGS, so a failed write runs pm grant through PackageStateChanger and
	 * retries once, ignoring a second failure.
	 */
	private void setAirplaneMode(boolean wantOn) {
		if (CommonUtil.getSdkVersion() < 17) {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, wantOn ? 1 : 0);
		} else {
			try {
				Settings.Global.putInt(context.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, wantOn ? 1 : 0);
			} catch (Exception e1) {
				// grant ourselves the permission, then retry
				PackageStateChanger
						.runCommand("pm grant "
								+ context.getPackageName()
								+ " android.permission.WRITE_SECURE_SETTINGS");
				try {
					Settings.Global.putInt(context.getContentResolver(),
							Settings.Global.AIRPLANE_MODE_ON, wantOn ? 1 : 0);
				} catch (Exception e2) {
				}
			}

		}
		// The change broadcast is sent whether or not the write succeeded, with the wanted state
		// in the state extra.
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", wantOn);
		context.sendBroadcast(intent);
	}

	private boolean isAirplaneModeOn() {
		boolean result = false;
		if (CommonUtil.getSdkVersion() < 17) {
			result = Settings.System.getInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		} else {
			try {
				Class<?> globalClass = Class.forName("android.provider.Settings$Global");
				
				// getInt is static, so the class object passed to invoke as receiver is ignored;
				// any failure is logged and leaves result false.
				Method getInt = globalClass.getDeclaredMethod("getInt",
						ContentResolver.class, String.class);
				result =  ((Integer)getInt.invoke(globalClass,
						context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON)) != 0;
			} catch (Exception e) {
				LogUtils.error(this, "airplane error", e);
			}

		}
		return result;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		CommonUtil.loadTestMode(context);
		// action indexes R.array.actions when the dialog text is built; values outside 0 to 5
		// switch nothing but still reschedule.
		int action = intent.getExtras().getInt("action");
		boolean showDialog = intent.getBooleanExtra("need_dialog", true);
		LogUtils.debug("TEST", "receive alarm, action=" + action);

		int from = intent.getIntExtra("from", 0);
		LogUtils.debug("TEST", "from=" + from + ",is_ignoreing="
				+ ignoreAlarms);
		if (from == 1 && ignoreAlarms) {
			LogUtils.debug("TEST", "ignored!!!!!!!!!!!111");
			return;
		}
		switch (action) {
		case 0: { // wifi on
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			// If Wi-Fi is already on there is nothing to report, so the dialog is suppressed; the
			// other cases follow the same pattern.
			if (!wm.isWifiEnabled()) {
				wm.setWifiEnabled(true);
			} else {
				showDialog = false;
			}
			break;
		}

		case 1: { // wifi off
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			if (wm.isWifiEnabled()) {
				wm.setWifiEnabled(false);
			} else {
				showDialog = false;
			}
			break;
		}

		case 2: { // mobile data on
			DataSwitcher settingsHelper = new DataSwitcher(context);
			if (!settingsHelper.isDataEnabled()) {
				settingsHelper.setDataEnabled(true);
			} else {
				showDialog = false;
			}
			break;
		}

		case 3: { // mobile data off
			DataSwitcher settingsHelper = new DataSwitcher(context);
			if (settingsHelper.isDataEnabled()) {
				LogUtils.debug("TEST", "turning off data....");
				settingsHelper.setDataEnabled(false);
			} else {
				showDialog = false;
			}
			break;
		}

		case 4: { // airplane mode on
			if (!isAirplaneModeOn()) {
				setAirplaneMode(true);
			} else {
				showDialog = false;
			}
			break;
		}

		case 5: { // airplane mode off
			if (isAirplaneModeOn()) {
				setAirplaneMode(false);
			} else {
				showDialog = false;
			}
			break;
		}
		}

		// Runs for every broadcast that was not dropped, even when no switch was needed, so the
		// chain of alarms keeps going; item is null when no alarms are stored.
		AlarmScheduler scheduler = new AlarmScheduler(context);
		AlarmItem item = scheduler.scheduleNext(false);
		if (showDialog) {
			String[] actionNames = this.context.getResources()
					.getStringArray(R.array.actions);
			StringBuilder messageString = new StringBuilder();
			messageString.append(this.context
					.getString(R.string.action_alarm_ok))
					.append(actionNames[action])
					.append("\n");
			// The second line, from action_alarm_ok_next, puts the next alarm's full date-time and
			// action name into its placeholders.
			if (item != null) {
				messageString.append(MessageFormat.format(this.context
						.getString(R.string.action_alarm_ok_next),
						AlarmScheduler.dateTimeFormat.format(new Date(
								item.time)), actionNames[item.action]));
			}
			Context appContext = context.getApplicationContext();
			AppHelper helper = new AppHelper(appContext);
			 helper.startDialogActivity(this.context.getString(R.string.action_alarm_title),
					messageString.toString(), 0, "",
					this.context.getString(R.string.app_tips),
					"pref_tips_network_change_for_schedule_switch",
					appContext.getString(android.R.string.ok), this.context.getString( R.string.alarm_dont_remind_again));
		}
	}
}
